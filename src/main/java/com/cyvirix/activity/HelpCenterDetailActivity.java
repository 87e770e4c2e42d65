/*
 * Shows a single help page whose address arrives in the intent under URL. The page loads in a
 * WebView, and the loading bar is hidden when it finishes. With no shouldOverrideUrlLoading, links
 * followed from the page load inside the same WebView.
 */
package com.cyvirix.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cyvirix.R;

public class HelpCenterDetailActivity extends ApplicationActivity {
	/**
	 * Intent key that HelpCenterActivity uses when it puts the tapped URL.
	 */
	public static final String URL = "url";

	private WebView moreWebView;
	private ProgressBar webpd;
	private String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_center_detail);
		// The sender puts a String, so the cast holds; with no extra, url becomes null and
		// replaces the "" default.
		url = (String) getIntent().getSerializableExtra(URL);
		setUpViews();
		setWebView(url);

	}

	private void setUpViews() {
		setTopTitleTV("帮助中心");
		hideTopRightBtn();
		setBackBtn();
		webpd = (ProgressBar) findViewById(R.id.load_prgressbar);
	}

	private void setWebView(String url) {
		// The WebView is looked up here rather than in setUpViews, so this must run after
		// setContentView.
		moreWebView = (WebView) findViewById(R.id.more_webview);
		moreWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		moreWebView.setLongClickable(true);
		moreWebView.loadUrl(url);
		moreWebView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
		moreWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				webpd.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});
	}
}
