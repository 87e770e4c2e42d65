/*
 * Lets the user edit a preset text and post it to one of two microblog services, chosen by the
 * SHARE_TO_FLAG intent extra. The Weibo path checks the static access token loaded from
 * preferences and either posts the status or opens the SDK's authorization dialog. The Tencent
 * path restores a session saved in preferences, logs in when that session is not valid, and then
 * posts the text with an image. After a post request goes out, sendMessage reports the service
 * code and text through ThirdLoginParser on a background thread, and the activity finishes without
 * waiting for any reply.
 */
package com.cyvirix.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.api.UsersAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.cyvirix.R;
import com.cyvirix.model.StoreSingle;
import com.cyvirix.parser.ThirdLoginParser;
import com.cyvirix.util.PrefUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreShareWebActivity extends ApplicationActivity {

	/** 新浪微博微客户端接口 */
	private Weibo mWeibo;
	private EditText contentEditT;
	private Button sendBtn;
	Button share_back;
	/**
	 * Set once in onCreate from the intent; it picks both the preset text and which share method
	 * the send button calls.
	 */
	private int weiboType = SHARE_TO_SINA_WEIBO;
	/**
	 * Static, so every instance of this activity shares it; onCreate reloads it from preferences
	 * and a completed authorization replaces it.
	 */
	public static Oauth2AccessToken accessToken;
	public static final String TAG = "sinasdk";
	public static final String SHARE_TO_FLAG = "share_to_flag";
	public final static int SHARE_TO_SINA_WEIBO = 0;
	public final static int SHARE_TO_TECENT_WEIBO = 1;
	protected static final int SHARE_SUCCESS = 1;
	/** 腾讯授权的权限范围 */
	private static final String SCOPE = "all";
	public static final String STORE_SINGLE = "store_single";
	private StoreSingle storeSingle;
	private String name, addr;
	/**
	 * Service codes passed to ThirdLoginParser.publish, one for each share path.
	 */
	private String SINA_SNSTYPE = "01";
	private String TENCENT_SNSTYPE = "02";
	private String imgUrl;
	/* QQ登录api */
	private Tencent mTencent;
	private Handler mHandler;
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case SHARE_SUCCESS:

				break;

			default:
				break;
			}

		}
	};
	/** 缩略图的大小 */
	private static final int THUMB_SIZE = 150;
	/** QQ授权信息的存储键 */
	private static final String QQ_ACCESS_TOKEN = "qq_access_token";
	/**
	 * Holds the expiry as an absolute time in milliseconds, not as seconds remaining.
	 */
	private static final String QQ_SESSION_EXPIRE = "qq_session_expire";
	private static final String QQ_OPEN_ID = "qq_open_id";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this call comes
		// first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.activity_share_web);
		// 新浪微博
		mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://m.shop.example");
		// Loaded before the views are set up, since shareToSinaWeibo calls isSessionValid on this
		// token.
		accessToken = PrefUtil.getWeiboAccessToken(this);

		Intent intent = getIntent();
		weiboType = intent.getIntExtra(SHARE_TO_FLAG, SHARE_TO_SINA_WEIBO);

		setUpViews();
	}

	private void setUpViews() {

		setTopTitleTV("微博");
		hideTopRightBtn();
		setBackBtn();
		sendBtn = (Button) findViewById(R.id.top_send_button);
		contentEditT = (EditText) findViewById(R.id.share_content_editext);

		// A weiboType other than the two constants leaves the field as the layout set it and makes
		// the send button do nothing.
		switch (weiboType) {
		case SHARE_TO_SINA_WEIBO:
			contentEditT
					.setText("我正在用使用@ 雅酷卡 ,刷雅酷卡看电影、吃饭天天有折扣，用雅酷卡客户端，找折扣更方便");
			break;
		case SHARE_TO_TECENT_WEIBO:
			contentEditT
					.setText("我正在用@雅酷  ,刷雅酷卡看电影、吃饭天天有折扣，用雅酷卡客户端，找折扣更方便");
			break;
		}

		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				switch (weiboType) {
				case SHARE_TO_SINA_WEIBO:
					shareToSinaWeibo();
					break;
				case SHARE_TO_TECENT_WEIBO:
					shareToTencentWeibo();
					break;
				}
			}
		});
	}

	/** 分享到腾讯微博 */
	private void shareToTencentWeibo() {
		// A new Tencent instance is made on every send, so its session comes only from what is
		// restored below or set by login.
		mTencent = Tencent
				.createInstance("YOUR_QQ_APP_ID", MoreShareWebActivity.this);
		String openId = PrefUtil.getStringPref(this, QQ_OPEN_ID);
		String accessToken = PrefUtil.getStringPref(this, QQ_ACCESS_TOKEN);
		String sessionExpire = PrefUtil.getStringPref(this,
				QQ_SESSION_EXPIRE);
		// A saved session is restored only when both the token and the openId are non-empty. The
		// saved expiry is a time in milliseconds; the SDK takes the seconds left until then.
		if (!("").equals(accessToken) && !("").equals(openId)) {
			mTencent.setOpenId(openId);
			// Example: a login 30 days ago saved now plus 90 days, so now 60 × 86400 × 1000 ms
			// remain and 5184000 seconds are passed. sessionExpire parses as a long because
			// doComplete saves all three values together.
			mTencent.setAccessToken(accessToken, String.valueOf(
					(Long.parseLong(sessionExpire) - System.currentTimeMillis()) / 1000));
		}
		// When the session is not valid, login runs and the post happens in its completion
		// callback; otherwise it posts at once.
		if (!mTencent.isSessionValid()) {
			IUiListener listener = new BaseUiListener() {
				@Override
				protected void doComplete(JSONObject values) {
					PrefUtil.savePref(getApplicationContext(), QQ_OPEN_ID,
							mTencent.getOpenId());
					PrefUtil.savePref(getApplicationContext(),
							QQ_ACCESS_TOKEN, mTencent.getAccessToken());
					// Stores a fixed expiry instead of one from the response: 7776000 = 90 ×
					// 86400, so ninety days in seconds, kept as the time it runs out.
					PrefUtil.savePref(getApplicationContext(), QQ_SESSION_EXPIRE,
							String.valueOf(System.currentTimeMillis() + 7776000 * 1000L));
					// Posting comes after saving, so a later send can restore this session without
					// a new login.
					addTencentWeibo();
				}
			};
			mTencent.login(this, SCOPE, listener);
		} else {
			addTencentWeibo();
		}
	}

	private void addTencentWeibo() {
		// With no valid session or openId, ready shows a toast and nothing is posted or reported.
		if (ready()) {
			Bundle bundle = new Bundle();
			bundle.putString("format", "json");
			bundle.putString("content", contentEditT.getText().toString());
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_launcher);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The launcher icon is sent as a JPEG at quality 40; toByteArray copies the bytes out,
			// so recycling the bitmap after the request leaves them intact.
			bmp.compress(Bitmap.CompressFormat.JPEG, 40, baos);
			byte[] buff = baos.toByteArray();
			bundle.putByteArray("pic", buff);
			mTencent.requestAsync("t/add_pic_t", bundle, "POST",
					new BaseApiListener("add_pic_t", false), null);
			bmp.recycle();
			Toast.makeText(MoreShareWebActivity.this, "请求已发送", Toast.LENGTH_SHORT)
					.show();
			// Runs while the post is still in flight; the activity finishes next and waits for
			// neither result.
			sendMessage(TENCENT_SNSTYPE, contentEditT.getText().toString());
			MoreShareWebActivity.this.finish();
		}
	}

	private boolean ready() {
		boolean sessionReady = mTencent.isSessionValid()
				&& mTencent.getOpenId() != null;
		if (!sessionReady)
			Toast.makeText(this, "login and get openId first, please!",
					Toast.LENGTH_SHORT).show();
		return sessionReady;
	}

	/** 分享到新浪的微博 */
	private void shareToSinaWeibo() {
		// accessToken must be non-null here; onCreate and AuthDialogListener are where it is set.
		if (accessToken.isSessionValid()) {
			StatusesAPI api = new StatusesAPI(accessToken);
			// The two 0.0 strings fill the SDK's latitude and longitude arguments; only onComplete
			// reacts, by sending SHARE_SUCCESS to handler.
			api.update(contentEditT.getText().toString(), "0.0", "0.0",
					new RequestListener() {
						@Override
						public void onIOException(IOException e) {
						}

						@Override
						public void onError(WeiboException e) {
						}

						@Override
						public void onComplete(String response) {
							handler.sendMessage(handler
									.obtainMessage(SHARE_SUCCESS));
						}
					});
			Toast.makeText(MoreShareWebActivity.this, "请求已发送", Toast.LENGTH_SHORT)
					.show();
			sendMessage(SINA_SNSTYPE, contentEditT.getText().toString());
			MoreShareWebActivity.this.finish();
		} else {
			// Authorization does not post the text; once it completes, the user taps send again,
			// and that tap finds a valid token.
			mWeibo.authorize(MoreShareWebActivity.this, new AuthDialogListener());
		}
	}

	/** 登陆之后在接收微博返回的结果 */
	class AuthDialogListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			String uidString = values.getString("uid");
			accessToken = new Oauth2AccessToken(token, expires_in);
			// Only a token the SDK reports as valid is saved and used; uid must be numeric for
			// Long.parseLong below.
			if (accessToken.isSessionValid()) {
				PrefUtil
						.saveWeiboAccessToken(MoreShareWebActivity.this, accessToken);
				UsersAPI usersAPI = new UsersAPI(accessToken);
				// Fetches the user's profile by uid; requestListener ignores the reply.
				usersAPI.show(Long.parseLong(uidString), requestListener);
			}
		}

		@Override
		public void onError(WeiboDialogError e) {
			Toast.makeText(MoreShareWebActivity.this,
					"Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(MoreShareWebActivity.this, "Auth cancel",
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(MoreShareWebActivity.this,
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}

	}

	RequestListener requestListener = new RequestListener() {
		@Override
		public void onIOException(IOException e) {

		}

		@Override
		public void onError(WeiboException e) {

		}

		@Override
		public void onComplete(String response) {

		}

	};

	/**
	 * Runs ThirdLoginParser.publish on a new thread, keeping the network call off the UI thread;
	 * success records whether it threw, and an empty runnable is then posted to handler.
	 */
	private void sendMessage(final String snsType, final String comment) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ThirdLoginParser.publish(snsType,comment);
					success = true;
				} catch (Exception e) {
					e.printStackTrace();
					success = false;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {

					}
				});
			};
		}).start();
	};

	/**
	 * 
	 * 腾讯OAuth2.0授权的回调类
	 * 
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(JSONObject response) {
			// Hands every successful result to doComplete, which does nothing here and is
			// overridden in shareToTencentWeibo to save the session and post.
			doComplete(response);

		}

		protected void doComplete(JSONObject values) {
		}

		@Override
		public void onError(UiError e) {
			// pd is dismissed only when it is set and showing; the toast then shows the SDK's
			// code, message and detail.
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			showShortToast("code:" + e.errorCode + ", msg:"
					+ e.errorMessage + ", detail:" + e.errorDetail);
		}

		@Override
		public void onCancel() {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
		}
	}

	private class BaseApiListener implements IRequestListener {
		private String mScope = "all";
		/**
		 * Set per request; when it is false, the 100030 branch in doComplete does nothing.
		 */
		private Boolean mNeedReAuth = false;

		public BaseApiListener(String scope, boolean needReAuth) {
			mScope = scope;
			mNeedReAuth = needReAuth;
		}

		@Override
		public void onComplete(JSONObject response, Object state) {
			// SHARE_SUCCESS is sent for any completed request, before ret is checked.
			handler.sendMessage(handler.obtainMessage(SHARE_SUCCESS));
			doComplete(response, state);
		}

		protected void doComplete(JSONObject response, Object state) {
			try {
				// A response without ret throws JSONException, which is printed and logged
				// together with the full response.
				int ret = response.getInt("ret");
				if (ret == 100030) {
					if (mNeedReAuth) {
						Runnable r = new Runnable() {
							public void run() {
								mTencent.reAuth(MoreShareWebActivity.this,
										mScope, new BaseUiListener());
							}
						};
						// runOnUiThread runs reAuth at once when already on the UI thread and
						// queues it there otherwise, since reAuth opens UI.
						runOnUiThread(r);

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("toddtest", response.toString());
			}
		}

		@Override
		public void onIOException(IOException e, Object state) {
		}

		@Override
		public void onMalformedURLException(MalformedURLException e,
				Object state) {
		}

		@Override
		public void onJSONException(JSONException e, Object state) {

		}

		@Override
		public void onConnectTimeoutException(ConnectTimeoutException arg0,
				Object arg1) {

		}

		@Override
		public void onSocketTimeoutException(SocketTimeoutException arg0,
				Object arg1) {

		}

		@Override
		public void onUnknowException(Exception arg0, Object arg1) {

		}

		@Override
		public void onHttpStatusException(HttpStatusException arg0,
				Object arg1) {

		}

		@Override
		public void onNetworkUnavailableException(
				NetworkUnavailableException arg0, Object arg1) {

		}
	}

}
