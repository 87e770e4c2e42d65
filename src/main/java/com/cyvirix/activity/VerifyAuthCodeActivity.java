/*
 * Shows a resend-code countdown on regetAuthCodeBtn, starting from the remaining milliseconds kept
 * in the application object.
 */
package com.cyvirix.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.Button;

import com.cyvirix.R;

public class VerifyAuthCodeActivity extends ApplicationActivity {

	private Button regetAuthCodeBtn;
	private AuthCodeCountDown myCountDown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = getStuffApplication();
		setContentView(R.layout.activity_verify_oauth_code);
		setBackBtn();
		regetAuthCodeBtn = (Button) findViewById(R.id.reget_auth_code_btn);
		// At zero or below no timer starts, and the button keeps its layout text.
		if (app.getRegetAuthCodeCountDown() > 0) {
			// Ticks every 1000 ms until the stored remaining time runs out.
			myCountDown = new AuthCodeCountDown(
					app.getRegetAuthCodeCountDown(), 1000);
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
			regetAuthCodeBtn.setText("重发验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates: 59500 ms left shows 59 seconds.
			regetAuthCodeBtn.setText("重发验证码("
					+ millisUntilFinished / 1000 + "')");
		}
	}
}
