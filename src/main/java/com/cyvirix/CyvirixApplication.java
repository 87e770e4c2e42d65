/*
 * Holds app-wide state and startup work. onCreate opens the SQLite helper, restores the chosen
 * city code and a logged-in account from preferences, registers the WeChat api, starts the Baidu
 * map manager and location client, and, when the network is up, loads market ad info on a
 * background thread. Location callbacks fill the static locData and locatedCityName fields. The
 * static area methods all go through myAreaTable, so every read, insert and delete targets the
 * table for the current cityCode. They depend on onCreate having set dbHelper first. The message
 * and address-book methods work on fixed tables of the same helper.
 */
package com.cyvirix;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.cyvirix.activity.CityListActivity;
import com.cyvirix.helper.CyvirixPrefHelper;
import com.cyvirix.helper.CyvirixSQLiteOpenHelper;
import com.cyvirix.model.AddressBook;
import com.cyvirix.model.CyvirixAccount;
import com.cyvirix.model.IndexAdMarketInfo;
import com.cyvirix.model.MessageNotifier;
import com.cyvirix.model.MyArea;
import com.cyvirix.parser.AdJSONParser;
import com.cyvirix.util.HttpUtil;
import com.cyvirix.util.PrefUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;

public class CyvirixApplication extends Application {
	private static final String WX_APP_ID = "YOUR_WX_APP_ID";
	private static final String BMAP_KEY = "YOUR_BAIDU_MAP_KEY";
	/**
	 * One minute: runRegetAuthCodeCountDown sets the end time this far ahead of the current
	 * elapsedRealtime.
	 */
	private static final long REGET_AUTH_CODE_MILLIS = 60 * 1000;
	/** Message status values in the notifier table. */
	private static final String UNREAD = "0";
	private static final String READ = "1";

	/** 0 until a city is chosen, so CityListActivity knows the first launch. */
	public static int cityCode;
	/** 0/0 means no fix. */
	public static LocationData locData = new LocationData();
	public static String locatedCityName;
	public static LocationClient mLocClient;
	/**
	 * Stays null until the background load in onCreate finishes. It also stays null when there was
	 * no network at startup or when the load threw.
	 */
	public static HashMap<Integer, IndexAdMarketInfo> marketInfos;

	/**
	 * Static so that the static area and address-book methods can reach it. It is set in onCreate
	 * before any of them can run.
	 */
	private static CyvirixSQLiteOpenHelper dbHelper;
	private CyvirixAccount cyvirixAccount;
	private IWXAPI wxApi;
	private BMapManager mBMapManager;
	/**
	 * Becomes true on the first location callback and is never reset here.
	 */
	private boolean locatedSuccess;
	/**
	 * Measured on the elapsedRealtime clock, which does not jump when the wall clock is changed.
	 * It is 0 until the first countdown starts, so getRegetAuthCodeCountDown reads 0 before then.
	 */
	private long regetAuthCodeEndTime;

