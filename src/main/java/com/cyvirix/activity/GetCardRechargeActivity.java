/*
 * Shows the recharge amounts offered for the current city in a grid and then opens order
 * confirmation, checking a coupon number first if one was typed. onCreate builds the views and
 * starts a background thread that fetches the price list. That thread posts back through handler,
 * so the grid is filled on the thread that handler runs on. The chosen amount lives in the static
 * PRICE, which grid taps overwrite. The coupon check sends PRICE, and a valid coupon sets the
 * static COUPON_MONEY before GetCardOrderConfirmActivity starts.
 */
package com.cyvirix.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.cyvirix.R;
import com.cyvirix.CyvirixApplication;
import com.cyvirix.adapter.PriceGridAdapter;
import com.cyvirix.model.City;
import com.cyvirix.model.CouponMoney;
import com.cyvirix.model.Price;
import com.cyvirix.model.CyvirixAccount;
import com.cyvirix.parser.ChargePhoneJSONParser;

import java.util.ArrayList;

/**
 * 
 * @Description: 充值界面
 */
public class GetCardRechargeActivity extends GetCardBaseActivity {
	public int NO_CARD = 0;
	public int HAVE_CARD = 1;
	private CyvirixAccount account;
	private GridView priceGV;
	private Button confirmBtn;
	private EditText couponNumED;
	/**
	 * 储值面额列表
	 */
	private ArrayList<String> priceList;
	private int status;
	/**
	 * 选中的储值面额
	 */
	public static String PRICE = "100";
	/**
	 * 优惠券面额
	 */
	public static String COUPON_MONEY = "0";
	Bundle bundle;
	/**
	 * 城市信息
	 */
	private ArrayList<City> cityList;
	private String defaultPrice;
	private CouponMoney couponInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_card_recharge);
		setUpViews();
		// Runs after setUpViews because the posted result writes to priceGV.
		loadPriceList();

	}

	private void setUpViews() {
		setTopTitleTV("选择充值额度");
		hideTopRightBtn();
		setBackBtn();
		priceGV = (GridView) findViewById(R.id.price_gv);
		couponNumED = (EditText) findViewById(R.id.coupon_num);
		confirmBtn = (Button) findViewById(R.id.confirm_btn);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A non-empty coupon field must pass the server check before ordering; an empty
				// one skips the network.
				if (couponNumED.getText().length() > 0) {
					getCoupon();
				} else {
					COUPON_MONEY = "0";
					startOrderActivityWithAnimation(COUPON_MONEY);
				}
			}
		});
	}

	private void loadPriceList() {
		showLoadProgressBar();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					cityList = ChargePhoneJSONParser.getPrice();
					success = true;
				} catch (Exception e) {
					success = false;
					e.printStackTrace();
				}
				// success is written on the worker thread before this post and read inside the
				// posted runnable.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (success) {
							setGridView();
						}
						// Hidden on failure too; the grid then stays without an adapter.
						hideLoadProgressBar();
					}
				});
			}
		}).start();
	}

	private void setGridView() {
		// A null or empty list leaves the grid untouched.
		if (cityList != null && 0 < cityList.size()) {
			@SuppressWarnings("unused")
			ArrayList<Price> pricesList = new ArrayList<Price>();
			for (int i = 0; i < cityList.size(); i++) {
				/**
				 * 根据城市ID获取储值卡面额
				 */
				if (CyvirixApplication.cityCode == cityList.get(i).getId()) {
					ArrayList<Price> productRowsList = cityList.get(i)
							.getProductRowsList(); // 获取储值卡面额集合
					for (int j = 0; j < productRowsList.size(); j++) {
						defaultPrice = productRowsList.get(j).getDefaultPrice();
						PRICE = defaultPrice;
						priceList = productRowsList.get(j).getPriceList();
					}
				}
			}
			final PriceGridAdapter priceAdapter = new PriceGridAdapter(this);
			priceAdapter.setData(priceList);
			priceAdapter.setDefaultPrice(defaultPrice);
			priceGV.setAdapter(priceAdapter);
			priceGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int postion, long id) {
					// The tap replaces the default highlight: the adapter's default is cleared and
					// the tapped position is marked instead.
					PRICE = priceList.get(postion);
					defaultPrice = null;
					priceAdapter.setDefaultPrice(defaultPrice);
					priceAdapter.setSelect(postion);
					priceAdapter.notifyDataSetChanged();
				}
			});
		}

	}

	private void getCoupon() {
		pd = ProgressDialog.show(this, "", "提交订单中");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A local flag, not the shared success that the price list's thread also sets.
				boolean valid;
				try {
					// The coupon text is read on the worker thread and checked together with the
					// currently selected PRICE.
					couponInfo = ChargePhoneJSONParser.getCouponsMoney(couponNumED.getText().toString(), PRICE);
					valid = couponInfo.isSuccess();
				} catch (Exception e) {
					valid = false;
					e.printStackTrace();
				}
				// Copied to a final local so the posted runnable can capture it.
				final boolean found = valid;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (found) {
							COUPON_MONEY = couponInfo.getTotalAmt();
							startOrderActivityWithAnimation(COUPON_MONEY);
						} else {
							showShortToast("优惠劵有误，下订单失败！");
						}
						// Dismissed after either outcome.
						pd.dismiss();
					}
				});
			}
		}).start();
	}

	private void startOrderActivityWithAnimation(String couponMoney) {
		Intent intent = new Intent(this, GetCardOrderConfirmActivity.class);
		// The raw coupon field text goes under "voucher_data"; it is an empty string when no
		// coupon was typed.
		intent.putExtra("voucher_data", couponNumED.getText().toString());
		startActivityWithAnimation(intent);

	}

}
