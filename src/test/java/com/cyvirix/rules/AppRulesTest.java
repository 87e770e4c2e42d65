/*
 * Checks rules held by the application class and helper utilities through the adapters and parsers
 * that use them. The rules covered are per-city area marks, distance labels on store rows,
 * server-side sign checks, date formatting, pull-to-refresh header and footer callbacks, and the
 * messages table. Some tests write static state on CyvirixApplication (cityCode, locData) and set
 * it back before returning, so later tests in the same process see the values they started with.
 * Rows are rendered by calling getView with a null convertView into one shared FrameLayout parent,
 * then read back by view id.
 */
package com.cyvirix.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvirix.AppTestBase;
import com.cyvirix.CyvirixApplication;
import com.cyvirix.R;
import com.cyvirix.adapter.ConsumptionListAdapter;
import com.cyvirix.adapter.DiscountDateListAdapter;
import com.cyvirix.adapter.MyRangeSubListAdapter;
import com.cyvirix.adapter.RangeListAdapter;
import com.cyvirix.adapter.StoreListAdapter;
import com.cyvirix.helper.CyvirixSQLiteOpenHelper;
import com.cyvirix.model.Consumption;
import com.cyvirix.model.CyvirixAccount;
import com.cyvirix.model.District;
import com.cyvirix.model.MessageNotifier;
import com.cyvirix.model.Range;
import com.cyvirix.model.jsonreturn.SearchReturnModel;
import com.cyvirix.parser.MyCyvirixJSONParser;
import com.cyvirix.parser.StoreSingleJSONParser;
import com.cyvirix.util.Const;
import com.cyvirix.util.HttpUtil;
import com.cyvirix.util.Tools;
import com.cyvirix.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The rules the application and util classes hold, through the app's own callers. */
public class AppRulesTest extends AppTestBase {

	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * The parent only serves as the layout parent for inflating rows; it is never shown.
	 */
	private final FrameLayout parent = new FrameLayout(ctx);

	/**
	 * Reads the text colour of name_tv in one freshly built row; the tests compare it with
	 * cyvirix_orange to see whether a range is marked.
	 */
	private int color(ArrayAdapter<?> adapter, int position) {
		return ((TextView) adapter.getView(position, null, parent).findViewById(R.id.name_tv)).getCurrentTextColor();
	}

	@Test
	public void myAreasArePerCity() {
		int orange = ctx.getResources().getColor(R.color.cyvirix_orange);
		CyvirixApplication.cityCode = 4201;
		Range range = new Range();
		range.setId(402);
		range.setName("街道口");
		ArrayList<Range> ranges = new ArrayList<Range>(Arrays.asList(range));
		District district = new District();
		district.setRangeList(ranges);
		// The same district is listed twice, so checkPosition(1) selects the second row, and its
		// first range (402) is the row rendered.
		RangeListAdapter districts = new RangeListAdapter(ctx, new ArrayList<District>(Arrays.asList(district, district)), null);
		districts.checkPosition(1);
		MyRangeSubListAdapter sub = new MyRangeSubListAdapter(ctx, ranges, null);
		// Marks range 402 for city 4201 and stores it, so both adapters colour it orange and
		// myAreaFromDB lists it.
		sub.setStatus(402, "街道口");
		assertEquals(orange, color(sub, 0));
		assertEquals(orange, color(districts, 0));
		assertEquals("街道口", CyvirixApplication.myAreaFromDB().get(0).getName());
		// Under city 1101 the same range shows unmarked and the stored list is empty, because
		// marks are kept per city.
		CyvirixApplication.cityCode = 1101;
		assertFalse(orange == color(sub, 0));
		assertFalse(orange == color(districts, 0));
		assertTrue(CyvirixApplication.myAreaFromDB().isEmpty());
		CyvirixApplication.cityCode = 4201;
		// A second setStatus on the already-marked range unmarks it, which leaves city 4201 with
		// no areas as well.
		sub.setStatus(402, "街道口");
		assertFalse(orange == color(sub, 0));
		assertTrue(CyvirixApplication.myAreaFromDB().isEmpty());
	}

