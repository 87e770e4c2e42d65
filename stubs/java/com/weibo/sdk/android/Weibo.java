// Stand-in for the Sina Weibo SDK, which no registry serves: authorize signs in a fixed stand-in
// user on the next turn of the main looper, as the SDK's login dialog answers later.
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Weibo {
	private static final String STANDIN_UID = "1000000001";

	private Weibo() {
	}

	public static Weibo getInstance(String appKey, String redirectUrl) {
		return new Weibo();
	}

	public void authorize(Context context, final WeiboAuthListener listener) {
		final Bundle values = new Bundle();
		values.putString("access_token", "weibo-standin-token");
		values.putString("expires_in", "7776000");
		values.putString("uid", STANDIN_UID);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(values);
			}
		});
	}
}
