/*
 * First step of password recovery. The title follows the password type read from the intent's flag
 * extra, and confirming passes the typed card or phone number to sendAuthCode only when its length
 * is valid.
 */
package com.cyvirix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyvirix.R;

/**
 * 找回密码页面
 */
public class RetrievePwdActivity extends PwdBaseActivity {

	public static final String RETRIVE_PWD = "retrive_pwd";

	private Button confirmBtn;
	private EditText cardOrPhoneET;
	private int pwdType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = getStuffApplication();
		setContentView(R.layout.activity_retrieve_pwd);
		bundle = getIntent().getExtras();
		pwdType = bundle.getInt("flag");
		setUpViews();
	}

	private void setUpViews() {
		setTopTitleTVByPwdType(pwdType);
		hideTopRightBtn();
		setBackBtn();
		cardOrPhoneET = (EditText) findViewById(R.id.card_or_phone_edit);
		confirmBtn = (Button) findViewById(R.id.confirm_btn);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int length = cardOrPhoneET.getText().toString().length();
				// Accepts 11 to 19 characters inclusive, so an 11-digit phone number passes while
				// 10 or 20 characters get the toast. Only the length is checked, not the content.
				if (length < 11 || length > 19) {
					showShortToast("请正确输入卡号或手机号");
				} else {
					sendAuthCode(cardOrPhoneET.getText().toString());
				}
			}
		});
	}
}
