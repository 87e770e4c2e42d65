/*
 * Shows the phone number passed in under PHONE_NUM. On each tap of the register button, a new
 * thread sends the typed code, that number and the typed password to RegisterJSONParser.register,
 * and the handler then shows the returned message as a long toast. onResume calls
 * addRegisterActionFilter each time the screen comes back.
 */
package com.cyvirix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvirix.R;
import com.cyvirix.model.jsonreturn.RegisterReturnModel;
import com.cyvirix.parser.RegisterJSONParser;

/**
 * 用户注册类
 * 
 */
public class RegisterActivity extends ApplicationActivity {

	/**
	 * Extra key under which the starting intent must carry the phone number; if it is absent, the
	 * label shows the text null after the prefix.
	 */
	public static final String PHONE_NUM = "phone_num";

	private Button registBtn;

	private TextView phoneNumTV;
	private String phoneNum;

	private EditText authCodeET;
	private EditText pwdET;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		authCodeET = (EditText) findViewById(R.id.auth_code_etext);
		pwdET = (EditText) findViewById(R.id.pwd_etext);
		phoneNumTV = (TextView) findViewById(R.id.phone_num_tv);
		phoneNum = getIntent().getStringExtra(PHONE_NUM);

		registBtn = (Button) findViewById(R.id.regist_btn);

		phoneNumTV.setText("手机号：" + phoneNum);
		registBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Each tap's thread keeps its own reply, and its message is shown whether or
						// not registration succeeded.
						final RegisterReturnModel returnModel = RegisterJSONParser.register(
								authCodeET.getText().toString(), phoneNum, pwdET.getText().toString());

						// 显示注册返回的消息
						handler.post(new Runnable() {
							@Override
							public void run() {
								showLongToast(returnModel.getMessage());
							}
						});
					}
				}).start();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		addRegisterActionFilter();
	}
}
