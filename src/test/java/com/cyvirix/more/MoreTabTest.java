/*
 * Tests the More tab and the Weibo sign-in screen. The first test opens the main screen on its
 * fourth tab and presses each row, checking the screen it starts. It then confirms the service
 * call dialog and follows the Weibo account twice: the first press signs in and the second reports
 * that it is followed. The second test starts the Weibo screen with no token.
 */
package com.cyvirix.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;

import com.cyvirix.R;
import com.cyvirix.activity.AboutUsActivity;
import com.cyvirix.activity.FocusOnSina;
import com.cyvirix.activity.HelpCenterActivity;
import com.cyvirix.activity.MainActivity;
import com.cyvirix.activity.RecommendAppActivity;
import com.cyvirix.activity.RecommendProviderActivity;
import com.cyvirix.activity.RecommendToFriendActivity;
import com.cyvirix.activity.SetActivity;
import com.cyvirix.util.PrefUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MoreTabTest extends MoreBase {

	@Test
	public void eachRowOpensItsScreenAndWeiboIsFollowed() {
		// Starts the main screen for city code 4201 and its city name.
		MainActivity main = mainIn(4201, "武汉").get();
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		shadowOf(Looper.getMainLooper()).idle();
		View more = main.getSupportFragmentManager().findFragmentByTag("tab4").getView();
		// Drains any intent started during startup, so each next() below sees only the intent its
		// row started.
		nextStarted(main); // anything the start opened

		int[] rows = { R.id.recommend_layout, R.id.recommend_provider_layout, R.id.app_layout,
				R.id.help_center_layout, R.id.about_layout, R.id.top_right_button };
		Class<?>[] screens = { RecommendToFriendActivity.class, RecommendProviderActivity.class,
				RecommendAppActivity.class, HelpCenterActivity.class, AboutUsActivity.class, SetActivity.class };
		// The rows and screens arrays pair up by index, so each press must start exactly the class
		// at the same position.
		for (int i = 0; i < rows.length; i++) {
			more.findViewById(rows[i]).performClick();
			next(main, screens[i]);
		}

		more.findViewById(R.id.call_layout).performClick();
		AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("现在拨打客服电话？", shadowOf(call).getMessage().toString());
		// Only the positive button places the call. The looper is run so the started ACTION_CALL
		// intent can be read.
		call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = nextStarted(main);
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());

		// follow our Weibo: the first tap signs in through the Weibo stand-in, the second says it is followed
		more.findViewById(R.id.attention_myweibo_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The first press must leave a valid token and show no toast.
		assertTrue(PrefUtil.getWeiboAccessToken(main).isSessionValid());
		assertNull(ShadowToast.getTextOfLatestToast());
		more.findViewById(R.id.attention_myweibo_layout).performClick();
		assertEquals("已关注", ShadowToast.getTextOfLatestToast());

		// FocusOnSina closes at once when the stored token is valid
		FocusOnSina focus = start(FocusOnSina.class, null);
		assertTrue(focus.isFinishing());
	}

	@Test
	public void focusOnSinaSignsInWithoutAToken() {
		FocusOnSina focus = start(FocusOnSina.class, null);
		assertEquals("关注新浪微博", title(focus));
		// Starting with no stored token signs in and leaves a valid token. The screen stays open,
		// which is the opposite of the case above.
		assertTrue(PrefUtil.getWeiboAccessToken(focus).isSessionValid());
		assertFalse(focus.isFinishing());
	}
}
