/*
 * Shows the recharge target, price, coupon and amount to pay taken from the extras the screen was
 * started with, and places the order when confirmed. The static helpers getPayMoney, getProductId
 * and placeOrder are also used by the get-card confirmation, so placeOrder serves both flows. It
 * shows a progress dialog, calls the server on a worker thread, then posts the outcome back
 * through the screen's handler.
 */
package com.cyvirix.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvirix.R;
import com.cyvirix.CyvirixApplication;
import com.cyvirix.helper.CyvirixHelper;
import com.cyvirix.model.City;
import com.cyvirix.model.jsonreturn.PlaceOrderReturnModel;
import com.cyvirix.parser.ChargePhoneJSONParser;

import java.util.ArrayList;

/**
 * 快速充值订单确认界面
 */
public class FasterOrderConfirmationActivity extends FasterBaseActivity {

	/** 支付方式 */
	static final String PAY_MODE = "1";

	private TextView cardIdTV;
	private TextView priceTV;
	private TextView couponMoneyTV;
	private TextView payMoneyTV;
	private Button confirmBtn;

	private String cardId;
	private String price;
	private String couponMoney;
	private String voucherData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faster_order_confirmation);
		Bundle bundle = getIntent().getExtras();
		// All four extras must be present, because price and coupon are later parsed as numbers.
		cardId = bundle.getString("card_id");
		price = bundle.getString("price");
		couponMoney = bundle.getString("coupon_money");
		voucherData = bundle.getString("voucher_data");
		setUpViews();
	}

	private void setUpViews() {
		setTopTitleTV("确认订单");
		hideTopRightBtn();
		setBackBtn();
		cardIdTV = (TextView) findViewById(R.id.card_id_tv);
		priceTV = (TextView) findViewById(R.id.price_tv);
		couponMoneyTV = (TextView) findViewById(R.id.coupon_money_tv);
		payMoneyTV = (TextView) findViewById(R.id.pay_money_tv);
		confirmBtn = (Button) findViewById(R.id.confirm_btn);

		// A target that passes the mobile-number check is shown as a phone number; anything else
		// is shown as a card id.
		if (FasterRechargeActivity.isMobileNO(cardId)) {
			cardIdTV.setText("充值手机号：" + CyvirixHelper.transformPhoneNum(cardId));
		} else {
			cardIdTV.setText("充值卡号：" + CyvirixHelper.transformCardId(cardId));
		}
		priceTV.setText("充值金额：" + price + "元");
		couponMoneyTV.setText("优惠券：" + couponMoney + "元");
		payMoneyTV.setText("应付金额：" + getPayMoney(price, couponMoney) + "元");

		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				placeOrder(FasterOrderConfirmationActivity.this, cardId, null, price,
						voucherData, new Runnable() {
							@Override
							public void run() {
								finishFasterActivity();
							}
						});
			}
		});
	}

	/** 应付金额 = 充值金额 - 优惠券面额 */
	static double getPayMoney(String price, String couponMoney) {
		// Example: price "100" and coupon "20" give 80.0. A null or non-numeric string throws
		// here.
		return Double.parseDouble(price) - Double.parseDouble(couponMoney);
	}

	/**
	 * The product id is not passed in, so it is taken from the current city's first product row.
	 */
	static String getProductId() throws Exception {
		// Fetches the city price list every time it is called, so it must run off the main thread.
		// The first city whose id equals cityCode supplies its first product row; when no city
		// matches, the result is null.
		ArrayList<City> cityList = ChargePhoneJSONParser.getPrice();
		for (int i = 0; i < cityList.size(); i++) {
			if (CyvirixApplication.cityCode == cityList.get(i).getId()) {
				return cityList.get(i).getProductRowsList().get(0).getProductId();
			}
		}
		return null;
	}

	/**
	 * Places the order on a worker thread. On success it opens RechargeSuccessActivity and runs
	 * closeScreens; otherwise it shows the error. The get-card confirmation uses it too, with the
	 * applicant's name, city and address (null for a recharge).
	 */
	static void placeOrder(final ApplicationActivity screen, final String target,
			final String[] applicant, final String price, final String voucher, final Runnable closeScreens) {
		// Kept on the screen so that the posted result can dismiss it.
		screen.pd = ProgressDialog.show(screen, "", "提交订单中");
		new Thread(new Runnable() {
			@Override
			public void run() {
				PlaceOrderReturnModel order;
				try {
					// A null applicant selects the recharge order; otherwise the card order is
					// placed, with name, city and address read from applicant positions 0, 1 and
					// 2.
					order = applicant == null
							? ChargePhoneJSONParser.placeOrder(target, getProductId(),
									Double.parseDouble(price), PAY_MODE, 1, voucher)
							: ChargePhoneJSONParser.placeCardOrder(applicant[0], target, applicant[1],
									applicant[2], getProductId(), Double.parseDouble(price), PAY_MODE, 1, voucher);
				} catch (Exception e) {
					// Any exception, including a failed parse of the price, ends as a null order,
					// which leads to the generic failure toast.
					order = null;
					e.printStackTrace();
				}
				final PlaceOrderReturnModel orderInfo = order;
				// UI updates go through the screen's handler rather than running on this worker
				// thread.
				screen.handler.post(new Runnable() {
					@Override
					public void run() {
						screen.pd.dismiss();
						if (orderInfo != null && orderInfo.isSuccess()) {
							screen.startActivityWithAnimation(RechargeSuccessActivity.class);
							// closeScreens runs only after a successful order, and only once the
							// success screen has been started.
							closeScreens.run();
						} else if (orderInfo != null) {
							screen.showShortToast(orderInfo.getErrorInfo());
						} else {
							screen.showShortToast("下订单失败！");
						}
					}
				});
			}
		}).start();
	}
}
