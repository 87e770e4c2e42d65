/*
 * Shows a web page in a WebView, taking its address and title from the launching intent's extras.
 * A progress bar stays up until a page finishes loading, then the web view is made visible. Any
 * load error reported to the client shows a toast and closes the activity.
 */
package com.cyvirix.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cyvirix.R;

public class MarketInfoWebViewActivity extends ApplicationActivity {

	/** 当前Acitivity的标志 */
	public static final String URL = "url";
	private String url = "", title = "";

	private WebView marketWebView;

	private ProgressBar webpd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market_web);
		// The launching intent must carry extras; the keys read here are active_url and
		// active_title.
		Bundle bundle = getIntent().getExtras();
		url = bundle.getString("active_url");
		title = bundle.getString("active_title");
		setUpViews();
		setWebView(url);
	}

	private void setUpViews() {

		setTopTitleTV(title);
		hideTopRightBtn();
		setBackBtn();

		webpd = (ProgressBar) findViewById(R.id.load_prgressbar);
	}

	private void setWebView(String url) {
		marketWebView = (WebView) findViewById(R.id.market_webview);
		WebSettings webSettings = marketWebView.getSettings();
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		marketWebView.setLongClickable(true);
		marketWebView.loadUrl(url);
		marketWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs on every finished page, not only the first; later calls just set the same
				// visibility again.
				webpd.setVisibility(View.GONE);
				marketWebView.setVisibility(View.VISIBLE);
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Every error reported here closes the activity with a toast. The codes are WebView's
				// negative ERROR_* constants (e.g. a failed host lookup), never 404, 400 or 500.
				switch (errorCode) {
				case 404:
					showShortToast("此页面暂时打不开请稍后再来");
					finish();
					break;
				case 400:
					showShortToast("此页面暂时打不开请稍后再来");
					finish();
					break;
				case 500:
				default:
					showShortToast("此页面暂时打不开请稍后再来");
					finish();
					break;
				}
				// finish only schedules the close, so the base client's handler still runs after
				// the toast.
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

		});

	}

}
