/*
 * Asks the server to send an SMS verification code to the entered phone number. The request runs
 * on a worker thread, and the result is posted back through handler. It shows the server's
 * message, drives the application's resend countdown, and on success opens RegisterActivity with
 * the phone number. The register action filter is added again on every resume.
 */
package com.cyvirix.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyvirix.R;
import com.cyvirix.model.jsonreturn.RegisterReturnModel;
import com.cyvirix.parser.RegisterJSONParser;

public class GetAuthCodeActivity extends ApplicationActivity {
	
	private EditText phoneNumET;
	
	private Button getAuthCodeBtn;
	
	private RegisterReturnModel model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = this.getStuffApplication();
		setContentView(R.layout.activity_get_auth_code);
		setBackBtn();
		
		phoneNumET = (EditText) findViewById(R.id.phone_num_etext);
		getAuthCodeBtn = (Button) findViewById(R.id.get_auth_code_btn);
		
		getAuthCodeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pd = ProgressDialog.show(GetAuthCodeActivity.this, "获取验证码", "正在发送验证码到您的手机上");
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The network call runs off the UI thread; model is written here and read
						// only in the runnable posted to the UI thread.
						model = RegisterJSONParser.getPhoneAuthCode(phoneNumET.getText().toString());
						handler.post(new Runnable() {
							@Override
							public void run() {
								pd.dismiss();
								showShortToast(model.getMessage());
								// When the counter reads 0, the countdown starts whether the
								// request worked or not.
								if(app.getRegetAuthCodeCountDown() == 0){
									app.runRegetAuthCodeCountDown();
								}
								// On success the countdown is run once more, and the number typed
								// in is passed to registration as "phone_num".
								if(model.isSuccess()){
									app.runRegetAuthCodeCountDown();
									Intent intent = new Intent(GetAuthCodeActivity.this, RegisterActivity.class);
									intent.putExtra("phone_num", phoneNumET.getText().toString());
									startActivityWithAnimation(intent);
								}
								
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
		// Runs on every resume, not just the first, so the filter is re-added each time the screen
		// returns.
		addRegisterActionFilter();
	}
}
