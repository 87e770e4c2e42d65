/*
 * Base screen for the password-recovery flow: it sets the title by password type, sends a one-time
 * code and opens the next step, and links its open screens through one broadcast action. onCreate
 * registers broadcastReceiver for that action and finishPwdActivity sends it, so each
 * PwdBaseActivity created so far receives it.
 */
package com.cyvirix.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import com.cyvirix.R;
import com.cyvirix.model.jsonreturn.PwdReturnModel;
import com.cyvirix.parser.ForgetPwdJSONParser;

public class PwdBaseActivity extends ApplicationActivity {

	Bundle bundle;

	public static final String USERNAME = "username";

	public static final String MSG_STR = "msg_str";

	public static final String AUTH_CODE = "auth_code";

	/**
	 * These are the password types passed to setTopTitleTVByPwdType and as the "flag" extra; any
	 * other value leaves the title unchanged.
	 */
	public static final int LOGIN_PWD_FLAG = 0, PAY_PWD_FLAG = 1;

	PwdReturnModel model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("cyvirix_pwd.action");
		this.registerReceiver(broadcastReceiver, filter);
	}

	private TextView hintInfoTV;

	public void setTopTitleTVByPwdType(int pwdType) {
		switch (pwdType) {
		case LOGIN_PWD_FLAG:
			setTopTitleTV("\u627e\u56de\u767b\u5f55\u5bc6\u7801");
			break;
		case PAY_PWD_FLAG:
			setTopTitleTV("\u627e\u56de\u6d88\u8d39\u5bc6\u7801");
			break;
		default:
			break;
		}
	}

	void finishPwdActivity() {
		Intent intent = new Intent();
		intent.setAction("cyvirix_pwd.action");
		sendBroadcast(intent);
	}

	/**
	 * While the app's resend countdown is positive, only a toast is shown, with the value divided
	 * by 1000, so 45000 reads as 45. Otherwise the code is requested off the main thread and the
	 * result is applied through handler.
	 */
	void sendAuthCode(final String cardOrPhone) {
		if (app.getRegetAuthCodeCountDown() > 0) {
			showShortToast("请在" + app.getRegetAuthCodeCountDown() / 1000 + "秒后重新发送");
		} else {
			pd = ProgressDialog.show(PwdBaseActivity.this, "验证码发送", "正在发送手机验证码");

			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						model = ForgetPwdJSONParser.getPhoneAuthCode(cardOrPhone);
						success = model.isSuccess();
					} catch (Exception e) {
						success = false;
						e.printStackTrace();
					}

					handler.post(new Runnable() {
						public void run() {
							// On failure, a non-null model supplies the server's message; with no
							// model, the connection error is shown.
							if (success) {
								// The countdown starts only after a successful send.
								app.runRegetAuthCodeCountDown();
								Intent intent = new Intent(PwdBaseActivity.this,
										RetrievePwdSendCodeActivity.class);
								bundle.putString(USERNAME, cardOrPhone);
								bundle.putString(MSG_STR, model.getMsg());
								intent.putExtras(bundle);
								startActivityWithAnimation(intent);
							} else if (model != null) {
								showShortToast(model.getMsg());
							} else {
								showShortToast(R.string.connect_server_error);
							}
							pd.dismiss();
						}
					});

				}
			}).start();
		}
	}
}
