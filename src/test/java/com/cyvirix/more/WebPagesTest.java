/*
 * Starts each of the app's web screens and reads, through Robolectric's WebView shadow, the last
 * address it loaded. Each screen takes its address either from a fixed value or from intent extras
 * ("url", or "active_url" with "active_title"). The help index is also driven through its
 * WebViewClient to show that link clicks are intercepted and handed to the detail screen. The
 * second test checks that the sales page address carries the card id and a sign. The server
 * accepts that sign for both the anonymous and the logged-in address, and refuses it once the sign
 * is swapped between them.
 */
package com.cyvirix.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.cyvirix.R;
import com.cyvirix.activity.AboutUsActivity;
import com.cyvirix.activity.ActionCenterActivity;
import com.cyvirix.activity.AdWebActivity;
import com.cyvirix.activity.HelpCenterActivity;
import com.cyvirix.activity.HelpCenterDetailActivity;
import com.cyvirix.activity.MarketInfoWebViewActivity;
import com.cyvirix.activity.RecommendAppActivity;
import com.cyvirix.activity.SalesWebActivity;
import com.cyvirix.util.HttpUtil;

import org.junit.Test;

public class WebPagesTest extends MoreBase {

	/**
	 * The found view is cast to WebView, so the id passed must belong to one or a
	 * ClassCastException is thrown.
	 */
	static String loaded(Activity page, int webView) {
		return shadowOf((WebView) page.findViewById(webView)).getLastLoadedUrl();
	}

	@Test
	public void eachPageLoadsItsAddress() throws Exception {
		HelpCenterActivity help = start(HelpCenterActivity.class, null);
		assertEquals("http://m.shop-help.example/help/", loaded(help, R.id.more_webview));
		WebView helpView = (WebView) help.findViewById(R.id.more_webview);
		// Replaying a successful load through the client callbacks is what the following
		// progress-bar check depends on.
		shadowOf(helpView).performSuccessfulPageLoadClientCallbacks();
		assertFalse(help.findViewById(R.id.load_prgressbar).isShown());
		// every link of the help index opens in the detail screen
		assertTrue(shadowOf(helpView).getWebViewClient().shouldOverrideUrlLoading(helpView,
				"http://m.shop-help.example/help/card.html"));
		HelpCenterDetailActivity detail = start(HelpCenterDetailActivity.class, nextStarted(help));
		assertEquals("http://m.shop-help.example/help/card.html", loaded(detail, R.id.more_webview));

		AboutUsActivity about = start(AboutUsActivity.class, null);
		assertEquals("关于我们", title(about));
		assertEquals("http://m.shop.example/help/about.html", loaded(about, R.id.more_webview));

		RecommendAppActivity apps = start(RecommendAppActivity.class, null);
		assertEquals("精品应用", title(apps));
		assertEquals("http://m.shop.example/help/app.html", loaded(apps, R.id.more_webview));

		// AdWebActivity takes its address only from the "url" extra, so the test supplies its own
		// intent instead of null.
		Intent ad = new Intent(app(), AdWebActivity.class);
		ad.putExtra("url", "http://m.shop.example/ad/1.html");
		assertEquals("http://m.shop.example/ad/1.html", loaded(start(AdWebActivity.class, ad), R.id.ad_webview));

		Intent market = new Intent(app(), MarketInfoWebViewActivity.class);
		market.putExtra("active_url", "http://m.shop.example/market/wh.html");
		market.putExtra("active_title", "武汉领卡点");
		MarketInfoWebViewActivity marketPage = start(MarketInfoWebViewActivity.class, market);
		assertEquals("武汉领卡点", title(marketPage));
		assertEquals("http://m.shop.example/market/wh.html", loaded(marketPage, R.id.market_webview));

		// The action centre loads a fixed address with no extras.
		assertEquals("http://www.baidu.com", loaded(start(ActionCenterActivity.class, null), R.id.webView_actionCenter));
	}

	@Test
	public void promotionPageIsSignedForTheCard() throws Exception {
		// With no account set, the sales address is built with an empty cardId.
		app().setCyvirixAccount(null);
		String anonymous = loaded(start(SalesWebActivity.class, null), R.id.sales_webview);
		assertTrue(anonymous, anonymous.startsWith("http://m.cardshop.example/special/?method=checkSign&v=1.0"
				+ "&callType=android&returnType=json&cardId=&uuid=000000000000000&sign="));
		// The page is fetched over HTTP by HttpUtil, and the absence of the server's sign-error
		// text means the sign was accepted.
		assertFalse(HttpUtil.getReturnStrFromUrl(1, anonymous, null, false).contains("签名错误"));

		logIn("6225880012345678", "123456");
		String signed = loaded(start(SalesWebActivity.class, null), R.id.sales_webview);
		assertTrue(signed, signed.contains("&cardId=6225880012345678&"));
		assertFalse(HttpUtil.getReturnStrFromUrl(1, signed, null, false).contains("签名错误"));
		// the server refuses a sign made with another key
		String forged = signed.substring(0, signed.indexOf("&sign=")) + anonymous.substring(anonymous.indexOf("&sign="));
		assertTrue(HttpUtil.getReturnStrFromUrl(1, forged, null, false).contains("签名错误"));
	}
}
