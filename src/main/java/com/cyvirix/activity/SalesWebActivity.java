/*
 * Loads the promotions page in a WebView with a signed query. onCreate takes the card id and sig
 * from the current account, leaving both empty when there is none, and builds the query string.
 * setWebView signs the same parameters with Tools.genCyvirixSign and appends the result as sign.
 * The progress bar stays visible until the first page finishes loading.
 */
package com.cyvirix.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cyvirix.R;
import com.cyvirix.model.CyvirixAccount;
import com.cyvirix.util.Const;
import com.cyvirix.util.Tools;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * 促销活动
 */
public class SalesWebActivity extends ApplicationActivity {
	private WebView salesWebView;
	private String url = "http://m.cardshop.example/special/";
	private ProgressBar webpd;
	private String cardId = "";
	private String sig = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sales_promotion);
		app = getStuffApplication();
		CyvirixAccount account = app.getCyvirixAccount();
		if (account != null) {
			cardId = app.getCyvirixAccount().getCardId();
			sig = app.getCyvirixAccount().getSig();
		}
		setUpViews();
		// Any exception thrown while building the signature is caught here. In that case no page
		// is loaded and the progress bar stays visible.
		try {
			setWebView(url + "?method=checkSign" + "&v=1.0"
					+ "&callType=android" + "&returnType=json" + "&cardId="
					+ cardId + "&uuid=" + Const.IMEI);
		} catch (Exception e) {
		}
	}

	private void setUpViews() {
		setTopTitleTV("活动详情");
		hideTopRightBtn();
		setBackBtn();
		webpd = (ProgressBar) findViewById(R.id.load_prgressbar);
	}

	private void setWebView(String url) throws NoSuchAlgorithmException,
			UnsupportedEncodingException {
		salesWebView = (WebView) findViewById(R.id.sales_webview);
		// These entries must match the query parameters built in onCreate one for one, because
		// only the map is signed; the URL passed in is not parsed.
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "checkSign");
		map.put("callType", "android");
		map.put("v", "1.0");
		map.put("returnType", "json");
		map.put("cardId", cardId);
		map.put("uuid", Const.IMEI);
		String sign = Tools.genCyvirixSign(map, sig);
		salesWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		salesWebView.setLongClickable(true);
		url = url + "&sign" + "=" + sign;
		System.out.println("url:" + url);
		salesWebView.loadUrl(url);
		salesWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				webpd.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});
	}
	
	final class JavaScriptInterface {
		/**
		 * 充值
		 */
		public void gotoRechargeView() {
		}

		/**
		 * 联系我们
		 */
		public void gotoContactView() {
		}
	}
}
