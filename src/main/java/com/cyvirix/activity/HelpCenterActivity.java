/*
 * Shows a fixed help page in a WebView and hides the loading bar when a page finishes. Every link
 * followed from that page opens in HelpCenterDetailActivity instead of loading in place, so this
 * list page stays where it is.
 */
package com.cyvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cyvirix.R;

public class HelpCenterActivity extends ApplicationActivity {

	private WebView moreWebView;

	private ProgressBar webpd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_center);
		setUpViews();
		setWebView("http://m.shop-help.example/help/");
	}

	private void setUpViews() {
		setTopTitleTV("帮助中心");
		hideTopRightBtn();
		setBackBtn();
		moreWebView = (WebView) findViewById(R.id.more_webview);
		webpd = (ProgressBar) findViewById(R.id.load_prgressbar);
	}

	private void setWebView(String url) {
		moreWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		moreWebView.setLongClickable(true);
		moreWebView.loadUrl(url);
		moreWebView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
		moreWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs for every finished page, so the bar is hidden after the first load
				// completes.
				webpd.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent intent = new Intent(HelpCenterActivity.this,
						HelpCenterDetailActivity.class);
				// The tapped URL goes to the detail screen under its URL key, and returning true
				// stops this WebView from loading it.
				intent.putExtra(HelpCenterDetailActivity.URL, url);
				startActivityWithAnimation(intent);
				return true;
			}
		});
	}

}
