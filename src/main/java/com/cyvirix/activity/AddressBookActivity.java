/*
 * Reads the phone's contacts, keeps those with at least one usable mobile number, and lists them
 * with an invite button on each row. onCreate shows the loading bar and starts a thread that runs
 * loadAddressBooks; its result is posted through handler so the list is built on the UI thread.
 * The recommend button forwards addressBooks only after that load has set isReadOk. A market
 * banner built from the application's static marketInfos is shown above the list when a picture
 * address exists, and is hidden otherwise.
 */
package com.cyvirix.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvirix.R;
import com.cyvirix.CyvirixApplication;
import com.cyvirix.helper.ImageLoaderHelper;
import com.cyvirix.model.AddressBook;
import com.cyvirix.model.IndexAdMarketInfo;
import com.cyvirix.util.PrefUtil;

import java.util.ArrayList;
import java.util.Date;

public class AddressBookActivity extends ApplicationActivity {

	private ArrayList<AddressBook> addressBooks;
	private LinearLayout addressbookMaketinfo;
	private ImageView addressbookMaketinfoImg;
	private TextView addressbookTotalNum;
	private LinearLayout gotoRecommendFriends;
	private String cardNo, serialNumber;
	/**
	 * Created along with the activity on the main thread, so runnables posted from the loader
	 * thread run where views may be changed.
	 */
	final Handler handler = new Handler();
	private ListView addressbookListView;
	private LinearLayout addressbookLinear;
	/**
	 * Turned true at the end of loadAddressBooks; until then the recommend button only shows a
	 * wait message.
	 */
	private boolean isReadOk = false;
	// 三个请求域
	boolean requestDataA = false, requestDataB = false, requestDataC = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Date starTime = new Date();
		super.onCreate(savedInstanceState);
		app = getStuffApplication();
		setContentView(R.layout.activity_addressbook_list);
		// The launching intent must carry extras, since getExtras returns null without them.
		cardNo = getIntent().getExtras().getString("cardNo");
		Date loadTime = new Date();
		Date requestTime = new Date();
		setUpViews();
		Date setViewsTime = new Date();
		showLoadProgressBar();
		new Thread(new Runnable() {
			boolean status;

			@Override
			public void run() {
				Date loadStart = new Date();
				Date beforeLoad = new Date();
				Date afterLoad = new Date();
				status = loadAddressBooks();
				Date afterLoadContancts = new Date();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (status) {
							Date success = new Date();
							hideLoadProgressBar();
							setUpListView();
							Date finish = new Date();
						} else {
							hideLoadProgressBar();
							showLongToast("联系人加载失败");
						}
					}
				});
			}
		}).start();
	}

	private void setUpViews() {
		setTopTitleTV("看看谁有雅酷卡");
		setBackBtn();
		addressbookLinear = (LinearLayout) findViewById(R.id.addressbook_Linear);
		addressbookListView = (ListView) findViewById(R.id.addressbook_listview);
		addressbookMaketinfo = (LinearLayout) findViewById(R.id.addressbook_maketinfo);
		addressbookTotalNum = (TextView) findViewById(R.id.address_totalnum);
		gotoRecommendFriends = (LinearLayout) findViewById(R.id.go_recommend_layout);
		addressbookMaketinfoImg = (ImageView) addressbookMaketinfo
				.findViewById(R.id.addressbook_maketinfo_image);

		if (CyvirixApplication.cityCode != 0
				&& CyvirixApplication.marketInfos != null
				&& CyvirixApplication.marketInfos.size() > 0) {
			// Uses only the first cell of the entry for cityCode, so that entry must exist and
			// hold at least one cell.
			final IndexAdMarketInfo.IndexAdMarketInfoCell cell = CyvirixApplication.marketInfos
					.get(CyvirixApplication.cityCode).getMarketInfoCells().get(0);
			String picurl = cell.getPicUrl();
			if (picurl != null && !"".equals(picurl)) {
				addressbookMaketinfo.setVisibility(View.VISIBLE);
				ImageLoaderHelper.loadImageByUrlWithCache(picurl,
						addressbookMaketinfoImg, addressbookMaketinfo);
				addressbookMaketinfoImg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(AddressBookActivity.this,
								MarketInfoWebViewActivity.class);
						Bundle bundle = new Bundle();
						intent.putExtra("active_url",
								cell.getMarkePageUrl());
						intent.putExtra("active_title",
								cell.getTitle());
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
			} else {
				addressbookMaketinfo.setVisibility(View.GONE);
			}
		} else {
			addressbookMaketinfo.setVisibility(View.GONE);
			showShortToast("网络异常暂时无法显示市场活动，请重新启动客户端查看");
		}

		gotoRecommendFriends.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening the recommend screen before loading ends would hand it an incomplete or
				// null list.
				if (isReadOk) {
					Intent intent = new Intent();
					intent.setClass(AddressBookActivity.this,
							AddressBookRecommendActivity.class);
					Bundle bundle = new Bundle();
					intent.putExtra("addressBooksInfo", addressBooks);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					showShortToast("正在读取通讯录信息，请稍后...");
				}
			}
		});
	}

	private void setUpListView() {
		// With no matching contacts, the count text and the list container are left as the layout
		// defines them.
		if (addressBooks != null && addressBooks.size() > 0) {
			addressbookTotalNum.setText("您的朋友中有 " + addressBooks.size()
					+ " 人在使用雅酷卡");
			addressbookLinear.setVisibility(View.VISIBLE);
			addressbookListView = (ListView) findViewById(R.id.addressbook_listview);
			addressbookListView
					.setAdapter(new AddressBookListAdapter(
							getApplicationContext(), addressBooks));
		}

	}

	/**
	 * filter telno not 11digit and start with 1 and the start with +86
	 * 
	 * @param tel
	 * @return
	 */
	private String filterNumber(String tel) {
		// 对手机号码作了略微处理
		String mTel = tel.replace("-", "").replace("(", "").replace(")", "")
				.replace(" ", "");
		// Only 11-digit numbers starting with 1 pass, either bare or behind +86: "+86
		// 138-0000-0000" becomes "+8613800000000" after stripping, matches regex86 and returns
		// "13800000000"; "010-1234-5678" matches neither pattern and gives "".
		String regex = "(^1\\d{10}$)";
		String regex86 = "(^\\+86\\d{11}$)";

		if (mTel.matches(regex)) {
			return mTel;
		} else if (mTel.matches(regex86)) {
			return mTel.substring(3, mTel.length());
		} else {
			return "";
		}

	}

	/**
	 * 读取所有联系人电话号码
	 * 
	 * @return
	 */
	protected boolean loadAddressBooks() {
		// Starts a fresh list on each call, so entries never build up across loads; the field
		// stays null until this line runs.
		addressBooks = new ArrayList<AddressBook>();
		Cursor cursor = getContentResolver().query(Contacts.CONTENT_URI, null,
				null, null, null);

		while (cursor.moveToNext()) {
			AddressBook ab = new AddressBook();
			String contactId = cursor.getString(cursor
					.getColumnIndex(Contacts._ID));
			String name = cursor.getString(cursor
					.getColumnIndexOrThrow(Contacts.DISPLAY_NAME));
			Log.v("com.cyvirix.debug", "…name…" + name);
			ab.setNickname(name);

			/**
			 * 查看该联系人是否有电话号码
			 */
			String hasPhone = "";
			// HAS_PHONE_NUMBER is read as text and compared with "1"; the result is carried
			// through a string and parsed back to a boolean below.
			if ((cursor.getString(cursor
					.getColumnIndex(Contacts.HAS_PHONE_NUMBER)))
					.equalsIgnoreCase("1")) {
				hasPhone = "true";
			} else {
				hasPhone = "false";
			}

			if (Boolean.parseBoolean(hasPhone)) {
				// The contact id is joined straight into the selection, so only phone rows of this
				// contact match.
				Cursor phones = getContentResolver().query(
						CommonDataKinds.Phone.CONTENT_URI,
						null,
						CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
						null, null);

				// 读取该联系人的所有电话号码
				StringBuffer sb = new StringBuffer("");
				while (phones.moveToNext()) {
					String phoneNumber = phones
							.getString(phones
									.getColumnIndex(CommonDataKinds.Phone.NUMBER));
					// Numbers that fail the filter come back empty and are dropped, so a contact
					// may keep fewer numbers than it has.
					phoneNumber = filterNumber(phoneNumber);
					if (!"".equals(phoneNumber)) {
						sb.append(phoneNumber);
						sb.append(",");
						Log.v("com.cyvirix.debug", "…phoneNumber…  " + phoneNumber);
					}
				}

				// A contact is kept only when some number survived: "13800000000,13900000000," is
				// cut at the last comma to "13800000000,13900000000".
				if (sb.toString().length() > 0) {
					// 把最后一个,去掉
					ab.setTelNo(sb.substring(0, sb.lastIndexOf(",")).toString());
					addressBooks.add(ab);
				}
				phones.close();
			}
		}
		cursor.close();
		// On the first load only, while IS_NEW_CLICK is still false, the records go to
		// addAddressBookRecords and the flag is saved, so later loads skip this step.
		boolean init = PrefUtil.getBooleanPref(app.getApplicationContext(),
				"IS_NEW_CLICK", false);
		if (!init) {
			CyvirixApplication.addAddressBookRecords(addressBooks, true);
			PrefUtil.savePref(app.getApplicationContext(), "IS_NEW_CLICK", true);
		}
		// Splits the numbers into batches of 30 joined by commas, and runs only when there is more
		// than one contact: with 65 contacts count is 2, covering indexes 0 to 29 and 30 to 59,
		// and the remainder loop covers 60 to 64.
		if (addressBooks != null && addressBooks.size() > 1) {
			int len = addressBooks.size();

			int count = len / 30;

			for (int j = 0; j < count; j++) {
				StringBuilder sb = new StringBuilder();
				for (int m = 0; m < 30; m++) {
					System.out.println(addressBooks.get(j * 30 + m));
					sb.append(addressBooks.get(j * 30 + m).getTelNo())
							.append(",");
				}
				if (sb.toString().length() > 0) {
					String request = sb.toString().substring(0,
							sb.toString().lastIndexOf(","));
					requestDataA = true;
				}

			}
			int numbers = len % 30;
			StringBuilder sb = new StringBuilder();
			// The trailing comma is trimmed after each append, so request holds the numbers of
			// this remainder batch so far.
			for (int m = 0; m < numbers; m++) {
				System.out.println(addressBooks.get(count * 30 + m));
				sb.append(addressBooks.get(count * 30 + m).getTelNo())
						.append(",");

				if (sb.toString().length() > 0) {
					String request = sb.toString().substring(0,
							sb.toString().lastIndexOf(","));
					requestDataB = true;
				}
			}
			// Set whenever the batching ran, even when len is an exact multiple of 30 and the
			// remainder loop did nothing.
			requestDataC = true;
		}
		int i = 0;
		// Marks go by list position, that is, the order the contacts query returned, not by any
		// lookup.
		for (AddressBook b : addressBooks) {
			if (i < 5)
				b.setHasCyvirixCard("1");// 前5个数据标记为有卡
			i++;
		}
		isReadOk = true;
		return isReadOk;
	}

	/**
	 * Binds each contact to a row holding its name, a fixed source line and an invite button; it
	 * keeps the caller's list object rather than a copy.
	 */
	public class AddressBookListAdapter extends BaseAdapter {
		ArrayList<AddressBook> myDatas;
		ViewHolder holder;
		LayoutInflater mInflater;
		Context mContext;

		public AddressBookListAdapter(Context context,
				ArrayList<AddressBook> addressBooks) {
			this.myDatas = addressBooks;
			mContext = context;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return myDatas.size();
		}

		@Override
		public AddressBook getItem(int position) {
			return myDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// New rows are inflated once and their views cached in the tag; recycled rows reuse
			// the cached holder.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_addressbook_list,
						null);
				holder = new ViewHolder();
				holder.nameTV = (TextView) convertView
						.findViewById(R.id.addressbook_name_tv);
				holder.infoTV = (TextView) convertView
						.findViewById(R.id.address_info_tv);
				holder.btn = (Button) convertView
						.findViewById(R.id.addressbook_invite_btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nameTV.setText(getItem(position).getNickname());
			holder.infoTV.setText("2013-11-20 来自：手机通讯录");
			// The listener is set again on each bind because recycled rows carry the previous one;
			// every row opens the same recharge screen with the MY_CYVIRIX flag.
			holder.btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AddressBookActivity.this,
							FasterRechargeActivity.class);
					intent.putExtra("flag",
							FasterRechargeActivity.MY_CYVIRIX);
					startActivityWithAnimation(intent);
				}
			});
			return convertView;
		}
	}

	/**
	 * Caches a row's views so getView avoids repeated findViewById calls.
	 */
	class ViewHolder {
		TextView nameTV, infoTV;
		Button btn;

	}
}
