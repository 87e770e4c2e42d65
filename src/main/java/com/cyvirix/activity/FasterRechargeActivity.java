/*
 * Runs the recharge screen, where the user enters a card number or phone number and an optional
 * coupon, picks a price, and moves on to order confirmation. The incoming "flag" extra decides
 * whether a coupon code from the "code" extra is filled in. The price list and any coupon lookup
 * run on background threads, and each result is posted back through handler to the UI thread. The
 * price field links these steps: setGridView and grid taps set it, then getCoupon and
 * startOrderActivityWithAnimation send it on.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FasterRechargeActivity extends FasterBaseActivity {
	
	/**
	 * Values that callers put in the "flag" extra. Only COUPON is tested here, so MY_CYVIRIX and
	 * HOME are handled the same way.
	 */
	public static int COUPON = 2;

	public static int MY_CYVIRIX = 1;

	public static int HOME = 0;

	private CyvirixAccount account;

	private GridView priceGV;

	private EditText cyvirixCardNumED;

	private EditText couponNumED;

	private Button rechargeSubmitBtn;

	private ArrayList<City> cityList;

	private String defaultPrice;

	private ArrayList<String> priceList;

	/**
	 * Starts at "100" and is replaced by the matching city's default price once the grid loads, or
	 * by the price the user taps.
	 */
	private String price = "100";

	private String couponMoney = "0";

	private int fromFlag;

	private String couponCode;

	private Bundle bundle;

	private CouponMoney couponInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = this.getStuffApplication();
		setContentView(R.layout.activity_faster_recharge);
		account = app.getCyvirixAccount();

		bundle = getIntent().getExtras();
		// getExtras returns null when the intent has no extras, so every caller must supply a
		// bundle with "flag".
		fromFlag = bundle.getInt("flag");
		setUpViews();
		loadPriceList();
	}

	private void setUpViews() {
		setTopTitleTV("充值");
		hideTopRightBtn();
		setBackBtn();

		priceGV = (GridView) findViewById(R.id.price_gv);
		cyvirixCardNumED = (EditText) findViewById(R.id.yacolcard_num);
		couponNumED = (EditText) findViewById(R.id.coupon_num);
		rechargeSubmitBtn = (Button) findViewById(R.id.recharge_submit_btn);

		// Both branches fill in the account phone when there is one; only the coupon entry also
		// fills in the coupon code.
		if (fromFlag == COUPON) {
			couponCode = bundle.getString("code");
			couponNumED.setText(couponCode);
			if (account != null && account.getPhone() != null) {
				cyvirixCardNumED.setText(account.getPhone());
			}
		} else {
			if (account != null && account.getPhone() != null) {
				cyvirixCardNumED.setText(account.getPhone());
			}
		}

		rechargeSubmitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = cyvirixCardNumED.getText().toString();
				// Input passes if it matches isMobileNO or is 12 to 19 characters long. For
				// example, a 16-digit card number passes, while an 11-digit number that fails the
				// pattern gets the toast.
				if (!isMobileNO(text)
						&& !(cyvirixCardNumED.getText().length() >= 12 && cyvirixCardNumED
								.getText().length() <= 19)) {
					showShortToast("请正确填写卡号\\手机号");
				} else if (couponNumED.getText().toString().length() > 0) {
					getCoupon();
				} else {
					startOrderActivityWithAnimation("0");
				}

			}
		});

	}

	/**
	 * Matches the whole string: 11 characters beginning 13, 15 or 18, with the third character
	 * limited by a character class and the last 8 being digits. For example, 13812345678 matches
	 * and 1381234567 does not. A null argument makes matcher throw inside the try, so the method
	 * returns false.
	 */
	public static boolean isMobileNO(String mobiles) {
		boolean flag = false;
		try {
			Pattern p = Pattern
					.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
			Matcher m = p.matcher(mobiles);
			flag = m.matches();
		} catch (Exception e) {
		}
		return flag;
	}

	/**
	 * Checks the entered coupon against the current price on a worker thread. On success it opens
	 * the order screen with the coupon's total amount; on failure or an exception it shows a
	 * toast. The dialog is dismissed in both cases.
	 */
	private void getCoupon() {
		pd = ProgressDialog.show(this, "", "提交订单中");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A local flag, not the shared success that the price list's thread also sets.
				boolean valid;
				try {
					couponInfo = ChargePhoneJSONParser.getCouponsMoney(
							couponNumED.getText().toString(), price);
					// couponInfo is read later only when found is true, so a failed lookup never
					// dereferences it.
					valid = couponInfo.isSuccess();
				} catch (Exception e) {
					valid = false;
					e.printStackTrace();
				}
				final boolean found = valid;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (found) {
							couponMoney = couponInfo.getTotalAmt();
							startOrderActivityWithAnimation(couponMoney);
						} else {
							showShortToast("优惠劵有误，下订单失败！");
						}
						pd.dismiss();
					}
				});
			}
		}).start();
	}

	/**
	 * The parameter hides the couponMoney field, so the value passed in, "0" or the looked-up
	 * amount, is what gets sent.
	 */
	private void startOrderActivityWithAnimation(String couponMoney) {
		Intent intent = new Intent(this, FasterOrderConfirmationActivity.class);
		intent.putExtra("card_id", cyvirixCardNumED.getText().toString());
		intent.putExtra("price", price);
		intent.putExtra("coupon_money", couponMoney);
		intent.putExtra("voucher_data", couponNumED.getText().toString());
		startActivityWithAnimation(intent);
	}

	/**
	 * Uses the shared success field: the worker thread sets it, and the runnable posted to the UI
	 * thread reads it. If loading fails, the grid stays empty and only the progress bar is hidden.
	 */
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
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (success) {
							setGridView();
						}
						hideLoadProgressBar();
					}
				});
			}
		}).start();
	}

	private void setGridView() {
		// Only the city whose id equals CyvirixApplication.cityCode is used. If it has several
		// product rows, the last row's default price and list win. If no city matches, priceList
		// stays null.
		if (cityList != null && cityList.size() > 0) {
			ArrayList<Price> productRowsList = new ArrayList<Price>();
			for (int i = 0; i < cityList.size(); i++) {
				if (CyvirixApplication.cityCode == cityList.get(i).getId()) {
					productRowsList = cityList.get(i).getProductRowsList();
					for (int j = 0; j < productRowsList.size(); j++) {
						defaultPrice = productRowsList.get(j).getDefaultPrice();
						price = defaultPrice;
						priceList = productRowsList.get(j).getPriceList();
					}
				}
			}

			// The adapter is built from whatever the loop left. The default price is handed over
			// separately so the adapter can mark it before any tap.
			final PriceGridAdapter priceAdapter = new PriceGridAdapter(this);
			priceAdapter.setData(priceList);
			priceAdapter.setDefaultPrice(defaultPrice);
			priceGV.setAdapter(priceAdapter);
			priceGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int postion, long id) {
					// A tap replaces price and clears defaultPrice, so the adapter marks only the
					// tapped position. For example, tapping position 2 of ["30","50","100"] sets
					// price to "100".
					price = priceList.get(postion);
					defaultPrice = null;
					priceAdapter.setDefaultPrice(defaultPrice);
					priceAdapter.setSelect(postion);
					priceAdapter.notifyDataSetChanged();

				}
			});
		}
	}

}
