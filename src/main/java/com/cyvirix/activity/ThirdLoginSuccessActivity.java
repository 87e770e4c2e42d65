/*
 * Shown after a third-party login that returned no bound account, carrying openid, accessToken and
 * userInfo from the intent. The user can pass them on to BindCyvirixCardActivity, or skip:
 * jumpToHome calls ThirdLoginParser.binding on a worker thread with two empty trailing arguments
 * and stores the returned account. The back key is swallowed and the top-left button hidden, so
 * the two buttons are the only way on.
 */
package com.cyvirix.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.cyvirix.R;
import com.cyvirix.helper.CyvirixPrefHelper;
import com.cyvirix.model.ThirdLogin;
import com.cyvirix.parser.ThirdLoginParser;

/**
 * 第三方授权成功后的页面，可去绑定会员卡或直接跳转
 */
public class ThirdLoginSuccessActivity extends ThirdLoginBaseActivity {

	private Button goBindBtn, jumpBtn;
	private String openid, accessToken, userInfo;

	private ThirdLogin returnInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = getStuffApplication();
		setContentView(R.layout.activity_third_login_success);
		// Passed through unchanged to BindCyvirixCardActivity or to the binding call.
		openid = getIntent().getStringExtra("openid");
		accessToken = getIntent().getStringExtra("accessToken");
		userInfo = getIntent().getStringExtra("userInfo");
		setUpViews();
	}

	private void setUpViews() {
		hideTopLeftBtn();
		setTopTitleTV("授权成功");
		goBindBtn = (Button) findViewById(R.id.go_bind_btn);
		jumpBtn = (Button) findViewById(R.id.jump_btn);

		goBindBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ThirdLoginSuccessActivity.this,
						BindCyvirixCardActivity.class);
				intent.putExtra("openid", openid);
				intent.putExtra("accessToken", accessToken);
				intent.putExtra("userInfo", userInfo);
				// This screen stays open under the bind screen.
				startActivityWithAnimation(intent);
			}
		});
		jumpBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpToHome();
			}
		});
	}

	private void jumpToHome() {
		// Dismissed in the posted runnable whatever the outcome.
		pd = ProgressDialog.show(this, "", "跳转中");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// THIRD_TYPE is the static value ThirdLoginActivity set, so it names the
					// provider just used.
					returnInfo = ThirdLoginParser.binding(THIRD_TYPE, openid,
							userInfo, accessToken, "", "");
					if (returnInfo.isSuccess()) {
						success = true;
					} else {
						success = false;
					}
				} catch (Exception e) {
					success = false;
					e.printStackTrace();
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (success) {
							CyvirixPrefHelper.saveCyvirixAccount(
									ThirdLoginSuccessActivity.this, returnInfo
											.getAccount());
							app.setCyvirixAccount(returnInfo.getAccount());
							// For LOGIN_FROM_REMARK, SaveAppTimesActivity opens and this screen is
							// not finished here; any other origin finishes it.
							if (loginFromFlag == LOGIN_FROM_REMARK) {
								Intent intent = new Intent(
										ThirdLoginSuccessActivity.this,
										SaveAppTimesActivity.class);
								intent.putExtra("id", providerId);
								startActivityWithAnimation(intent);
							} else {
								finishWithAnimation();
							}
						} else {
							showShortToast(R.string.connect_server_error);
							finishWithAnimation();
						}
						pd.dismiss();
					}
				});
			}
		}).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Returning true consumes the back key, so the system does not close the screen.
			return true;

		default:
			return super.onKeyDown(keyCode, event);
		}
	}
}