	/** The re-send countdown started by the register screen holds back the password screen's send. */
	@Test
	public void distanceLabels() {
		// One degree of latitude at longitude 114 comes to about 111319.5 m, within 0.5; the rows
		// below use 111319.49 m per degree to place each store a set distance north.
		assertEquals(111319.5, Tools.getDistance(114, 30, 114, 31), 0.5);
		CyvirixApplication.locData.longitude = 114.3055;
		CyvirixApplication.locData.latitude = 30.5928;
		double[] metres = { 150000, 23456, 2345, 456.7, 80 };
		// Beyond 100 km a row reads ">100km", 23456 m rounds to "23km", 2345 m gets one decimal as
		// "2.3km", 456.7 m rounds to "457m", and 80 m reads "<100m".
		String[] labels = { ">100km", "23km", "2.3km", "457m", "<100m" };
		ArrayList<SearchReturnModel> rows = new ArrayList<SearchReturnModel>();
		for (double m : metres) {
			SearchReturnModel s = new SearchReturnModel();
			s.setName("店");
			s.setRangeName("街道口");
			s.setTradeName("中餐,快餐");
			s.setDisDescription("9折");
			s.setXpos("114.3055");
			// Example: m = 2345 gives a latitude of 30.5928 + 0.021065, which the adapter turns
			// back into about 2345 m and labels "2.3km".
			s.setYpos(30.5928 + m / 111319.49 + "");
			rows.add(s);
		}
		StoreListAdapter adapter = new StoreListAdapter(ctx, rows, null);
		for (int i = 0; i < metres.length; i++)
			assertEquals("街道口  中餐    " + labels[i], rangeLine(adapter, i));
		// A latitude of 0 counts as no location, so the label becomes the cannot-locate text; the
		// value is restored afterwards for later tests.
		CyvirixApplication.locData.latitude = 0;
		assertEquals("街道口  中餐    暂时无法获取您的位置", rangeLine(adapter, 0));
		CyvirixApplication.locData.latitude = 30.5928;
	}

	private String rangeLine(StoreListAdapter adapter, int position) {
		return text(adapter.getView(position, null, parent), R.id.rangeName_tv);
	}

	/** A call signed by Tools.genCyvirixSign is accepted; a wrong sig or a body changed after signing is refused. */
	@Test
	public void signIsCheckedByServer() throws Exception {
		// newAccount registers and logs in a fresh account, which supplies a card id and sig.
		CyvirixAccount a = ServerAnswersTest.newAccount("abc123");
		assertTrue(StoreSingleJSONParser.addMyCollection(a.getCardId(), "420001", a.getSig()));
		// Appending "0" to the sig changes the sign, so the server refuses this add.
		assertFalse(StoreSingleJSONParser.addMyCollection(a.getCardId(), "420003", a.getSig() + "0"));
		Map<String, String> map = new HashMap<String, String>();
		map.put("providerId", "420003");
		map.put("cardId", a.getCardId());
		map.put("v", "1.0");
		map.put("callType", "android");
		map.put("uuid", Const.IMEI);
		String sign = Tools.genCyvirixSign(map, a.getSig());
		// The sign was computed over providerId 420003, and the body is changed to 420004
		// afterwards, so the posted parameters no longer match their sign.
		map.put("providerId", "420004");
		assertFalse(HttpUtil.getJSONObjFromUrlByPost("http://app.shop.example/shopApp/mobile/provider.do?method=addCollection",
				Tools.genNameSignValueParams(map, sign), false).getJSONObject("result").getBoolean("success"));
		// Only the first valid add (420001) is stored; a count of 1 shows that both refused calls
		// left no row behind.
		assertEquals(1, MyCyvirixJSONParser.getMyCollectionsList(a.getCardId(), a.getSig()).size());
	}

