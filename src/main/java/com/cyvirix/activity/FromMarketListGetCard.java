/*
 * Shows a fixed web page in a WebView with a progress bar that is hidden when a page finishes
 * loading. URL is the key name other screens use for their extra.
 */
package com.cyvirix.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cyvirix.R;

public class FromMarketListGetCard extends ApplicationActivity {

	private WebView marketListWebView;

	public static final String URL = "url";

	private ProgressBar webpd;
	
	private String url="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_from_marketlist_getcard);

		// Overwrites the empty starting value with a fixed address, so the page never depends on
		// the incoming intent.
		url = "http://m.portal.example/lingka/";

		setUpViews();
		setWebView(url);
	}

	private void setUpViews() {
		setTopTitleTV("领卡");
		hideTopRightBtn();
		setBackBtn();
		webpd = (ProgressBar) findViewById(R.id.load_prgressbar);
	}

	/**
	 * The WebView is looked up here rather than in setUpViews, so setUpViews must run first to
	 * have webpd ready for the callback.
	 */
	private void setWebView(String url) {
		marketListWebView = (WebView) findViewById(R.id.marketlist_webview);
		marketListWebView.getSettings().setDefaultZoom(
				WebSettings.ZoomDensity.FAR);
		marketListWebView.setLongClickable(true);
		marketListWebView.loadUrl(url);

		marketListWebView.getSettings().setTextSize(
				WebSettings.TextSize.LARGER);
		// The progress bar is only ever hidden, never shown again, so later navigations inside the
		// page load without it.
		marketListWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				webpd.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});
	}

}
