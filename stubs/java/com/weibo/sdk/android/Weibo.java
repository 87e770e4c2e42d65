// Stand-in for the Sina Weibo SDK, which no registry serves: authorize signs in a fixed stand-in
// user at once.
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;

public class Weibo {
	private static final String STANDIN_UID = "1000000001";

	private Weibo() {
	}

	public static Weibo getInstance(String appKey, String redirectUrl) {
		return new Weibo();
	}

	public void authorize(Context context, WeiboAuthListener listener) {
		Bundle values = new Bundle();
		values.putString("access_token", "weibo-standin-token");
		values.putString("expires_in", "7776000");
		values.putString("uid", STANDIN_UID);
		listener.onComplete(values);
	}
}
