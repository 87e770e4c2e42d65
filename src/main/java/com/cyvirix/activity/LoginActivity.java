/*
 * Login screen that accepts either a card number or a phone number with a password, and links to
 * registration, password recovery and QQ or Sina Weibo login. onCreate reads login_from_flag from
 * the launch extras, and gotoNextActivity later uses it. The tab buttons switch loginType through
 * changeLoginType, and login validates the input for that mode. login then calls
 * MyCyvirixJSONParser.login on a background thread and posts the result back through handler. On
 * success the password, account and application account are stored before the screen moves on.
 */
package com.cyvirix.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvirix.R;
import com.cyvirix.helper.CyvirixPrefHelper;
import com.cyvirix.model.CyvirixAccount;
import com.cyvirix.parser.MyCyvirixJSONParser;
import com.cyvirix.util.PrefUtil;

/**
 * 
 * @Description: 登录页面
 */
public class LoginActivity extends ThirdLoginBaseActivity implements View.OnClickListener {
	private Button loginByCyvirixBtn;
	private Button loginByPhoneNumBtn;
	private EditText usernameET;
	/**
	 * Preference key that receives the typed password after a successful login.
	 */
	private String USER_PWD = "userpwd";
	private EditText pwdET;
	private TextView forgetPwdTV;
	private CyvirixAccount account;
	private Button loginBtn;
	private ImageView loginQQIV;
	private ImageView loginSinaWeiboIV;
	/**
	 * loginType starts at 0, so the screen begins in card mode, and tapping the card tab first
	 * returns early from changeLoginType.
	 */
	private static final int LOGIN_BY_CYVIRIX = 0;
	private static final int LOGIN_BY_PHONE_NUM = 1;
	private int loginType;
	public static final String PHONE_NUM = "phonenum";
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = getStuffApplication();
		// The launching intent must carry extras with login_from_flag; provider_id is read only
		// for the remark case.
		bundle = getIntent().getExtras();
		loginFromFlag = bundle.getInt("login_from_flag");
		if (loginFromFlag == LOGIN_FROM_REMARK) {
			providerId = bundle.getString("provider_id");
		}

