/*
 * Drives third-party login with Robolectric. A tap on the login screen starts the authorising
 * screen, which finishes itself. It then either starts the success screen, for an identity with no
 * linked account, or starts nothing and logs straight into the linked account. thirdLogin and
 * unboundIdentity give both tests the same opening, and the second leaves the identity unlinked by
 * unbinding it on the settings screen when needed.
 */
package com.cyvirix.accounta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cyvirix.R;
import com.cyvirix.activity.BindCyvirixCardActivity;
import com.cyvirix.activity.LoginActivity;
import com.cyvirix.activity.SetActivity;
import com.cyvirix.activity.ThirdLoginActivity;
import com.cyvirix.activity.ThirdLoginSuccessActivity;
import com.cyvirix.model.CyvirixAccount;
import com.cyvirix.util.PrefUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ThirdLoginTest extends Accounts {

	/** Taps QQ or Weibo on the login screen and waits until the authorising screen is done. */
	private static ThirdLoginActivity thirdLogin(int button) {
		// Flag 1 is the same value the My tab passes when a logged-out row opens login.
		LoginActivity login = start(LoginActivity.class,
				new Intent(app(), LoginActivity.class).putExtra("login_from_flag", 1));
		login.findViewById(button).performClick();
		final ThirdLoginActivity third = start(ThirdLoginActivity.class, next(login, ThirdLoginActivity.class));
		assertEquals("授权", title(third));
		// The outcome is only known once the screen finishes itself, so callers read what it
		// started after this wait.
		waitUntil(new Condition() {
			public boolean holds() {
				return third.isFinishing();
			}
		});
		return third;
	}

	/** The server keeps links across tests: a stand-in identity still bound is unbound first. */
	private static Intent unboundIdentity(int button, int unbindRow) {
		// A null next screen means the identity is already linked and was logged in directly, as
		// the QQ test's second login shows.
		Intent next = nextStarted(thirdLogin(button));
		if (next == null) {
			clickForToast(start(SetActivity.class, null), unbindRow, "解绑成功！");
			next = nextStarted(thirdLogin(button));
		}
		assertEquals(ThirdLoginSuccessActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void qqBindsACardThenLogsInAndIsUnbound() {
		Intent intent = unboundIdentity(R.id.login_qq, R.id.unbind_QQ_layout);
		assertEquals("qq-standin-openid", intent.getStringExtra("openid"));
		ThirdLoginSuccessActivity success = start(ThirdLoginSuccessActivity.class, intent);
		assertEquals("授权成功", title(success));
		success.findViewById(R.id.go_bind_btn).performClick();
		BindCyvirixCardActivity bind = start(BindCyvirixCardActivity.class,
				next(success, BindCyvirixCardActivity.class));
		// Three binds run in order. A ten-digit number gets the wrong-number-or-password toast.
		// The full number with password 000000 gets a failed bind that sets no account. Password
		// 123456 then binds.
		type(bind, R.id.username_et, "6225880012");
		clickForToast(bind, R.id.bind_btn, "卡号或密码错误");
		type(bind, R.id.username_et, "6225880012345678");
		type(bind, R.id.pwd_et, "000000");
		clickForToast(bind, R.id.bind_btn, "绑定失败");
		assertNull(app().getCyvirixAccount());
		type(bind, R.id.pwd_et, "123456");
		clickForToast(bind, R.id.bind_btn, "成功绑定雅酷卡");
		// Runs the work queued behind the success toast, after which the account holds the card
		// and both screens have finished.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("6225880012345678", app().getCyvirixAccount().getCardId());
		assertTrue(bind.isFinishing());
		assertTrue(success.isFinishing());

		// With the local account cleared, the second QQ login starts nothing, toasts success and
		// restores the bound card from the link alone.
		app().setCyvirixAccount(null);
		assertNull(nextStarted(thirdLogin(R.id.login_qq)));
		assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
		assertEquals("6225880012345678", app().getCyvirixAccount().getCardId());

		SetActivity set = start(SetActivity.class, null);
		clickForToast(set, R.id.unbind_QQ_layout, "解绑成功！");
		// The second unbind fails because the link is already gone, and with no account set the
		// row asks for login instead.
		clickForToast(set, R.id.unbind_QQ_layout, "解绑失败！");
		app().setCyvirixAccount(null);
		clickForToast(start(SetActivity.class, null), R.id.unbind_QQ_layout, "请先登录，登录后可解绑！");
	}

	@Test
	public void weiboSkipsToACardlessAccount() {
		final ThirdLoginSuccessActivity success = start(ThirdLoginSuccessActivity.class,
				unboundIdentity(R.id.login_sina_weibo, R.id.unbind_sina_layout));
		assertNotEquals(View.VISIBLE, success.findViewById(R.id.top_back_button).getVisibility());
		success.findViewById(R.id.jump_btn).performClick();
		waitUntil(new Condition() {
			public boolean holds() {
				return success.isFinishing();
			}
		});
		CyvirixAccount account = app().getCyvirixAccount();
		assertEquals(0, account.getStatus());
		assertEquals("weibo_user_1000000001", account.getNickname());
		assertEquals("weibo_user_1000000001", PrefUtil.getStringPref(success, "third_nickname"));

		app().setCyvirixAccount(null);
		assertNull(nextStarted(thirdLogin(R.id.login_sina_weibo)));
		assertEquals(account.getCardId(), app().getCyvirixAccount().getCardId());
	}
}