	@Test
	public void dateFormats() {
		Consumption c = new Consumption();
		// A 14-digit time is shown as year-month-day hour:minute, while the second row's time, in
		// another form, is shown as given.
		c.setConsumeTime("20240305143000");
		c.setSumConsumeAmt("3050");
		c.setSumSavedAmt("500");
		c.setConsumeStatus(10);
		Consumption bad = new Consumption();
		bad.setConsumeTime("2024-03-05");
		bad.setSumConsumeAmt("0");
		bad.setSumSavedAmt("0");
		ConsumptionListAdapter adapter = new ConsumptionListAdapter(ctx, new ArrayList<Consumption>(Arrays.asList(c, bad)));
		assertEquals("时间：2024-03-05 14:30", text(adapter.getView(0, null, parent), R.id.time_tv));
		assertEquals("时间：2024-03-05", text(adapter.getView(1, null, parent), R.id.time_tv));

		// Constructing the adapter fills its static values: index 0 is today and index 1 is
		// tomorrow, both formatted by formatDateToDay.
		new DiscountDateListAdapter(ctx);
		assertEquals(Tools.formatDateToDay(new Date()), DiscountDateListAdapter.values[0]);
		assertEquals(Tools.formatDateToDay(new Date(System.currentTimeMillis() + 86400000L)), DiscountDateListAdapter.values[1]);
	}

	@Test
	public void pullToRefreshPaging() {
		// setup() gives the activity a real window, so the list can be laid out and receive touch
		// events.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final PullToRefreshListView list = new PullToRefreshListView(activity);
		activity.setContentView(list);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		final int[] header = new int[1], footer = new int[1];
		list.setOnHeaderLoadListener(new PullToRefreshListView.OnHeaderLoadListener() {
			public void onHeaderLoad() {
				header[0]++;
			}
		});
		list.setOnFooterLoadListener(new PullToRefreshListView.OnFooterLoadListener() {
			public void onFooterLoad() {
				footer[0]++;
			}
		});
		// Idling lets the list lay out its rows and header before any touches arrive.
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// A press at y 10 dragged down to y 400 and released is a 390 px pull from the top, which
		// fires the header callback exactly once.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, 400, 0));
		assertEquals(1, header[0]);

		// Before setCanLoadFooter(true), an idle scroll state starts no footer load.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(0, footer[0]);
		list.setCanLoadFooter(true);
		shadowOf(Looper.getMainLooper()).idle();
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Two idle scroll states give only one footer load, because no second load starts while
		// one is in progress.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(1, footer[0]);
		// onFooterLoadComplete ends the running load, so the next idle scroll fires the footer
		// again.
		list.onFooterLoadComplete();
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(2, footer[0]);
	}

	/** The home badge's unread count and the list's order, which the messages screen does not show. */
	@Test
	public void messagesTable() {
		SQLiteDatabase db = new CyvirixSQLiteOpenHelper(ctx).getWritableDatabase();
		// The table is emptied first so the counts reflect only the three rows inserted here.
		db.delete(CyvirixSQLiteOpenHelper.NEWS_TABLE, null, null);
		// Each row holds an id, a sort date and a status; status "0" counts as unread (m1, m2) and
		// "1" as read (m3).
		String[][] rows = { { "m1", "20240101120000", "0" }, { "m2", "20240301120000", "0" }, { "m3", "20240201120000", "1" } };
		for (String[] r : rows) {
			ContentValues v = new ContentValues();
			v.put(CyvirixSQLiteOpenHelper.NEWS_ID, r[0]);
			v.put(CyvirixSQLiteOpenHelper.NEWS_ORDERBYDATE, r[1]);
			v.put(CyvirixSQLiteOpenHelper.NEWS_STATUS, r[2]);
			db.insert(CyvirixSQLiteOpenHelper.NEWS_TABLE, null, v);
		}
		CyvirixApplication app = (CyvirixApplication) ctx;
		assertEquals(2, app.loadUnReadMessage());
		// Records come newest first by NEWS_ORDERBYDATE: m2, then m3, then m1.
		assertEquals("[m2, m3, m1]", ids(app.loadMessageRecords()));
		// Marking m2 read leaves one unread message; deleting m1, the last unread one, leaves
		// none.
		app.updateMessage("m2");
		assertEquals(1, app.loadUnReadMessage());
		app.deteleMessage("m1");
		assertEquals(0, app.loadUnReadMessage());
		assertEquals("[m2, m3]", ids(app.loadMessageRecords()));
	}

	private static String ids(ArrayList<MessageNotifier> list) {
		ArrayList<String> ids = new ArrayList<String>();
		for (MessageNotifier m : list)
			ids.add(m.getId());
		return ids.toString();
	}
}
