/*
 * Shows a fixed help page in a WebView below a titled top bar that has a back button and no right
 * button, and hides the loading bar once the page finishes. setUpViews runs before setWebView
 * because the page-finished callback uses the webpd that setUpViews looks up.
 */
package com.cyvirix.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cyvirix.R;

public class AboutUsActivity extends ApplicationActivity {
	private WebView moreWebView;
	private ProgressBar webpd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		setUpViews();
		setWebView("http://m.shop.example/help/about.html");
	}

	private void setUpViews() {
		setTopTitleTV("关于我们");
		hideTopRightBtn();
		setBackBtn();
		webpd = (ProgressBar) findViewById(R.id.load_prgressbar);
	}

	private void setWebView(String url) {
		moreWebView = (WebView) findViewById(R.id.more_webview);
		moreWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		moreWebView.setLongClickable(true);
		moreWebView.loadUrl(url);
		moreWebView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
		moreWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Without this step the progress bar would stay over the page after loading ends.
				webpd.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});
	}

}
