/*
 * Shows a fixed web page in a WebView, with a progress bar that is hidden once the page finishes
 * loading.
 */
package com.cyvirix.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cyvirix.R;

public class RecommendAppActivity extends ApplicationActivity {

	private WebView webView;

	private ProgressBar webpd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_app);
		setUpViews();
		setWebView("http://m.shop.example/help/app.html");
	}

	private void setUpViews() {
		setTopTitleTV("\u7cbe\u54c1\u5e94\u7528");
		setBackBtn();
		webView = (WebView) findViewById(R.id.more_webview);
		webpd = (ProgressBar) findViewById(R.id.load_prgressbar);
	}

	private void setWebView(String url) {
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webView.setLongClickable(true);
		webView.loadUrl(url);
		webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
		// The client is set right after loadUrl is called, in the same main-thread call.
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				// The bar is hidden only here, so it stays hidden for any later page loaded in
				// this view.
				webpd.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});
	}
}
