/*
 * Tests registration from the login screen with the SMS code, a register request to a server that
 * never answers, and the resend countdown that the code screens share through the application. The
 * second test points the server property at a silent local socket, and the base class's after-test
 * hook restores it.
 */
package com.cyvirix.accounta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cyvirix.R;
import com.cyvirix.activity.GetAuthCodeActivity;
import com.cyvirix.activity.LoginActivity;
import com.cyvirix.activity.RegisterActivity;
import com.cyvirix.activity.RetrievePwdActivity;
import com.cyvirix.activity.RetrievePwdSendCodeActivity;
import com.cyvirix.activity.VerifyAuthCodeActivity;
import com.cyvirix.server.StubServer;

import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Test;

public class RegisterTest extends Accounts {

	@Test
	public void registerWithTheSmsCode() throws Exception {
		String phone = newPhone();
		LoginActivity login = start(LoginActivity.class,
				new Intent(app(), LoginActivity.class).putExtra("login_from_flag", 1));
		login.findViewById(R.id.register_tv).performClick();
		GetAuthCodeActivity get = start(GetAuthCodeActivity.class, next(login, GetAuthCodeActivity.class));
		type(get, R.id.phone_num_etext, phone);
		clickForToast(get, R.id.get_auth_code_btn, "验证码已发送");
		Intent intent = next(get, RegisterActivity.class);
		// The phone number travels to the register screen as the phone_num extra.
		assertEquals(phone, intent.getStringExtra("phone_num"));

		RegisterActivity register = start(RegisterActivity.class, intent);
		assertEquals("手机号：" + phone, text(register, R.id.phone_num_tv));
		String code = StubServer.lastCode(phone);
		// Picks a code sure to differ from the issued one, whichever it was.
		type(register, R.id.auth_code_etext, code.equals("000000") ? "111111" : "000000");
		type(register, R.id.pwd_etext, "abc123");
		clickForToast(register, R.id.regist_btn, "验证码错误");
		type(register, R.id.auth_code_etext, code);
		clickForToast(register, R.id.regist_btn, "注册成功");
		// The login screen from the start is still open and takes the new account.
		login.findViewById(R.id.login_by_phone_num_btn).performClick();
		type(login, R.id.username_et, phone);
		type(login, R.id.pwd_et, "abc123");
		clickForToast(login, R.id.login_button, "登录成功");
		assertEquals(phone, app().getCyvirixAccount().getPhone());

		// Asking for a code again for the now registered number is refused and opens nothing.
		clickForToast(get, R.id.get_auth_code_btn, "该手机号已注册");
		assertNull(nextStarted(get));
	}

	@Test
	public void aSlowServerDoesNotHoldTheRegisterScreen() throws Exception {
		RegisterActivity register = start(RegisterActivity.class,
				new Intent(app(), RegisterActivity.class).putExtra("phone_num", newPhone()));
		// Port 0 lets the system pick a free port; the socket's backlog accepts the connection
		// while nothing reads or replies.
		ServerSocket silent = new ServerSocket(0); // takes the connection and never answers
		System.setProperty("cyvirix.server", "http://127.0.0.1:" + silent.getLocalPort());
		long start = System.currentTimeMillis();
		register.findViewById(R.id.regist_btn).performClick();
		// The click must return within five seconds, so the request cannot hold the main thread
		// until the connection gives up.
		assertTrue(System.currentTimeMillis() - start < 5000);
		// Closing the socket drops the pending connection, and the app is expected to report a
		// network failure.
		silent.close();
		waitForToast("网络连接失败，请稍后重试");
	}

	@Test
	public void theResendCountdownIsShared() {
		GetAuthCodeActivity get = start(GetAuthCodeActivity.class, null);
		type(get, R.id.phone_num_etext, newPhone());
		clickForToast(get, R.id.get_auth_code_btn, "验证码已发送");
		next(get, RegisterActivity.class);
		// The countdown is held by the application, so it is already running when the next screen
		// opens.
		assertTrue(app().getRegetAuthCodeCountDown() > 0);

		VerifyAuthCodeActivity verify = start(VerifyAuthCodeActivity.class, null);
		// Ten seconds later the other screen shows 40 to 49 seconds left, so it picked up the same
		// countdown rather than starting its own.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(text(verify, R.id.reget_auth_code_btn).matches("重发验证码\\(4\\d'\\)"));

		RetrievePwdActivity retrieve = start(RetrievePwdActivity.class,
				new Intent(app(), RetrievePwdActivity.class).putExtra("flag", 0));
		type(retrieve, R.id.card_or_phone_edit, "13800138000");
		// The seconds in the toast are the remaining milliseconds divided by 1000; e.g. 49500
		// gives 49.
		clickForToast(retrieve, R.id.confirm_btn, "请在" + app().getRegetAuthCodeCountDown() / 1000 + "秒后重新发送");
		assertNull(nextStarted(retrieve));

		// Another 51 seconds lets the countdown run out: the button reverts, the count is 0, and
		// the same click now proceeds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));
		assertEquals("重发验证码", text(verify, R.id.reget_auth_code_btn));
		assertEquals(0, app().getRegetAuthCodeCountDown());
		retrieve.findViewById(R.id.confirm_btn).performClick();
		next(retrieve, RetrievePwdSendCodeActivity.class);
	}
}
