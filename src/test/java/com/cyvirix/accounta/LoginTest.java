/*
 * Exercises LoginActivity against the server: the input checks that refuse a card or phone number
 * before any request, a wrong password, a card login with flag 2 that goes on to
 * SaveAppTimesActivity, and a phone login followed by a logout from the main screen's account tab.
 * login builds the screen's intent. The tests check results through the application's account, the
 * saved prefs and the next started activity.
 */
package com.cyvirix.accounta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;

import com.cyvirix.CyvirixApplication;
import com.cyvirix.R;
import com.cyvirix.activity.LoginActivity;
import com.cyvirix.activity.MainActivity;
import com.cyvirix.activity.SaveAppTimesActivity;
import com.cyvirix.util.PrefUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends Accounts {

	private static LoginActivity login(int fromFlag) {
		Intent intent = new Intent(app(), LoginActivity.class).putExtra("login_from_flag", fromFlag);
		// Only flag 2 carries a provider id; the card test expects it back as the "id" extra of
		// the next screen.
		if (fromFlag == 2) {
			intent.putExtra("provider_id", "1001");
		}
		return start(LoginActivity.class, intent);
	}

	@Test
	public void badInputAndWrongPasswordAreRefused() {
		LoginActivity login = login(1);
		assertEquals("登录", title(login));
		// The card number is refused when empty and at 11 and 20 digits; the 16-digit number in
		// the next test is accepted.
		clickForToast(login, R.id.login_button, "请填写卡号");
		type(login, R.id.username_et, "62258800123");
		clickForToast(login, R.id.login_button, "卡号错误");
		type(login, R.id.username_et, "62258800123456789012");
		clickForToast(login, R.id.login_button, "卡号错误");
		// Switches the same field to phone mode, shown by its hint changing.
		login.findViewById(R.id.login_by_phone_num_btn).performClick();
		assertEquals("请填写手机号", ((android.widget.EditText) login.findViewById(R.id.username_et)).getHint());
		type(login, R.id.username_et, "");
		clickForToast(login, R.id.login_button, "请填写手机号");
		// Ten digits and a number starting 12 are refused; 13800138000 passes the format check,
		// and the empty password is refused next.
		type(login, R.id.username_et, "1380013800");
		clickForToast(login, R.id.login_button, "手机号错误");
		type(login, R.id.username_et, "12800138000");
		clickForToast(login, R.id.login_button, "手机号错误");
		type(login, R.id.username_et, "13800138000");
		clickForToast(login, R.id.login_button, "请正确填写密码");
		type(login, R.id.pwd_et, "wrong-password");
		// Only this attempt reaches the server, whose refusal leaves no account set and keeps the
		// screen open.
		clickForToast(login, R.id.login_button, "登录失败");
		assertNull(app().getCyvirixAccount());
		assertFalse(login.isFinishing());
	}

	@Test
	public void cardLoginFromAReviewGoesOnToTheReview() {
		LoginActivity login = login(2);
		type(login, R.id.username_et, "6225880012345678");
		type(login, R.id.pwd_et, "123456");
		clickForToast(login, R.id.login_button, "登录成功");
		assertEquals("6225880012345678", app().getCyvirixAccount().getCardId());
		assertEquals("123456", PrefUtil.getStringPref(login, "userpwd"));
		// The password field is cleared after a successful login, while the pref keeps the
		// password.
		assertEquals("", text(login, R.id.pwd_et));
		assertEquals("1001", next(login, SaveAppTimesActivity.class).getStringExtra("id"));
		assertTrue(login.isFinishing());
	}

	@Test
	public void logoutFromTheMyCardTab() throws Exception {
		// Sets the static city code the main screen starts with; 4201 is the code laterRun saves
		// for the same city.
		CyvirixApplication.cityCode = 4201;
		String phone = register("abc123");
		LoginActivity login = login(1);
		login.findViewById(R.id.login_by_phone_num_btn).performClick();
		type(login, R.id.username_et, phone);
		type(login, R.id.pwd_et, "abc123");
		clickForToast(login, R.id.login_button, "登录成功");
		assertEquals(phone, app().getCyvirixAccount().getPhone());
		assertTrue(login.isFinishing());

		MainActivity main = start(MainActivity.class, null);
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		shadowOf(Looper.getMainLooper()).idle();
		View logined = main.findViewById(R.id.logined_view);
		assertEquals(View.VISIBLE, logined.getVisibility());
		logined.findViewById(R.id.top_left_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The confirmation is an AlertDialog, and its positive button performs the logout.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("是否注销登录？", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(app().getCyvirixAccount());
		// The default is true, so the assertion also fails if the pref was removed instead of set
		// to false.
		assertFalse(PrefUtil.getBooleanPref(main, "is_logined_cyvirix_accout", true));
		assertEquals(View.VISIBLE, main.findViewById(R.id.no_logined_view).getVisibility());
		assertEquals(View.GONE, logined.getVisibility());
	}
}
