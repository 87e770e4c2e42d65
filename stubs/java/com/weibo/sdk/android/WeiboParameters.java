// Stand-in for the Sina Weibo SDK's WeiboParameters, which no registry serves: the app fills one
// but passes it nowhere, so nothing is kept.
package com.weibo.sdk.android;

public class WeiboParameters {
	public void add(String key, String value) {
	}
}
