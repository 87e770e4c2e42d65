/*
 * Opens store 420003 and drives its share sheet, then its ask-a-friend sheet, one cell at a time.
 * For each channel it checks what goes out: an SMS compose intent carrying the shared text, WeChat
 * requests with the right scene, title, description and page link, and a QQ share that starts no
 * further activity. The list wx collects WeChat requests across all steps, so each WeChat
 * assertion reads the index equal to the number of requests made before it. The sheet is reopened
 * with its button before every tapCell.
 */
package com.cyvirix.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.cyvirix.R;
import com.cyvirix.activity.StoreSingleActivity;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.util.List;

import org.junit.Test;

public class StoreShareTest extends MoreBase {

	@Test
	public void sharesAndAsksThroughEachCell() throws Exception {
		final StoreSingleActivity store = openStore("420003");
		final List<SendMessageToWX.Req> wx = wxOf(store);
		// The shared text joins store name, address, phone and page link. It is expected three
		// times: in the share report, in the sms_body extra, and again from the ask-a-friend
		// sheet.
		String sms = "看看这家店，巴厘龙虾(街道口店)， 珞喻路1号， 02787881234，更多详情： http://m.cardshop.example/s/420003/";

		// share sheet: 2 SMS, 3 WeChat Moments, 4 QQ, 5 WeChat chat
		store.findViewById(R.id.top_right_button).performClick();
		tapCell(2);
		// The share is confirmed with code "07" and the exact SMS text before the compose intent
		// is taken from the store's started activities.
		waitForShare("07", sms);
		Intent smsTo = nextStarted(store);
		assertEquals(Intent.ACTION_SENDTO, smsTo.getAction());
		assertEquals("smsto:", smsTo.getDataString());
		assertEquals(sms, smsTo.getStringExtra("sms_body"));

		store.findViewById(R.id.top_right_button).performClick();
		tapCell(3);
		// The condition also needs load_prgressbar to be hidden, so the Moments assertions run
		// only once the loading indicator is gone.
		waitUntil(() -> wx.size() == 1 && !store.findViewById(R.id.load_prgressbar).isShown());
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, wx.get(0).scene);
		assertEquals("http://m.cardshop.example/s/420003/", ((WXWebpageObject) wx.get(0).message.mediaObject).webpageUrl);
		assertEquals("巴厘龙虾(街道口店)", wx.get(0).message.title);
		assertEquals("珞喻路1号", wx.get(0).message.description);

		store.findViewById(R.id.top_right_button).performClick();
		tapCell(4); // QQ: the stand-in accepts the share; nothing else opens
		// A null here means the QQ cell started no activity of its own.
		assertNull(nextStarted(store));

		store.findViewById(R.id.top_right_button).performClick();
		tapCell(5);
		waitUntil(() -> wx.size() == 2);
		assertEquals(SendMessageToWX.Req.WXSceneSession, wx.get(1).scene);

		// ask-a-friend sheet: 0 QQ, 1 WeChat chat, 2 SMS
		store.findViewById(R.id.ask_friend).performClick();
		// On this sheet WeChat chat is index 1, not 5 as on the share sheet, so the third request
		// must also be a session share.
		tapCell(1);
		waitUntil(() -> wx.size() == 3);
		assertEquals(SendMessageToWX.Req.WXSceneSession, wx.get(2).scene);
		store.findViewById(R.id.ask_friend).performClick();
		tapCell(2);
		assertEquals(sms, nextStarted(store).getStringExtra("sms_body"));
	}
}
