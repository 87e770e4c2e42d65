/*
 * Middle step of password recovery: it shows the message passed in, and on confirm forwards the
 * same extras bundle plus the typed code to RetrievePwdNewPwdActivity. When the application still
 * holds a positive resend countdown, a one-second timer shows the seconds left on the resend
 * button. The button stays unclickable until the timer finishes.
 */
package com.cyvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvirix.R;

/**
 * 找回密码-输入验证码界面
 */
public class RetrievePwdSendCodeActivity extends PwdBaseActivity {

	private int pwdType;
	private Button confirmBtn;
	private EditText authCodeET;
	private TextView sentAuthCodeMsgTV;

	private String msgStr;
	private Button sendAgainBtn;
	private AuthCodeCountDown myCountDown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initStuffApplication();
		setContentView(R.layout.activity_retrieve_pwd_sendcode);
		bundle = getIntent().getExtras();
		pwdType = bundle.getInt("flag");
		msgStr = bundle.getString("msg_str");
		setUpViews();
	}

	private void setUpViews() {
		setTopTitleTVByPwdType(pwdType);
		hideTopRightBtn();
		setBackBtn();
		sentAuthCodeMsgTV = (TextView) findViewById(R.id.sent_auth_code_msg_tv);
		sentAuthCodeMsgTV.setText(msgStr);
		authCodeET = (EditText) findViewById(R.id.auth_code_et);
		confirmBtn = (Button) findViewById(R.id.confirm_btn);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RetrievePwdSendCodeActivity.this,
						RetrievePwdNewPwdActivity.class);
				// Adding to the received bundle keeps flag and every other incoming extra, which
				// the next screen reads alongside auth_code.
				bundle.putString("auth_code", authCodeET.getText().toString());
				intent.putExtras(bundle);
				startActivityWithAnimation(intent);
			}
		});
		sendAgainBtn = (Button) findViewById(R.id.send_again_btn);

		// With zero or less time left, no timer is created and the button keeps its layout text
		// and clickability.
		if (app.getRegetAuthCodeCountDown() > 0) {
			myCountDown = new AuthCodeCountDown(app
					.getRegetAuthCodeCountDown(), 1000);
			myCountDown.start();
		}
	}

	@Override
	protected void onDestroy() {
		// The remaining time stays in the application object; only this screen's timer stops.
		if (myCountDown != null) {
			myCountDown.cancel();
		}
		super.onDestroy();
	}

	class AuthCodeCountDown extends CountDownTimer {
		public AuthCodeCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			sendAgainBtn.setText("重新获取验证码");
			sendAgainBtn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Seconds are floored by integer division, so 45900 ms left shows as 45.
			sendAgainBtn.setText(millisUntilFinished / 1000 + "秒后重新发送");
			sendAgainBtn.setClickable(false);
		}
	}
}