	@Override
	public void onCreate() {
		super.onCreate();
		dbHelper = new CyvirixSQLiteOpenHelper(this);
		// Defaults to 0 when no city has been saved, and myAreaTable maps 0 to the default table.
		cityCode = PrefUtil.getIntPref(this, CityListActivity.CURRENT_CITY_CODE, 0);
		// The account is read from preferences only when the logged-in flag is set; otherwise it
		// stays null until setCyvirixAccount is called.
		if (PrefUtil.getBooleanPref(this, CyvirixPrefHelper.IS_LOGINED_CYVIRIX_ACCOUNT, false)) {
			cyvirixAccount = CyvirixPrefHelper.getCyvirixAccount(this);
		}
		wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
		wxApi.registerApp(WX_APP_ID);
		mBMapManager = new BMapManager(this);
		mBMapManager.init(BMAP_KEY);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Runs on every fix the client reports, and each call overwrites the previous
				// coordinates and city name in the shared static fields.
				locData.latitude = location.getLatitude();
				locData.longitude = location.getLongitude();
				locatedCityName = location.getCity();
				locatedSuccess = true;
			}
		});
		// The listener is registered before start, so every fix reported after starting reaches
		// it.
		mLocClient.start();
		if (HttpUtil.isNetworkAvailable(this)) {
			new Thread(new Runnable() {
				public void run() {
					try {
						// Readers must allow for null until this assignment completes. An
						// exception from the load leaves the field null.
						marketInfos = AdJSONParser.getMarketInfos();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	public CyvirixAccount getCyvirixAccount() {
		return cyvirixAccount;
	}

	public void setCyvirixAccount(CyvirixAccount cyvirixAccount) {
		this.cyvirixAccount = cyvirixAccount;
	}

	public IWXAPI getWxApi() {
		return wxApi;
	}

	/** False, so the callers register their own api and learn whether WeChat is installed. */
	public boolean isWXRegistered() {
		return false;
	}

	public BMapManager getmBMapManager() {
		return mBMapManager;
	}

	public boolean isLocatedSuccess() {
		return locatedSuccess;
	}

	/** Milliseconds until a new auth code may be requested, 0 when it may be now. */
	public long getRegetAuthCodeCountDown() {
		// Example: a countdown started at 10,000 ms ends at 70,000. At 25,000 this returns 45,000,
		// and from 70,000 on it returns 0.
		return Math.max(0, regetAuthCodeEndTime - SystemClock.elapsedRealtime());
	}

	public void runRegetAuthCodeCountDown() {
		regetAuthCodeEndTime = SystemClock.elapsedRealtime() + REGET_AUTH_CODE_MILLIS;
	}

	/** Any other code (0 before a city is chosen) uses Shanghai, CityListActivity's default. */
	private static String myAreaTable() {
		// The table is chosen from cityCode at call time, so changing cityCode redirects all later
		// area reads and writes.
		switch (cityCode) {
		case 1101:
			return CyvirixSQLiteOpenHelper.BEIJING_TABLE;
		case 4201:
			return CyvirixSQLiteOpenHelper.WUHAN_TABLE;
		case 4402:
			return CyvirixSQLiteOpenHelper.SHENZHEN_TABLE;
		default:
			return CyvirixSQLiteOpenHelper.SHANGHAI_TABLE;
		}
	}

	public static ArrayList<MyArea> myAreaFromDB() {
		ArrayList<MyArea> list = new ArrayList<MyArea>();
		// Reads all columns and rows of the current city's table, in the order the database
		// returns them. An empty table gives an empty list.
		Cursor c = dbHelper.getReadableDatabase().query(myAreaTable(), null, null, null, null,
				null, null);
		while (c.moveToNext()) {
			MyArea area = new MyArea();
			area.setId(c.getString(c.getColumnIndex(CyvirixSQLiteOpenHelper.AREA_ID)));
			area.setName(c.getString(c.getColumnIndex(CyvirixSQLiteOpenHelper.AREA_NAME)));
			list.add(area);
		}
		c.close();
		return list;
	}

	/**
	 * Reports whether rangeId is already stored in the current city's table, by counting the rows
	 * that match it.
	 */
	public static boolean queryRecords(String rangeId) {
		Cursor c = dbHelper.getReadableDatabase().query(myAreaTable(), null,
				CyvirixSQLiteOpenHelper.AREA_ID + "=?", new String[] { rangeId }, null, null, null);
		boolean exists = c.getCount() > 0;
		c.close();
		return exists;
	}

	public static void addRecords(String rangeId, String name) {
		insertArea(myAreaTable(), rangeId, name);
	}

	/**
	 * Removes every row of the current city's table whose id equals rangeId. When nothing matches,
	 * nothing is deleted.
	 */
	public static void deleteRecords(String rangeId) {
		dbHelper.getWritableDatabase().delete(myAreaTable(), CyvirixSQLiteOpenHelper.AREA_ID + "=?",
				new String[] { rangeId });
	}

	/**
	 * Unlike addRecords, the caller names the table, so this can fill any city's table regardless
	 * of cityCode. The code is stored as decimal text, e.g. 42 becomes "42".
	 */
	public void addMyArea(String table, int code, String name) {
		insertArea(table, Integer.toString(code), name);
	}

	private static void insertArea(String table, String id, String name) {
		ContentValues values = new ContentValues();
		values.put(CyvirixSQLiteOpenHelper.AREA_ID, id);
		values.put(CyvirixSQLiteOpenHelper.AREA_NAME, name);
		// With CONFLICT_REPLACE, a row that clashes with a unique constraint replaces the stored
		// row instead of failing.
		dbHelper.getWritableDatabase().insertWithOnConflict(table, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** With replace, a row already stored for the same phone number is overwritten; otherwise kept. */
	public static void addAddressBookRecords(ArrayList<AddressBook> addressBooks, boolean replace) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// All inserts run in one transaction that is committed only when the loop finishes.
		// Leaving early by an exception skips setTransactionSuccessful, so endTransaction rolls
		// back every row.
		db.beginTransaction();
		try {
			for (AddressBook ab : addressBooks) {
				ContentValues values = new ContentValues();
				values.put(CyvirixSQLiteOpenHelper.LINKMAN_TEL, ab.getTelNo());
				values.put(CyvirixSQLiteOpenHelper.LINKMAN_CARDNO, ab.getCyvirixCard());
				values.put(CyvirixSQLiteOpenHelper.LINKMAN_TIME, ab.getFromTime());
				values.put(CyvirixSQLiteOpenHelper.LINKMAN_FROM, ab.getFrom());
				values.put(CyvirixSQLiteOpenHelper.LINKMAN_NICKNAME, ab.getNickname());
				values.put(CyvirixSQLiteOpenHelper.LINKMAN_IS_RECOMMEND, ab.getIsRecommend());
				values.put(CyvirixSQLiteOpenHelper.LINKMAN_IS_HASGIFT, ab.getIsGift());
				values.put(CyvirixSQLiteOpenHelper.LINKMAN_HASCARD, ab.getHasCyvirixCard());
				// The conflict mode decides what happens on a unique-constraint clash: replace
				// overwrites the stored row, and ignore keeps it and drops the new one.
				db.insertWithOnConflict(CyvirixSQLiteOpenHelper.RECOMMEND_LINKMAN_TABLE, null,
						values, replace ? SQLiteDatabase.CONFLICT_REPLACE
								: SQLiteDatabase.CONFLICT_IGNORE);
			}
			db.setTransactionSuccessful();
		} finally {
			// Always reached, so the transaction is closed even when an insert throws.
			db.endTransaction();
		}
	}

	/** Newest first. */
	public ArrayList<MessageNotifier> loadMessageRecords() {
		ArrayList<MessageNotifier> list = new ArrayList<MessageNotifier>();
		// Sorts by the order date first, with the message date breaking ties, both descending.
		Cursor c = dbHelper.getReadableDatabase().query(CyvirixSQLiteOpenHelper.NEWS_TABLE, null,
				null, null, null, null, CyvirixSQLiteOpenHelper.NEWS_ORDERBYDATE + " desc, "
						+ CyvirixSQLiteOpenHelper.NEWS_DATE + " desc");
		while (c.moveToNext()) {
			MessageNotifier m = new MessageNotifier();
			m.setId(c.getString(c.getColumnIndex(CyvirixSQLiteOpenHelper.NEWS_ID)));
			m.setTitle(c.getString(c.getColumnIndex(CyvirixSQLiteOpenHelper.NEWS_TITLE)));
			m.setDate(c.getString(c.getColumnIndex(CyvirixSQLiteOpenHelper.NEWS_DATE)));
			m.setOrderDate(c.getString(c.getColumnIndex(CyvirixSQLiteOpenHelper.NEWS_ORDERBYDATE)));
			m.setMessage(c.getString(c.getColumnIndex(CyvirixSQLiteOpenHelper.NEWS_MESSAGE)));
			m.setStatus(c.getString(c.getColumnIndex(CyvirixSQLiteOpenHelper.NEWS_STATUS)));
			m.setUrl(c.getString(c.getColumnIndex(CyvirixSQLiteOpenHelper.NEWS_URL)));
			list.add(m);
		}
		c.close();
		return list;
	}

	public int loadUnReadMessage() {
		// Counts only rows whose status equals UNREAD; rows with any other status value are left
		// out.
		Cursor c = dbHelper.getReadableDatabase().query(CyvirixSQLiteOpenHelper.NEWS_TABLE, null,
				CyvirixSQLiteOpenHelper.NEWS_STATUS + "=?", new String[] { UNREAD }, null, null,
				null);
		int count = c.getCount();
		c.close();
		return count;
	}

	public void updateMessage(String id) {
		ContentValues values = new ContentValues();
		values.put(CyvirixSQLiteOpenHelper.NEWS_STATUS, READ);
		// Marks one message as read by its id. An unknown id updates nothing.
		dbHelper.getWritableDatabase().update(CyvirixSQLiteOpenHelper.NEWS_TABLE, values,
				CyvirixSQLiteOpenHelper.NEWS_ID + "=?", new String[] { id });
	}

	public void deteleMessage(String id) {
		// Deletes the message with this id. When nothing matches, nothing is deleted.
		dbHelper.getWritableDatabase().delete(CyvirixSQLiteOpenHelper.NEWS_TABLE,
				CyvirixSQLiteOpenHelper.NEWS_ID + "=?", new String[] { id });
	}
}
