// Stand-in for the Tencent (QQ) open SDK, which no registry serves: login signs in a fixed stand-in
// user at once; requests and shares answer {"ret":0} through their listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Tencent {
	private static final String STANDIN_OPEN_ID = "qq-standin-openid";
	private static final String STANDIN_ACCESS_TOKEN = "qq-standin-token";
	private static final String STANDIN_EXPIRES_IN = "7776000";
	private static final String STANDIN_NICKNAME = "qq-standin-user";

	private String openId;
	private String accessToken;
	private long expiresTime;

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getOpenId() {
		return openId;
	}

	/** expiresIn is in seconds from now. */
	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
		this.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public boolean isSessionValid() {
		return accessToken != null && System.currentTimeMillis() < expiresTime;
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		setOpenId(STANDIN_OPEN_ID);
		setAccessToken(STANDIN_ACCESS_TOKEN, STANDIN_EXPIRES_IN);
		listener.onComplete(reply("openid", STANDIN_OPEN_ID, "access_token", STANDIN_ACCESS_TOKEN,
				"expires_in", STANDIN_EXPIRES_IN));
		return 0;
	}

	public int reAuth(Activity activity, String scope, IUiListener listener) {
		return login(activity, scope, listener);
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Always false in this stub, since login answers at once; the SDK uses this to take the
		// login activity's result.
		return false;
	}

	/** Answers the user's info (user/get_simple_userinfo). */
	public JSONObject request(String graphPath, Bundle params, String httpMethod) {
		// Any graphPath gets the same nickname reply in this stub; the SDK sends the request to
		// that Graph API path.
		return reply("nickname", STANDIN_NICKNAME);
	}

	public void requestAsync(String graphPath, Bundle params, String httpMethod,
			IRequestListener listener, Object state) {
		listener.onComplete(reply(), state);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		listener.onComplete(reply());
	}

	private static JSONObject reply(String... keysAndValues) {
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("ret", 0);
		for (int i = 0; i < keysAndValues.length; i += 2) {
			values.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return new JSONObject(values);
	}
}
