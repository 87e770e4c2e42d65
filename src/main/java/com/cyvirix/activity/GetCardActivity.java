/*
 * Collects a recipient's name, phone, city and address for getting a card, and opens the recharge
 * screen once all four pass their checks. On create, the city list is parsed on a background
 * thread into rangeList. Focusing the city field opens AreaDialog, which reads that list and
 * writes the picked city and district back into the field. The last picked positions are kept in
 * activity fields, so a reopened dialog shows the same selection.
 */
package com.cyvirix.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cyvirix.R;
import com.cyvirix.adapter.CityListAdapter;
import com.cyvirix.adapter.CitySubListAdapter;
import com.cyvirix.model.City;
import com.cyvirix.model.District;
import com.cyvirix.parser.RangeJSONParser;

import java.util.ArrayList;

public class GetCardActivity extends GetCardBaseActivity {

	/**
	 * These act as shared holders: the confirm handler overwrites all four with the typed text
	 * before validating, so they keep the last input even when a check fails.
	 */
	public static String NAME = "name";
	public static String PHONE = "phone";
	public static String CITY = "city";
	public static String ADDR = "addr";

	private EditText nameET, phoneET, cityET, addrET;
	private Button confirmBtn;
	private LinearLayout marketLayout;

	private ArrayList<City> rangeList; // /市列表
	/**
	 * These positions persist across dialogs. A district position of -1 means nothing has been
	 * picked yet, while the city starts at the first entry.
	 */
	private int curRangPostion = 0; // /城市选择时，市的当前位置
	private int curRangSubPosition = -1; // /城市选择时，区的当前位置
	private int NO_CARD = 0;

	/**
	 * 显示dilog 变量
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = null;
	private Dialog dlg = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_card);
		// The parse starts before the views are set up. Until that thread finishes, rangeList may
		// be null, and a dialog opened in that window shows no lists.
		loadCityList();
		setUpViews();
	}

	private void setUpViews() {
		setTopTitleTV("填写领卡信息");
		hideTopRightBtn();
		setBackBtn();
		marketLayout = (LinearLayout) findViewById(R.id.market_get_card);
		nameET = (EditText) findViewById(R.id.name);
		phoneET = (EditText) findViewById(R.id.phone_num);
		cityET = (EditText) findViewById(R.id.city_name);
		addrET = (EditText) findViewById(R.id.addr);
		confirmBtn = (Button) findViewById(R.id.confirm_btn);

		/**
		 * cityET 事件
		 */
		cityET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The keyboard is hidden both when the field gains focus and when it loses it.
				// Only gaining focus opens the picker, so tapping the field while it already has
				// focus opens nothing new.
				hideSoftInput(v);
				if (hasFocus) {
					AreaDialog dialog = new AreaDialog(GetCardActivity.this, R.style.MyDialogStyleTop);
					showDialog(dialog, Gravity.TOP | Gravity.LEFT);
				}
			}
		});

		marketLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityWithAnimation(new Intent(GetCardActivity.this, FromMarketListGetCard.class));
			}
		});
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NAME = nameET.getText().toString();
				PHONE = phoneET.getText().toString();
				CITY = cityET.getText().toString();
				ADDR = addrET.getText().toString();
				// The checks run in order and stop at the first failure, each with its own toast:
				// a name of at least 2 characters, a phone of exactly 11 characters that also
				// passes isMobileNumber, and a city and address of at least 3 characters each.
				if(NAME.length()<2){
					showShortToast("请正确填写领卡人姓名");
					return;
				}
				if(PHONE.length()!=11){
					showShortToast("请正确填写手机号");
					return;
				}
				
				if(!isMobileNumber(PHONE)){
					showShortToast("手机号错误");
					return;
				}
				if(CITY.length()<3){
					showShortToast("请正确填写城市信息");
					return;
				}
				if(ADDR.length()<3){
					showShortToast("请正确填写详细地址信息");
					return;
				}
				Intent intent = new Intent(GetCardActivity.this, GetCardRechargeActivity.class);
				startActivityWithAnimation(intent);
			}
		});
	}

	/**
	 * /加载城市列表
	 */
	private void loadCityList() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The list is parsed only when none is held yet, so an existing non-empty list
					// is kept.
					if (rangeList == null || rangeList.size() == 0)
						rangeList = RangeJSONParser.getRangeList();
					success = true;
				} catch (Exception e) {
					success = false;
					e.printStackTrace();
				}
				// An empty task is posted to the handler after success is set, so no view is
				// refreshed here.
				handler.post(new Runnable() {
					@Override
					public void run() {
					}
				});
			}
		}).start();
	}

	/**
	 * 
	 * @param dialog
	 *            要显示的对话框
	 * @param gravity
	 *            对话框位置
	 */
	private void showDialog(Dialog dialog, int gravity) {
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // /一定要在setcontentview之前
		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
		wmlp.gravity = gravity;
		// With TOP|LEFT gravity, x and y are offsets from the window's top-left corner. The dialog
		// therefore sits 5 px in from the left and at the city field's bottom edge, measured
		// within its parent.
		wmlp.x = 5;
		wmlp.y = cityET.getBottom(); // /这个应该获取控件的位置
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	class AreaDialog extends Dialog {
		private Context context;
		private ListView rangeListView; // /城市列表
		private ListView rangeSubListView; // /城市列表子区域
		private CityListAdapter mAdapter;// /城市列表适配器
		private CitySubListAdapter mSubAdapter; // /子列表适配器
		private int currentPosition;
		private ArrayList<District> dataList;

		public AreaDialog(Context context, int theme) {
			super(context, theme);
			this.context = context;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_city);
			rangeListView = (ListView) findViewById(R.id.range_listview);
			rangeSubListView = (ListView) findViewById(R.id.range_sub_listview);
			if (rangeList != null && rangeList.size() > 0) {
				for (int i = 0; i < rangeList.size(); i++) {
					dataList = rangeList.get(i).getDistictList();
				}
			}
			if (rangeList != null) {
				/**
				 * /城市列表适配器
				 */
				mAdapter = new CityListAdapter(context, rangeList, null);
				rangeListView.setAdapter(mAdapter);
				rangeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Tapping the city that is already selected is ignored; any other tap
						// moves the highlight and reloads the district list for that city.
						if (currentPosition != position) {
							currentPosition = position;
							mAdapter.checkPosition(currentPosition);
							setSubListView(currentPosition);
						}
					}
				});
				/**
				 * /子区域
				 */
				mSubAdapter = new CitySubListAdapter(context, new ArrayList<District>(), null);
				rangeSubListView.setAdapter(mSubAdapter);
				rangeSubListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Both positions are saved to the activity so the next dialog reopens on
						// this choice. The field gets the city and district names joined with no
						// separator; for example, city "A" and district "B" give "AB".
						curRangPostion = currentPosition;
						curRangSubPosition = position;
						District sub = (District) rangeSubListView.getItemAtPosition(position);
						String city = rangeList.get(currentPosition).getName();
						cityET.setText(city + sub.getName());
						AreaDialog.this.dismiss();
					}
				});
				// 与上次选中的市保持一致
				currentPosition = curRangPostion;
				mAdapter.checkPosition(curRangPostion);
				mSubAdapter.setCurPosition(curRangSubPosition);
				setSubListView(curRangPostion);
			}
		}

		/**
		 * Replaces the district list with the districts of the chosen city; position must be a
		 * valid index into rangeList.
		 */
		private void setSubListView(int position) {

			City city = rangeList.get(position);
			ArrayList<District> subList = city.getDistictList();
			mSubAdapter.refreshData(subList);
		}
	}

}
