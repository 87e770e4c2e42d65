// Stand-in for the Sina Weibo SDK's UsersAPI, which no registry serves: show answers the user as
// JSON ({"id", "name"}) at once.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class UsersAPI {

	public UsersAPI(Oauth2AccessToken accessToken) {
	}

	public void show(long uid, RequestListener listener) {
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("id", uid);
		values.put("name", "weibo_user_" + uid);
		listener.onComplete(new JSONObject(values).toString());
	}
}
