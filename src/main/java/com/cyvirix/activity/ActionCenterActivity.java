/*
 * A plain Activity, not built on the shared base screen, that sets its window title and loads one
 * fixed external page into a WebView with no client and no progress bar.
 */
package com.cyvirix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.cyvirix.R;

/**
 * 活动中心
 */
public class ActionCenterActivity extends Activity {

	private WebView mWebViewActionCenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_action_center);

		initView();

	}

	private void initView() {
		setTitle("活动中心");
		mWebViewActionCenter = (WebView) findViewById(R.id.webView_actionCenter);

		mWebViewActionCenter.loadUrl("http://www.baidu.com");// 加载url
	}
}
