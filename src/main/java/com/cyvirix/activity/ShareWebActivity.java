/*
 * Lets the user post a prefilled text to Sina Weibo or to Tencent's weibo, with the target and the
 * shared item taken from the launching intent. onCreate reads the saved Sina token, the source
 * type, the item and the target flag. setUpViews then fills the edit box and wires the send button
 * to the matching share method. Each share path posts only once its session is valid. Tencent logs
 * in first and then posts. Sina authorizes and saves the token, but needs another press to post.
 * After a post is sent, each path shows a toast, starts a background publish through
 * ThirdLoginParser and finishes the activity.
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
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.api.UsersAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.cyvirix.R;
import com.cyvirix.model.Consumption;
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

public class ShareWebActivity extends ApplicationActivity {

	Button share_back;
	public static final String FROM = "from";
	public static final String Body = "body";
	public static final String SHARE_TO_FLAG = "share_to_flag";
	public static final String TAG = "sinasdk";
	/**
	 * Static, so it is shared by every instance: loaded from preferences in onCreate, replaced
	 * after Sina authorization, and tested by shareToSinaWeibo.
	 */
	public static Oauth2AccessToken accessToken;
	public static final int SHARE_TO_SINA_WEIBO = 0;
	public static final int SHARE_TO_TECENT_WEIBO = 1;
	/**
	 * Set from the SHARE_TO_FLAG extra; an absent flag leaves Sina as the target.
	 */
	private int weiboType = SHARE_TO_SINA_WEIBO; // 分享类型
	private Weibo mWeibo;
	private Button sendBtn;
	private EditText contentEditT;

	private Handler mHandler;
	protected static final int SHARE_SUCCESS = 1;
	private static final int THUMB_SIZE = 150;
	private String name;
	/**
	 * Only a store item overwrites this, so for other sources the prefilled text ends with this
	 * single space.
	 */
	private String addr = " ";
	private String imgUrl;// 分享图片的url地址

	// 腾讯
	private Tencent mTencent;
	private static final String QQ_ACCESS_TOKEN = "qq_access_token";
	private static final String QQ_OPEN_ID = "qq_open_id";
	private static final String SCOPE = "all";
	private static final String QQ_SESSION_EXPIRE = "qq_session_expire";

	/**
	 * Codes passed to ThirdLoginParser.publish to tell which network a post went to.
	 */
	private String SINA_SNSTYPE = "01";
	private String TENCENT_SNSTYPE = "02";

	private StoreSingle storeSingle;
	private Consumption consumption;
	private Bundle bundle;
	// from
	public static final int FROM_STORE_SINGLE = 0;
	public static final int FROM_CONSUMPION = 1;
	public static final int FROM_MYYACOL_RECOMMEND = 2;

	/**
	 * Decides which type the Body extra is cast to in onCreate and which text setUpViews prefills.
	 */
	private int fromType = FROM_STORE_SINGLE;

	private int from_storeSingle = FROM_STORE_SINGLE;
	private int from_consumption = FROM_CONSUMPION;
	private int from_myyacolRecommend = FROM_MYYACOL_RECOMMEND;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_web);
		// 初始化微薄对象
		mWeibo = Weibo.getInstance("YOUR_SINA_APP_KEY",
				"http://m.shopsite.example");
		// Must be set before any click, because shareToSinaWeibo calls isSessionValid on it
		// without a null check.
		accessToken = PrefUtil.getWeiboAccessToken(ShareWebActivity.this);

		// 接收传递过来的参数
		Intent intent = getIntent();
		bundle = intent.getExtras();
		// With no FROM key, getInt yields 0, which is FROM_STORE_SINGLE, so Body is then read as a
		// StoreSingle.
		fromType = bundle.getInt(FROM);

		// For FROM_MYYACOL_RECOMMEND neither branch runs and name stays null; that source gets
		// fixed text in setUpViews, so name is never printed for it.
		if (fromType == from_storeSingle) {
			storeSingle = (StoreSingle) bundle.getSerializable(Body);
			name = storeSingle.getName();
			addr = storeSingle.getAddr();
		} else if (fromType == from_consumption) {
			consumption = (Consumption) bundle.getSerializable(Body);
			name = consumption.getProviderName();
		}
		
		weiboType = intent.getIntExtra(SHARE_TO_FLAG,
				SHARE_TO_SINA_WEIBO);
		setUpViews();
	}

	private void setUpViews() {
		setTopTitleTV("微博");
		hideTopRightBtn();
		setBackBtn();
		sendBtn = (Button) findViewById(R.id.top_send_button);
		contentEditT = (EditText) findViewById(R.id.share_content_editext);
		// Both targets use the same rule: fixed text for the recommendation source, otherwise a
		// sentence ending in name and addr. A consumption named "A" ends "A" followed by two
		// spaces, because addr keeps its default.
		switch (weiboType) {
		case SHARE_TO_SINA_WEIBO:
			 if (fromType ==from_myyacolRecommend) {
				 contentEditT.setText("nidayede");
			 }else{
				 contentEditT
				.setText("我在@ 好店网 看到一家店不错，我们去这里吧：" + name + " " + addr);
			 }
			break;
		case SHARE_TO_TECENT_WEIBO:
			 if (fromType ==from_myyacolRecommend) {
				 contentEditT.setText("nidayede");
			 }else{
				 contentEditT
				.setText("我在@好店  看到一家店不错，我们去这里吧：" + name + " " + addr);
			 }
			break;
		default:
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
				default:
					break;
				}
			}
		});
	}

	/**
	 * A new Tencent instance is created on each press, so credentials are restored from
	 * preferences every time.
	 */
	private void shareToTencentWeibo() {
		mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID",
				ShareWebActivity.this);
		String openId = PrefUtil.getStringPref(ShareWebActivity.this,
				QQ_OPEN_ID);
		String accessToken = PrefUtil.getStringPref(ShareWebActivity.this,
				QQ_ACCESS_TOKEN);
		String sessionExpire = PrefUtil.getStringPref(ShareWebActivity.this,
				QQ_SESSION_EXPIRE);
		// The saved token and openId are applied only when both are non-empty. Otherwise the
		// session stays invalid and the login dialog below is shown. The saved expiry is a time in
		// milliseconds; the SDK takes the seconds left until then.
		if (!"".equals(accessToken) && !"".equals(openId)) {
			// Example of the expiry step: a saved expiry 5,000,000 ms after the current time
			// reaches the SDK as "5000".
			mTencent.setOpenId(openId);
			mTencent.setAccessToken(accessToken, String.valueOf(
					(Long.parseLong(sessionExpire) - System.currentTimeMillis()) / 1000));
		}

		// The login listener saves the new openId and token, then posts right away through
		// addTencentWeibo.
		if (!mTencent.isSessionValid()) {// Session无效
			IUiListener listener = new BaseUiListener() {

				@Override
				protected void doComplete(JSONObject values) {
					PrefUtil.savePref(getApplicationContext(), QQ_OPEN_ID,
							mTencent.getOpenId());
					PrefUtil.savePref(getApplicationContext(),
							QQ_ACCESS_TOKEN, mTencent.getAccessToken());
					// The expiry is stored as now plus 7,776,000 seconds, counted in milliseconds.
					// The L suffix keeps the product (7,776,000,000) in long arithmetic, because
					// it exceeds the int maximum of 2,147,483,647.
					PrefUtil.savePref(getApplicationContext(), QQ_SESSION_EXPIRE,
							String.valueOf(System.currentTimeMillis() + 7776000 * 1000L));
					addTencentWeibo();
				}
			};
			mTencent.login(ShareWebActivity.this, SCOPE, listener);
		} else {
			addTencentWeibo();
		}
	}

	/**
	 * Sends the text with the launcher icon attached as a JPEG at quality 40. If ready() fails,
	 * nothing is posted and the activity stays open.
	 */
	private void addTencentWeibo() {
		if (ready()) {
			Bundle params = new Bundle();
			params.putString("format", "json");
			params.putString("content", contentEditT.getText().toString());
			// ---------分享LOGO
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_launcher);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, 40, baos);
			byte[] buff = baos.toByteArray();
			params.putByteArray("pic", buff);
			// needReAuth is false, so the 100030 re-authorization branch in BaseApiListener never
			// runs for this request.
			mTencent.requestAsync("t/add_pic_t", params,
					"POST", new BaseApiListener("add_pic_t", false),
					null);
			// The image bytes were already copied into buff, so recycling the bitmap does not
			// affect the queued upload.
			bmp.recycle();
			Toast.makeText(ShareWebActivity.this, "请求已发送",
					Toast.LENGTH_SHORT).show();
			// 打卡
			sendMessage(TENCENT_SNSTYPE, contentEditT.getText().toString());
			finish();
		}
	}

	/**
	 * Requires both a valid session and a non-null openId; otherwise it warns with a toast and
	 * returns false.
	 */
	private boolean ready() {
		boolean ready = mTencent.isSessionValid()
				&& mTencent.getOpenId() != null;
		if (!ready)
			Toast.makeText(this, "login and get openId first, please!",
					Toast.LENGTH_SHORT).show();
		return ready;
	}

	/**
	 * With a valid token, the status is sent with "0.0" for both coordinates. Otherwise the
	 * authorization dialog opens; its completion saves the token without posting, so the user must
	 * press send again.
	 */
	private void shareToSinaWeibo() {
		if (accessToken.isSessionValid()) {

			StatusesAPI api = new StatusesAPI(accessToken);
			api.update(contentEditT.getText().toString(), "0.0", "0.0",
					new RequestListener() {

						@Override
						public void onIOException(IOException arg0) {

						}

						@Override
						public void onError(WeiboException arg0) {

						}

						@Override
						public void onComplete(String arg0) {
							handler.sendMessage(handler
									.obtainMessage(SHARE_SUCCESS));
						}

					});

			Toast.makeText(ShareWebActivity.this, "请求已发送", Toast.LENGTH_SHORT)
					.show();
			// 打卡
			sendMessage(SINA_SNSTYPE, contentEditT.getText().toString());

			finish();
		} else {
			WeiboParameters params = new WeiboParameters();
			params.add("scope", "follow_app_official_microblog");
			mWeibo.authorize(this, new AuthDialogListener());
		}
	}

	/**
	 * Records the outcome in success: true when publish returns, false on any exception, whose
	 * stack trace is printed.
	 */
	private void sendMessage(final String snsType, final String comment) {
		new Thread(new Runnable() {
			public void run() {
				try {
					ThirdLoginParser.publish(snsType, comment);
					success = true;
				} catch (Exception e) {
					e.printStackTrace();
					success = false;
				}
				handler.post(new Runnable() {
					public void run() {
					}
				});
			}
		}).start();
	}

	/**
	 * Rebuilds the shared token from the dialog result. Only when it is valid does it save the
	 * token and request the user's profile, parsing uid as a long.
	 */
	class AuthDialogListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			String uidString = values.getString("uid");
			accessToken = new Oauth2AccessToken(token, expires_in);
			if (accessToken.isSessionValid()) {
				PrefUtil.saveWeiboAccessToken(ShareWebActivity.this,
						accessToken);// 保存授权信息
				UsersAPI usersAPI = new UsersAPI(accessToken);
				usersAPI.show(Long.parseLong(uidString), requestListener);
			}
		}

		@Override
		public void onError(WeiboDialogError e) {
			Toast.makeText(ShareWebActivity.this,
					"Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(ShareWebActivity.this, "Auth cancel",
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(ShareWebActivity.this,
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}

	}

	/**
	 * Callback for Tencent API requests. Only a completed response is acted on; every error
	 * callback is empty.
	 */
	private class BaseApiListener implements IRequestListener {

		private String mScope = "all";
		private Boolean mNeedReAuth = false;

		public BaseApiListener(String scope, boolean needReAuth) {
			mScope = scope;
			mNeedReAuth = needReAuth;
		}

		@Override
		public void onComplete(JSONObject response, Object state) {
			// SHARE_SUCCESS is sent before ret is inspected, so it is sent for any response,
			// whatever its ret value.
			handler.sendMessage(handler.obtainMessage(SHARE_SUCCESS));
			doComplete(response, state);
		}

		protected void doComplete(JSONObject response, Object state) {
			try {
				int ret = response.getInt("ret");
				// 当出现100030错误时，需要增量授权操作
				if (ret == 100030 && mNeedReAuth) {
					Runnable r = new Runnable() {
						public void run() {
							mTencent.reAuth(ShareWebActivity.this, mScope,
									new BaseUiListener());
						}
					};
					// reAuth opens a dialog, so it is run through runOnUiThread, whichever thread
					// delivers this callback.
					runOnUiThread(r);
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
		public void onHttpStatusException(HttpStatusException arg0, Object arg1) {
		}

		@Override
		public void onNetworkUnavailableException(
				NetworkUnavailableException arg0, Object arg1) {

		}
	}

	/**
	 * onComplete forwards to doComplete, which does nothing unless overridden, as the login
	 * listener does. Errors and cancel both dismiss pd if it is showing; an error also shows its
	 * code, message and detail.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(JSONObject response) {
			doComplete(response);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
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
	 * Receives SHARE_SUCCESS from both networks' callbacks; the case takes no action.
	 */
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHARE_SUCCESS:
				break;
			}
		}
	};

	/**
	 * Passed to usersAPI.show after Sina authorization; every callback ignores its result.
	 */
	RequestListener requestListener = new RequestListener() {

		@Override
		public void onIOException(IOException arg0) {

		}

		@Override
		public void onError(WeiboException arg0) {

		}

		@Override
		public void onComplete(String arg0) {

		}
	};
}
