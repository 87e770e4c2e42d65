/*
 * Drives the app's share screens for Sina Weibo and Tencent QQ. The recommend-to-friend screen
 * opens MoreShareWebActivity with a share_to_flag, and the store screen opens ShareWebActivity
 * from sheet cells 0 and 1. Each screen shows a prefilled text, which the test extends with a
 * random UUID before sending so that waitForShare can match this exact post among earlier ones.
 * Sign-in state lives in PrefUtil preferences (a Weibo token, and a QQ open id, token and expiry).
 * The tests seed or read these so that a send either goes through sign-in first or posts at once.
 */
package com.cyvirix.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.cyvirix.R;
import com.cyvirix.activity.MoreShareWebActivity;
import com.cyvirix.activity.RecommendToFriendActivity;
import com.cyvirix.activity.ShareWebActivity;
import com.cyvirix.activity.StoreSingleActivity;
import com.cyvirix.util.PrefUtil;
import com.weibo.sdk.android.Oauth2AccessToken;

import java.util.UUID;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WeiboShareTest extends MoreBase {

	/** Sends the editor's text with a unique tail added; returns what was sent. */
	static String send(android.app.Activity share) {
		// append keeps the prefilled text, so the returned string is the original text plus a
		// space and the UUID.
		EditText editor = (EditText) share.findViewById(R.id.share_content_editext);
		editor.append(" " + UUID.randomUUID());
		share.findViewById(R.id.top_send_button).performClick();
		// Idling the main looper runs the work posted by the send click before the text is read
		// and before callers check toasts or isFinishing.
		shadowOf(Looper.getMainLooper()).idle();
		return editor.getText().toString();
	}

	@Test
	public void recommendsTheAppOnSinaAndTencent() {
		RecommendToFriendActivity friends = start(RecommendToFriendActivity.class, null);
		friends.findViewById(R.id.send_sina_layout).performClick();
		MoreShareWebActivity share = start(MoreShareWebActivity.class, next(friends, MoreShareWebActivity.class));
		assertEquals("微博", title(share));
		assertEquals("我正在用使用@ 雅酷卡 ,刷雅酷卡看电影、吃饭天天有折扣，用雅酷卡客户端，找折扣更方便",
				text(share, R.id.share_content_editext));
		// without a token the first send only signs in through the Weibo stand-in
		send(share);
		// After this first send the token is valid but the screen stays open; only the second send
		// posts and finishes it.
		assertTrue(PrefUtil.getWeiboAccessToken(share).isSessionValid());
		assertFalse(share.isFinishing());
		String text = send(share);
		assertEquals("请求已发送", ShadowToast.getTextOfLatestToast());
		assertTrue(share.isFinishing());
		waitForShare("01", text);

		friends.findViewById(R.id.send_tencent_layout).performClick();
		Intent tencent = nextStarted(friends);
		// Flag 1 selects Tencent; the default of -1 makes a missing extra fail the check.
		assertEquals(1, tencent.getIntExtra("share_to_flag", -1));
		share = start(MoreShareWebActivity.class, tencent);
		assertEquals("我正在用@雅酷  ,刷雅酷卡看电影、吃饭天天有折扣，用雅酷卡客户端，找折扣更方便",
				text(share, R.id.share_content_editext));
		// the QQ stand-in signs in and the post goes out at once
		text = send(share);
		// The QQ path signs in and posts within a single send, saving the open id along the way.
		assertEquals("qq-standin-openid", PrefUtil.getStringPref(share, "qq_open_id"));
		assertEquals("请求已发送", ShadowToast.getTextOfLatestToast());
		assertTrue(share.isFinishing());
		waitForShare("02", text);
	}

	@Test
	public void anExpiredQqSignInSignsInAgain() {
		PrefUtil.savePref(app(), "qq_open_id", "old-openid");
		PrefUtil.savePref(app(), "qq_access_token", "old-token");
		// signed in ninety-one days ago, so the ninety-day token ran out yesterday
		PrefUtil.savePref(app(), "qq_session_expire", String.valueOf(System.currentTimeMillis() - 86400000L));
		Intent tencent = new Intent(app(), MoreShareWebActivity.class).putExtra("share_to_flag", 1);
		// The stored expiry lies before now, so this send signs in again and replaces the old
		// token before posting under code "02".
		String text = send(start(MoreShareWebActivity.class, tencent));
		assertEquals("qq-standin-token", PrefUtil.getStringPref(app(), "qq_access_token"));
		waitForShare("02", text);
	}

	@Test
	public void sharesAStoreOnSinaAndTencent() {
		// Seeding a Weibo token up front lets the Sina store share post on its first send without
		// a sign-in step.
		PrefUtil.saveWeiboAccessToken(app(), new Oauth2AccessToken("t", "3600"));
		StoreSingleActivity store = openStore("420003");
		// flag is both the sheet cell index and the switch between Sina (text with "好店网", code
		// "01") and Tencent (code "02").
		for (int flag = 0; flag < 2; flag++) {
			store.findViewById(R.id.top_right_button).performClick();
			tapCell(flag);
			ShareWebActivity share = start(ShareWebActivity.class, next(store, ShareWebActivity.class));
			assertEquals(flag == 0 ? "我在@ 好店网 看到一家店不错，我们去这里吧：巴厘龙虾(街道口店) 珞喻路1号"
					: "我在@好店  看到一家店不错，我们去这里吧：巴厘龙虾(街道口店) 珞喻路1号",
					text(share, R.id.share_content_editext));
			String text = send(share);
			assertEquals("请求已发送", ShadowToast.getTextOfLatestToast());
			assertTrue(share.isFinishing());
			waitForShare(flag == 0 ? "01" : "02", text);
		}
	}
}
