/*
 * Gets the user to authorize through the Weibo SDK. A saved access token that is still valid
 * closes the screen at once; otherwise the Weibo authorization dialog opens. On completion, the
 * returned token is saved only if it is valid, and a user-info request for the returned uid is
 * sent. Authorization errors, cancels and exceptions each show a long toast.
 */
package com.cyvirix.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.UsersAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.cyvirix.R;
import com.cyvirix.util.PrefUtil;

import java.io.IOException;

public class FocusOnSina extends ApplicationActivity {

	private Weibo mWeibo;
	/**
	 * Static, so it is shared by all instances; each onCreate reloads it from preferences before
	 * use.
	 */
	public static Oauth2AccessToken accessToken;
	private static final String SCOPE = "all";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_web);

		mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://m.portal.example");
		accessToken = PrefUtil.getWeiboAccessToken(this);
		setUpViews();
		shareToSinaWeibo();

	}

	private void setUpViews() {
		setTopTitleTV("关注新浪微博");
		hideTopRightBtn();
		setBackBtn();
	}

	private void shareToSinaWeibo() {
		// A valid saved session ends the screen with no network call.
		if (accessToken.isSessionValid()) {
			finish();
		} else {
			mWeibo.authorize(this, new AuthDialogListener());
		}
	}

	class AuthDialogListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {

			// All three values come from the bundle the authorization dialog returns; uid must be
			// a decimal string, because Long.parseLong parses it below.
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			String uidString = values.getString("uid");
			accessToken = new Oauth2AccessToken(token, expires_in);

			if (accessToken.isSessionValid()) {
				// Saved only when valid, so later launches skip the dialog while isSessionValid
				// stays true.
				PrefUtil.saveWeiboAccessToken(FocusOnSina.this, accessToken);
				UsersAPI usersAPI = new UsersAPI(accessToken);
				usersAPI.show(Long.parseLong(uidString), requestListener);
			}
		}

		@Override
		public void onError(WeiboDialogError e) {
			Toast.makeText(FocusOnSina.this,
					"Auth error : " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(FocusOnSina.this, "Auth cancel",
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(FocusOnSina.this,
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}

	}

	/**
	 * Every callback is empty, so the user-info response and any error are dropped.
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
