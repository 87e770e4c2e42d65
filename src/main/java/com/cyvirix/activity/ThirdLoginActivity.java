/*
 * Runs a third-party login through either the Weibo or the QQ SDK, picked by the "flag" extra,
 * then exchanges the user's profile, open id and token with ThirdLoginParser.login. Both paths
 * save the nickname, raw profile JSON, open id and token to preferences, make the parser call on a
 * worker thread, and post the UI result through handler. A bound account is stored, and then the
 * screen either closes or opens SaveAppTimesActivity when loginFromFlag is LOGIN_FROM_REMARK. An
 * unbound result hands the credentials to ThirdLoginSuccessActivity. The worker thread writes
 * returnInfo, success and userInfo before it posts, and the posted runnable reads them, so that
 * order must hold.
 */
package com.cyvirix.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.UsersAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.cyvirix.R;
import com.cyvirix.helper.CyvirixPrefHelper;
import com.cyvirix.model.ThirdLogin;
import com.cyvirix.model.CyvirixAccount;
import com.cyvirix.parser.ThirdLoginParser;
import com.cyvirix.util.PrefUtil;

import java.io.IOException;

import org.json.JSONObject;

public class ThirdLoginActivity extends ThirdLoginBaseActivity {


	/**
	 * Created in loginByQQ, then used by onActivityResult, ready and getQQUserInfo.
	 */
	private Tencent mTencent;
	/**
	 * Preference keys for the QQ session: doComplete writes them and the next loginByQQ reads them
	 * back. QQ_SESSION_EXPIRE holds an absolute time in milliseconds.
	 */
	private static final String QQ_OPEN_ID = "qq_open_id";
	private static final String QQ_ACCESS_TOKEN = "qq_access_token";
	private static final String QQ_SESSION_EXPIRE = "qq_session_expire";
	/**
	 * Permission scope passed to mTencent.login.
	 */
	private static final String SCOPE = "all";

	private Weibo mWeibo;
	/**
	 * Set in AuthDialogListener.onComplete from the authorization bundle, then saved with PrefUtil
	 * and used to build UsersAPI.
	 */
	public static Oauth2AccessToken accessToken;
	/**
	 * These start as key-like strings, but onComplete overwrites them with the values of the
	 * latest Weibo authorization; requestListener later reads SINA_OPEN_ID and SINA_ACCESS_TOKEN
	 * from here.
	 */
	private static String SINA_OPEN_ID = "sina_open_id";
	private static String SINA_ACCESS_TOKEN = "sina_access_token";
	private static String SINA_SESSION_EXPIRE = "sina_session_expire";