		setContentView(R.layout.activity_login);
		setUpViews();

	}

	private void setUpViews() {
		setBackBtn();
		setTopTitleTV("登录");
		pwdET = (EditText) findViewById(R.id.pwd_et);
		pwdET.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) { // 监听用户是否点击回车键来登录
				boolean isEnterKey = false;
				if (KeyEvent.KEYCODE_ENTER == keyCode) {
					isEnterKey = true;
				}
				// Only the key-down event logs in, so one Enter press does not start two logins;
				// the event is then consumed.
				if (isEnterKey && (event.getAction() == KeyEvent.ACTION_DOWN)) {
					login();
					return true;
				}
				return false;
			}
		});
		hideTopRightBtn();

		loginBtn = (Button) findViewById(R.id.login_button);
		loginByCyvirixBtn = (Button) findViewById(R.id.login_by_cyvirix_btn);
		loginByPhoneNumBtn = (Button) findViewById(R.id.login_by_phone_num_btn);
		usernameET = (EditText) findViewById(R.id.username_et);
		pwdET = (EditText) findViewById(R.id.pwd_et);
		forgetPwdTV = (TextView) findViewById(R.id.forget_pwd_tv);
		loginQQIV = (ImageView) findViewById(R.id.login_qq);
		loginSinaWeiboIV = (ImageView) findViewById(R.id.login_sina_weibo);
		forgetPwdTV = (TextView) findViewById(R.id.forget_pwd_tv);

		pwdET.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) { // 监听用户是否点击回车键来登录
				boolean isEnterKey = false;
				if (KeyEvent.KEYCODE_ENTER == keyCode) {
					isEnterKey = true;
				}
				if (isEnterKey && (event.getAction() == KeyEvent.ACTION_DOWN)) {
					login();
					return true;
				}
				return false;
			}
		});

		loginBtn.setOnClickListener(this);
		loginQQIV.setOnClickListener(this);
		loginSinaWeiboIV.setOnClickListener(this);
		loginByCyvirixBtn.setOnClickListener(this);
		loginByPhoneNumBtn.setOnClickListener(this);
		forgetPwdTV.setOnClickListener(this);
		findViewById(R.id.register_tv).setOnClickListener(this);

	}

	private void login() {
		String username = usernameET.getText().toString();
		int usernameLength = username.length();
		// Checks run in order and the first failure toasts and returns. Card mode needs 12 to 19
		// characters, so an 11-character card gives "卡号错误". Phone mode needs exactly 11 characters
		// that also pass isMobileNumber. Both modes need a non-empty password.
		if (loginType == LOGIN_BY_CYVIRIX && usernameLength == 0) {
			showShortToast("请填写卡号");
			return;
		} else if (loginType == LOGIN_BY_CYVIRIX && (usernameLength < 12 || usernameLength > 19)) {
			showShortToast("卡号错误");
			return;
		} else if (LOGIN_BY_PHONE_NUM == loginType && usernameLength == 0) {
			showShortToast("请填写手机号");
			return;
		} else if (LOGIN_BY_PHONE_NUM == loginType && usernameLength != 11) {
			showShortToast("手机号错误");
			return;
		} else if (LOGIN_BY_PHONE_NUM == loginType && usernameLength == 11 && !isMobileNumber(usernameET.getText().toString())) {
			showShortToast("手机号错误");
			return;
		} else if (pwdET.getText().length() < 1) {
			showShortToast("请正确填写密码");
			return;
		}
		pd = ProgressDialog.show(LoginActivity.this, "", "登录中");
		// The dialog can be cancelled with back, but the thread keeps running and its result is
		// still applied.
		pd.setCancelable(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Both fields are read on the worker thread at the time of the request.
					account = MyCyvirixJSONParser.login(usernameET.getText().toString(), pwdET.getText().toString());
					success = true;
				} catch (Exception e) {
					success = false;
					e.printStackTrace();
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (success) {
							// Saved before the field is cleared a few lines below, since it reads
							// the password back from pwdET.
							PrefUtil.savePref(LoginActivity.this, USER_PWD, pwdET.getText().toString());
							if (LOGIN_BY_PHONE_NUM == loginType) {
								// In phone mode the typed number is copied into the account before
								// the account is stored.
								account.setPhone(usernameET.getText().toString());
							}
							CyvirixPrefHelper.saveCyvirixAccount(LoginActivity.this, account);
							app.setCyvirixAccount(account);
							showShortToast("登录成功");
							pwdET.setText("");
							gotoNextActivity();
						} else {
							showShortToast(R.string.login_failed);
						}
						// The keyboard is hidden and the dialog dismissed for both outcomes.
						hideSoftInput(pwdET);
						pd.dismiss();
					}
				});
			}
		}).start();
	}

	private void gotoNextActivity() {
		// In the remark case SaveAppTimesActivity opens with the provider id under "id"; both
		// branches close this screen.
		if (loginFromFlag == LOGIN_FROM_REMARK) {
			Intent intent = new Intent(LoginActivity.this, SaveAppTimesActivity.class);
			intent.putExtra("id", providerId);
			startActivityWithAnimation(intent);
			finishWithAnimation();
		} else {
			finishWithAnimation();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		addRegisterActionFilter();
	}

	private void changeLoginType(int type) {
		// Tapping the already active tab returns early, leaving the hints and styles unchanged.
		if (loginType == type) {
			return;
		}
		loginType = type;
		if (type == LOGIN_BY_CYVIRIX) {
			usernameET.setHint("请填写星悦卡号");
			pwdET.setHint("初始登录密码为卡背面6位消费密码");
			loginByCyvirixBtn.setBackgroundResource(R.drawable.tab_rect_checked);
			loginByCyvirixBtn.setTextColor(Color.WHITE);
			loginByPhoneNumBtn.setBackgroundResource(R.drawable.tab_rect_unchecked);
			loginByPhoneNumBtn.setTextColor(Color.GRAY);
		} else if (LOGIN_BY_PHONE_NUM == type) {
			usernameET.setHint("请填写手机号");
			pwdET.setHint("请输入密码");
			loginByCyvirixBtn.setBackgroundResource(R.drawable.tab_rect_unchecked);
			loginByCyvirixBtn.setTextColor(Color.GRAY);
			loginByPhoneNumBtn.setBackgroundResource(R.drawable.tab_rect_checked);
			loginByPhoneNumBtn.setTextColor(Color.WHITE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_by_cyvirix_btn:
			changeLoginType(LOGIN_BY_CYVIRIX);
			break;
		case R.id.login_by_phone_num_btn:
			changeLoginType(LOGIN_BY_PHONE_NUM);
			break;
		case R.id.forget_pwd_tv:
			Intent intent = new Intent(LoginActivity.this, RetrievePwdActivity.class);
			// Recovery is told it is for the login password through the "flag" extra.
			intent.putExtra("flag", PwdBaseActivity.LOGIN_PWD_FLAG);
			startActivityWithAnimation(intent);
			break;
		case R.id.register_tv:
			startActivityWithAnimation(new Intent(LoginActivity.this, GetAuthCodeActivity.class));
			break;
		case R.id.login_button:
			login();
			break;
		case R.id.login_qq:
			Intent qqintent = new Intent(LoginActivity.this, ThirdLoginActivity.class);
			qqintent.putExtra("flag", SHARE_TO_QQ);
			startActivityWithAnimation(qqintent);
			// Third-party login closes this screen, while register and forgot-password leave it on
			// the back stack.
			finish();
			break;
		case R.id.login_sina_weibo:
			Intent sinaintent = new Intent(LoginActivity.this, ThirdLoginActivity.class);
			sinaintent.putExtra("flag", SHARE_TO_SINA_WEIBO);
			startActivityWithAnimation(sinaintent);
			finish();
			break;
		}
	}


}
