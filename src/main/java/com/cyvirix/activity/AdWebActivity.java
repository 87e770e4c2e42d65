/*
 * Shows a promotion page whose address arrives in the launching intent under the URL key. The page
 * loads in a WebView under a titled back-button bar, and a loading bar is hidden when the page
 * finishes.
 */
package com.cyvirix.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cyvirix.R;

/**
 * 推广页
 * 
 */
public class AdWebActivity extends ApplicationActivity {
	public static final String URL = "url";
	private WebView adWebView;
	private ProgressBar webpd;
	private String url="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad_web);
		// Replaces the empty default: an absent extra gives null, and a Serializable extra that is
		// not a String throws ClassCastException at this cast.
		url=(String) getIntent().getSerializableExtra(URL);
		setUpViews();
		setWebView(url);
	}

	private void setUpViews() {
		setTopTitleTV("活动详情");
		hideTopRightBtn();
		setBackBtn();
		webpd = (ProgressBar) findViewById(R.id.load_prgressbar);
	}

	private void setWebView(String url) {
		adWebView = (WebView) findViewById(R.id.ad_webview);
		adWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		adWebView.setLongClickable(true);
		adWebView.loadUrl(url);
		adWebView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
		adWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				webpd.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});
	}

}