	/**
	 * Holds the "flag" extra: 0 is SHARE_TO_SINA_WEIBO and 1 is SHARE_TO_QQ.
	 */
	private int type = 0;
	/**
	 * Written on the worker thread after ThirdLoginParser.login returns, and read only in the
	 * runnable posted afterwards.
	 */
	private ThirdLogin returnInfo;
	private CyvirixAccount account;
	private JSONObject userInfo;
	/**
	 * Preference keys written by both login paths before the parser call.
	 */
	private String THIRD_NICKNAME = "third_nickname";
	private String THIRD_OPENID = "third_openid";
	private String THIRD_ACCESSTOKEN = "third_accesstoken";
	private String THIRD_USERINFO = "third_userinfo";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logo_qq);
		app = this.getStuffApplication();
		setUpViews();
		// The intent must carry extras; getInt returns 0 when "flag" is absent, so a missing flag
		// starts the Weibo login.
		type = getIntent().getExtras().getInt("flag");
		switch (type) {
		case SHARE_TO_SINA_WEIBO:
			loginBySinaWeibo();
			// THIRD_TYPE is static in the base class, so the value set here also tells
			// ThirdLoginSuccessActivity which provider to bind.
			THIRD_TYPE = THIRD_SINA;
			break;
		case SHARE_TO_QQ:
			loginByQQ();
			THIRD_TYPE = THIRD_QQ;
			break;
		default:
			break;
		}
	}

	private void setUpViews() {
		setTopTitleTV("授权");
		hideTopRightBtn();
		setBackBtn();
	}

	private void loginBySinaWeibo() {
		mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://m.sample.example");
		// Opens the Weibo authorization dialog; its outcome arrives in AuthDialogListener.
		mWeibo.authorize(ThirdLoginActivity.this, new AuthDialogListener());
	}

	/**
	 * 授权成功，获取用户信息
	 */
	class AuthDialogListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// Reads the bundle keys access_token, expires_in and uid.
			SINA_ACCESS_TOKEN = values.getString("access_token");
			SINA_SESSION_EXPIRE = values.getString("expires_in");
			SINA_OPEN_ID = values.getString("uid");
			accessToken = new Oauth2AccessToken(SINA_ACCESS_TOKEN,
					SINA_SESSION_EXPIRE);
			// Only a valid session saves the token and asks for the profile; otherwise nothing
			// further happens here.
			if (accessToken.isSessionValid()) {
				// 保存授权信息
				PrefUtil.saveWeiboAccessToken(ThirdLoginActivity.this,
						accessToken);
				UsersAPI usersAPI = new UsersAPI(accessToken);
				// 获取用户信息
				usersAPI.show(Long.parseLong(SINA_OPEN_ID), requestListener);
			}
		}

		@Override
		public void onError(WeiboDialogError e) {
			Toast.makeText(ThirdLoginActivity.this,
					"Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(ThirdLoginActivity.this, "Auth cancel",
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(ThirdLoginActivity.this,
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}

	}

	/**
	 * Receives the result of usersAPI.show; only a completed response moves the login on.
	 */
	RequestListener requestListener = new RequestListener() {
		@Override
		public void onComplete(final String userInfo) {
			// setCyvirix switches to the UI thread itself, so this callback does not have to run
			// there.
			setCyvirix(THIRD_TYPE, userInfo, SINA_OPEN_ID, SINA_ACCESS_TOKEN);
		}

		@Override
		public void onError(final WeiboException e) {
		}

		@Override
		public void onIOException(IOException e) {
		}
	};

	private void setCyvirix(final String snsType, final String userInfo,
			final String openId, final String accessToken) {
		// Runs on the UI thread because getInfo shows a ProgressDialog before it starts its worker
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject obj = new JSONObject(userInfo);
					// If the JSON has no "name", getString throws, so no preference is saved and
					// getInfo is never called.
					String nickname = obj.getString("name");
					PrefUtil.savePref(ThirdLoginActivity.this, THIRD_NICKNAME,
							nickname);
					PrefUtil.savePref(ThirdLoginActivity.this, THIRD_USERINFO,
							userInfo);
					PrefUtil.savePref(ThirdLoginActivity.this, THIRD_OPENID,
							openId);
					PrefUtil.savePref(ThirdLoginActivity.this,
							THIRD_ACCESSTOKEN, accessToken);

					getInfo(snsType, userInfo, openId, accessToken);
				} catch (Exception e) {
					e.printStackTrace();
					success = false;
				}
			}
		});
	}

	private void getInfo(final String snsType, final String userInfo,
			final String openId, final String accessToken) {
		// Dismissed in the posted runnable on the success path and on the failure path alike.
		pd = ProgressDialog.show(this, null, "正在授权");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// A network call, so it runs on this worker thread rather than the UI thread.
					returnInfo = ThirdLoginParser.login(snsType, userInfo,
							openId, accessToken);
					if (returnInfo.isSuccess()) {
						success = true;
					} else {
						success = false;
					}

				} catch (Exception e) {
					e.printStackTrace();
					success = false;
				}
				// The activity start, toast and dialog work is posted through handler instead of
				// running on this worker thread.
				handler.post(new Runnable() {

					@Override
					public void run() {
						// success is true only when the parser reported isSuccess; isBinded then
						// picks the screen that follows.
						if (success) {
							if (returnInfo.isBinded()) {
								account = returnInfo.getAccount();
								CyvirixPrefHelper.saveCyvirixAccount(
										ThirdLoginActivity.this, account);
								app.setCyvirixAccount(account);
								// loginFromFlag is static in the base class; for LOGIN_FROM_REMARK
								// (2), SaveAppTimesActivity opens with the static providerId.
								if (loginFromFlag == LOGIN_FROM_REMARK) {
									Intent intent = new Intent(
											ThirdLoginActivity.this,
											SaveAppTimesActivity.class);
									intent.putExtra("id", providerId);
									startActivityWithAnimation(intent);
									finishWithAnimation();
								} else {
									finishWithAnimation();
								}
							} else {
								Intent intent = new Intent(
										ThirdLoginActivity.this,
										ThirdLoginSuccessActivity.class);
								// An unbound login passes the raw credentials and profile JSON on
								// so the next screen can bind or skip.
								intent.putExtra("openid", openId);
								intent.putExtra("accessToken", accessToken);
								intent.putExtra("userInfo", userInfo);
								startActivityWithAnimation(intent);
								finishWithAnimation();
							}
						} else {
							showShortToast(R.string.third_login_failed);
							finishWithAnimation();
						}
						pd.dismiss();
					}
				});
			}
		}).start();
	}

	private void loginByQQ() {
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		String openId = PrefUtil.getStringPref(this, QQ_OPEN_ID);
		String accessToken = PrefUtil.getStringPref(this, QQ_ACCESS_TOKEN);
		String sessionExpire = PrefUtil.getStringPref(this, QQ_SESSION_EXPIRE);

		// Empty strings mean nothing was saved. A stored session is restored only when both token
		// and openId exist, so a valid one skips the QQ login UI. The saved expiry is a time in
		// milliseconds; the SDK takes the seconds left until then.
		if (!"".equals(accessToken) && !"".equals(openId)) {
			mTencent.setOpenId(openId);
			// Example: the expiry saved at login is now plus 7776000000 ms; one day later the
			// value passed is (7776000000 − 86400000) / 1000 = 7689600 seconds.
			mTencent.setAccessToken(accessToken, String.valueOf(
					(Long.parseLong(sessionExpire) - System.currentTimeMillis()) / 1000));
		}

		// A restored, still-valid session skips mTencent.login and goes straight to the profile
		// request.
		if (!mTencent.isSessionValid()) {
			IUiListener listener = new QQUiListener() {
				@Override
				protected void doComplete(JSONObject values) {
					PrefUtil.savePref(getApplicationContext(), QQ_OPEN_ID,
							mTencent.getOpenId());
					PrefUtil.savePref(getApplicationContext(), QQ_ACCESS_TOKEN,
							mTencent.getAccessToken());
					// The expiry is a fixed 7776000 seconds (90 days), not taken from the response,
					// kept as the time it runs out for setAccessToken on the next launch.
					PrefUtil.savePref(getApplicationContext(), QQ_SESSION_EXPIRE,
							String.valueOf(System.currentTimeMillis() + 7776000 * 1000L));
					// Reached through QQUiListener.onComplete, which hands the response to this
					// override.
					getQQUserInfo();
				}
			};
			mTencent.login(ThirdLoginActivity.this, SCOPE, listener);
		} else {
			getQQUserInfo();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result is forwarded to mTencent so the SDK can finish the login that
		// mTencent.login started.
		if (!mTencent.onActivityResult(requestCode, resultCode, data)) {
		}
	}

	/**
	 * 自定义监听器实现IUiListener接口后，需要实现的3个方法
	 */
	private class QQUiListener implements IUiListener {

		@Override
		public void onComplete(JSONObject response) {
			doComplete(response);
		}

		/**
		 * Left empty so that each anonymous subclass supplies its own completion step.
		 */
		protected void doComplete(JSONObject values) {
		}

		@Override
		public void onError(UiError e) {
			// The login UI can fail before any dialog exists, so pd may be null or already hidden.
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			showShortToast("code:" + e.errorCode + ", msg:" + e.errorMessage
					+ ", detail:" + e.errorDetail);
		}

		@Override
		public void onCancel() {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
		}
	}

	/**
	 * 获取QQ用户信息
	 */
	private void getQQUserInfo() {
		// Without a valid session and open id, a toast is shown and no dialog or thread is
		// started.
		if (!ready()) {
			return;
		}
		pd = ProgressDialog.show(this, null, "正在授权");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// A synchronous request on this worker thread; the userInfo field is read
					// again later in the posted runnable.
					userInfo = mTencent
							.request("user/get_simple_userinfo", null, "GET");
					String nickname = userInfo.getString("nickname");
					PrefUtil.savePref(ThirdLoginActivity.this, THIRD_NICKNAME,
							nickname);
					PrefUtil.savePref(ThirdLoginActivity.this, THIRD_USERINFO,
							userInfo.toString());
					PrefUtil.savePref(ThirdLoginActivity.this, THIRD_OPENID,
							mTencent.getOpenId());
					PrefUtil.savePref(ThirdLoginActivity.this,
							THIRD_ACCESSTOKEN, mTencent.getAccessToken());
					// THIRD_TYPE was set to THIRD_QQ in onCreate.
					returnInfo = ThirdLoginParser.login(THIRD_TYPE,
							userInfo.toString(), mTencent.getOpenId(),
							mTencent.getAccessToken());
					if (returnInfo.isSuccess()) {
						success = true;
					} else {
						success = false;
					}

				} catch (Exception e) {
					e.printStackTrace();
					success = false;
				}
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (success) {
							if (returnInfo.isBinded()) {
								// Only the QQ path shows a toast before it saves the bound
								// account.
								showShortToast("授权成功");
								account = returnInfo.getAccount();
								CyvirixPrefHelper.saveCyvirixAccount(
										ThirdLoginActivity.this, account);
								app.setCyvirixAccount(account);
								if (loginFromFlag == LOGIN_FROM_REMARK) {
									Intent intent = new Intent(
											ThirdLoginActivity.this,
											SaveAppTimesActivity.class);
									intent.putExtra("id", providerId);
									startActivityWithAnimation(intent);
									finishWithAnimation();
								} else {
									finishWithAnimation();
								}
							} else {
								Intent intent = new Intent(
										ThirdLoginActivity.this,
										ThirdLoginSuccessActivity.class);
								intent.putExtra("openid",
										mTencent.getOpenId());
								intent.putExtra("accessToken",
										mTencent.getAccessToken());
								intent.putExtra("userInfo",
										userInfo.toString());
								startActivityWithAnimation(intent);
								finishWithAnimation();
							}
						} else {
							showShortToast(R.string.third_login_failed);
							finishWithAnimation();
						}
						pd.dismiss();
					}
				});
			}
		}).start();

	}

	private boolean ready() {
		// Both conditions are needed: a valid token and an open id.
		boolean ready = mTencent.isSessionValid()
				&& mTencent.getOpenId() != null;
		if (!ready)
			Toast.makeText(this, "login and get openId first, please!",
					Toast.LENGTH_SHORT).show();
		return ready;
	}
}
