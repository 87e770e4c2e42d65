/*
 * Confirms a get-card order. The applicant's name, phone, city and address come from
 * GetCardActivity's static fields, and the price and coupon come from GetCardRechargeActivity's.
 * Confirming hands them to FasterOrderConfirmationActivity.placeOrder with the phone as the
 * target. Only the voucher data arrives as an intent extra.
 */
package com.cyvirix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvirix.R;

/**
 * 领卡订单确认界面
 */
public class GetCardOrderConfirmActivity extends GetCardBaseActivity {

	private TextView nameTV;
	private TextView phoneTV;
	private TextView cityTV;
	private TextView addrTV;
	private TextView priceTV;
	private TextView couponMoneyTV;
	private TextView payMoneyTV;
	private Button changeInfoBtn;
	private Button confirmBtn;

	private String voucherData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_card_order_confirm);
		// Null when the extra is missing; it is passed on to placeOrder unchanged.
		voucherData = getIntent().getStringExtra("voucher_data");
		setUpViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// ChangeInfoActivity edits GetCardActivity's statics, so they are shown again on return.
		nameTV.setText("领卡人：" + GetCardActivity.NAME);
		phoneTV.setText("手机号：" + GetCardActivity.PHONE);
		cityTV.setText("城市：" + GetCardActivity.CITY);
		addrTV.setText("详细地址：" + GetCardActivity.ADDR);
		// The amount to pay is price minus coupon, worked out by the shared getPayMoney, so both
		// values must parse as numbers.
		priceTV.setText("充值金额：" + GetCardRechargeActivity.PRICE + "元");
		couponMoneyTV.setText("优惠券：" + GetCardRechargeActivity.COUPON_MONEY + "元");
		payMoneyTV.setText("应付金额："
				+ FasterOrderConfirmationActivity.getPayMoney(
						GetCardRechargeActivity.PRICE,
						GetCardRechargeActivity.COUPON_MONEY) + "元");
	}

	private void setUpViews() {
		setTopTitleTV("确认订单");
		hideTopRightBtn();
		setBackBtn();
		nameTV = (TextView) findViewById(R.id.name_tv);
		phoneTV = (TextView) findViewById(R.id.phone_tv);
		cityTV = (TextView) findViewById(R.id.city_tv);
		addrTV = (TextView) findViewById(R.id.addr_tv);
		priceTV = (TextView) findViewById(R.id.price_tv);
		couponMoneyTV = (TextView) findViewById(R.id.coupon_money_tv);
		payMoneyTV = (TextView) findViewById(R.id.pay_money_tv);
		changeInfoBtn = (Button) findViewById(R.id.change_info_btn);
		confirmBtn = (Button) findViewById(R.id.confirm_btn);

		changeInfoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityWithAnimation(ChangeInfoActivity.class);
			}
		});
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The array order of name, city and address matches the positions placeOrder
				// reads. On success, the get-card screens are closed.
				FasterOrderConfirmationActivity.placeOrder(
						GetCardOrderConfirmActivity.this, GetCardActivity.PHONE,
						new String[] { GetCardActivity.NAME, GetCardActivity.CITY, GetCardActivity.ADDR },
						GetCardRechargeActivity.PRICE, voucherData, new Runnable() {
							@Override
							public void run() {
								finishGetCardActivity();
							}
						});
			}
		});
	}
}
