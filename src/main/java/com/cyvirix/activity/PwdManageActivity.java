/*
 * Password management menu: each of three rows opens a screen for changing or recovering a
 * password, and the one onClick handles all of them.
 */
package com.cyvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvirix.R;

public class PwdManageActivity extends PwdBaseActivity implements View.OnClickListener {

	private LinearLayout changePayPwdlayout, retrievePayPwdlayout, changeLoginPwdlayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pwd_manage);
		setUpViews();
	}

	private void setUpViews() {
		setTopTitleTV("\u5bc6\u7801\u7ba1\u7406");
		hideTopRightBtn();
		setBackBtn();
		changePayPwdlayout = (LinearLayout) findViewById(R.id.change_pay_password_layout);
		retrievePayPwdlayout = (LinearLayout) findViewById(R.id.retrieve_pay_password_layout);
		changeLoginPwdlayout = (LinearLayout) findViewById(R.id.change_login_password_layout);

		changePayPwdlayout.setOnClickListener(this);
		retrievePayPwdlayout.setOnClickListener(this);
		changeLoginPwdlayout.setOnClickListener(this);
	}

	/**
	 * This dispatches on the id of the clicked layout, because the activity itself is the listener
	 * for all three rows.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.change_pay_password_layout:
			intent.setClass(PwdManageActivity.this, ChangePayPwdActivity.class);
			break;
		case R.id.retrieve_pay_password_layout:
			intent.setClass(PwdManageActivity.this, RetrievePwdActivity.class);
			// Only the recovery row passes a flag, PAY_PWD_FLAG, so the recovery screen handles
			// the payment password rather than the login one.
			Bundle bundle = new Bundle();
			bundle.putInt("flag", PAY_PWD_FLAG);
			intent.putExtras(bundle);
			break;
		case R.id.change_login_password_layout:
			intent.setClass(PwdManageActivity.this, ChangeLoginPwdActivity.class);
			break;
		default:
			break;
		}
		// The intent is started for every clicked view; the switch above sets its target class for
		// the three rows.
		startActivityWithAnimation(intent);
	}
}
