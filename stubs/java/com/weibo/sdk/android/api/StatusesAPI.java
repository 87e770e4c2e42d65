// Stand-in for the Sina Weibo SDK's StatusesAPI, which no registry serves: a post completes at once
// and answers the posted status as JSON ({"text"}).
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class StatusesAPI {
	public StatusesAPI(Oauth2AccessToken accessToken) {
	}

	public void update(String content, String lat, String lon, RequestListener listener) {
		listener.onComplete(status(content));
	}

	/**
	 * The file and coordinates are ignored here; the SDK uploads the image along with the status.
	 */
	public void upload(String content, String file, String lat, String lon,
			RequestListener listener) {
		listener.onComplete(status(content));
	}

	private static String status(String content) {
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("text", content);
		return new JSONObject(values).toString();
	}
}
