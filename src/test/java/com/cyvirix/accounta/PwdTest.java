/*
 * Covers the password screens: retrieving the login password by SMS code, retrieving and then
 * changing the six-digit pay password, and changing the login password. Each flow runs on a
 * freshly registered phone account. Screens are chained by starting each next activity with the
 * intent the previous one issued, and every refusal is checked through its toast before the
 * accepted input. A final login through the parser with the new password shows that the server
 * took the change.
 */
package com.cyvirix.accounta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cyvirix.R;
import com.cyvirix.activity.ChangeLoginPwdActivity;
import com.cyvirix.activity.ChangePayPwdActivity;
import com.cyvirix.activity.LoginActivity;
import com.cyvirix.activity.PwdManageActivity;
import com.cyvirix.activity.RetrievePwdActivity;
import com.cyvirix.activity.RetrievePwdNewPwdActivity;
import com.cyvirix.activity.RetrievePwdSendCodeActivity;
import com.cyvirix.parser.MyCyvirixJSONParser;
import com.cyvirix.server.StubServer;

import org.junit.Test;

public class PwdTest extends Accounts {

	/**
	 * Opens password management and checks its title; the pay-password tests set an account with
	 * logIn first.
	 */
	private static PwdManageActivity manage() {
		PwdManageActivity manage = start(PwdManageActivity.class, new Intent(app(), PwdManageActivity.class));
		assertEquals("密码管理", title(manage));
		return manage;
	}

	/** Step 1 and 2 of the retrieval: sends the code to the account's phone and types it in. */
	private static Intent sendCode(Intent retrieveIntent, String phone) {
		RetrievePwdActivity retrieve = start(RetrievePwdActivity.class, retrieveIntent);
		type(retrieve, R.id.card_or_phone_edit, phone);
		retrieve.findViewById(R.id.confirm_btn).performClick();
		RetrievePwdSendCodeActivity sendCode = start(RetrievePwdSendCodeActivity.class,
				next(retrieve, RetrievePwdSendCodeActivity.class));
		// The message masks digits 4 to 7: 13912345678 shows as 139****5678.
		assertEquals("验证码已发送至手机" + phone.substring(0, 3) + "****" + phone.substring(7),
				text(sendCode, R.id.sent_auth_code_msg_tv));
		// Types the code the server last issued for this phone.
		type(sendCode, R.id.auth_code_et, StubServer.lastCode(phone));
		sendCode.findViewById(R.id.confirm_btn).performClick();
		// Returns the new-password screen's intent unstarted, so the caller starts it and checks
		// the hint itself.
		return next(sendCode, RetrievePwdNewPwdActivity.class);
	}

	@Test
	public void retrieveTheLoginPassword() throws Exception {
		String phone = register("abc123");
		LoginActivity login = start(LoginActivity.class,
				new Intent(app(), LoginActivity.class).putExtra("login_from_flag", 1));
		login.findViewById(R.id.forget_pwd_tv).performClick();
		Intent intent = next(login, RetrievePwdActivity.class);
		RetrievePwdActivity retrieve = start(RetrievePwdActivity.class, intent);
		assertEquals("找回登录密码", title(retrieve));
		// Ten digits fail the format check before any request; a fresh number then reaches the
		// server and is unknown.
		type(retrieve, R.id.card_or_phone_edit, "1380013800");
		clickForToast(retrieve, R.id.confirm_btn, "请正确输入卡号或手机号");
		type(retrieve, R.id.card_or_phone_edit, newPhone());
		clickForToast(retrieve, R.id.confirm_btn, "卡号或手机号不存在");
		// A refused number starts no resend countdown, so the later send is not blocked.
		assertEquals(0, app().getRegetAuthCodeCountDown());

		type(retrieve, R.id.card_or_phone_edit, phone);
		retrieve.findViewById(R.id.confirm_btn).performClick();
		Intent sendIntent = next(retrieve, RetrievePwdSendCodeActivity.class);
		RetrievePwdSendCodeActivity sendCode = start(RetrievePwdSendCodeActivity.class, sendIntent);
		shadowOf(Looper.getMainLooper()).idle();
		// The resend button counts down and cannot be clicked while it does.
		assertTrue(text(sendCode, R.id.send_again_btn).endsWith("秒后重新发送"));
		assertFalse(sendCode.findViewById(R.id.send_again_btn).isClickable());
		// A wrong code is not checked on this screen; it is carried on to the new-password screen,
		// and only the final submit fails with the code error.
		type(sendCode, R.id.auth_code_et, "x");
		sendCode.findViewById(R.id.confirm_btn).performClick();
		RetrievePwdNewPwdActivity newPwd = start(RetrievePwdNewPwdActivity.class,
				next(sendCode, RetrievePwdNewPwdActivity.class));
		assertEquals("由6-20位英文、数字加符号组成", text(newPwd, R.id.hint_info_tv));
		// Five characters fail the rule shown in the hint before anything is sent.
		type(newPwd, R.id.new_pwd_edit, "abc12");
		clickForToast(newPwd, R.id.confirm_btn, "请按要求输入新密码！");
		type(newPwd, R.id.new_pwd_edit, "newpass1");
		clickForToast(newPwd, R.id.confirm_btn, "验证码错误");

		// Goes back to the still-open code screen with the right code; the new-password screen is
		// started again from the intent that screen sends.
		type(sendCode, R.id.auth_code_et, StubServer.lastCode(phone));
		sendCode.findViewById(R.id.confirm_btn).performClick();
		newPwd = start(RetrievePwdNewPwdActivity.class, next(sendCode, RetrievePwdNewPwdActivity.class));
		type(newPwd, R.id.new_pwd_edit, "newpass1");
		clickForToast(newPwd, R.id.confirm_btn, "密码修改成功");
		shadowOf(Looper.getMainLooper()).idle();
		// Success finishes the whole chain, including the code screen and the retrieval screen
		// behind it.
		for (Activity screen : new Activity[] { retrieve, sendCode, newPwd }) {
			assertTrue(screen.isFinishing());
		}
		// A parser login with the new password proves the server stored it.
		assertEquals(phone, MyCyvirixJSONParser.login(phone, "newpass1").getPhone());
	}

	@Test
	public void retrieveThenChangeThePayPassword() throws Exception {
		String phone = register("abc123");
		logIn(phone, "abc123");
		PwdManageActivity manage = manage();
		manage.findViewById(R.id.retrieve_pay_password_layout).performClick();
		Intent intent = next(manage, RetrievePwdActivity.class);
		// Flag 1 selects the pay-password retrieval, as the title checked next shows.
		assertEquals(1, intent.getIntExtra("flag", -1));
		// This screen is started only to check its title; sendCode starts its own from the same
		// intent.
		assertEquals("找回消费密码", title(start(RetrievePwdActivity.class, intent)));
		RetrievePwdNewPwdActivity newPwd = start(RetrievePwdNewPwdActivity.class, sendCode(intent, phone));
		assertEquals("由6位数字组成", text(newPwd, R.id.hint_info_tv));
		// Letters and five digits are both refused by the six-digit rule.
		type(newPwd, R.id.new_pwd_edit, "12ab56");
		clickForToast(newPwd, R.id.confirm_btn, "请按要求输入6位数字新密码！");
		type(newPwd, R.id.new_pwd_edit, "12345");
		clickForToast(newPwd, R.id.confirm_btn, "请按要求输入6位数字新密码！");
		type(newPwd, R.id.new_pwd_edit, "246810");
		clickForToast(newPwd, R.id.confirm_btn, "密码修改成功");
		shadowOf(Looper.getMainLooper()).idle();
		// Success also finishes the management screen the flow began from.
		assertTrue(manage.isFinishing());

		logIn(phone, "abc123"); // the login password stays
		manage = manage();
		manage.findViewById(R.id.change_pay_password_layout).performClick();
		ChangePayPwdActivity change = start(ChangePayPwdActivity.class, next(manage, ChangePayPwdActivity.class));
		assertEquals("修改消费密码", title(change));
		// The checks run in order: empty current password, new password format, length, match with
		// the repeat, and only then the server's check of the current one; five digits get a
		// different toast from a letter.
		clickForToast(change, R.id.confirm_btn, "请输入当前密码！");
		type(change, R.id.now_pwd_edit, "000000");
		type(change, R.id.new_pwd_edit, "12a456");
		clickForToast(change, R.id.confirm_btn, "请按要求输入6位数字新密码！");
		type(change, R.id.new_pwd_edit, "12345");
		clickForToast(change, R.id.confirm_btn, "请按要求输入6位！");
		type(change, R.id.new_pwd_edit, "135790");
		type(change, R.id.again_new_pwd_edit, "135791");
		clickForToast(change, R.id.confirm_btn, "两次输入的新密码需相同！");
		type(change, R.id.again_new_pwd_edit, "135790");
		clickForToast(change, R.id.confirm_btn, "原密码错误");
		// 246810 is the pay password the retrieval above set.
		type(change, R.id.now_pwd_edit, "246810");
		clickForToast(change, R.id.confirm_btn, "密码修改成功");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(change.isFinishing());
		assertTrue(manage.isFinishing());
	}

	@Test
	public void changeTheLoginPassword() throws Exception {
		String phone = register("abc123");
		logIn(phone, "abc123");
		PwdManageActivity manage = manage();
		manage.findViewById(R.id.change_login_password_layout).performClick();
		ChangeLoginPwdActivity change = start(ChangeLoginPwdActivity.class,
				next(manage, ChangeLoginPwdActivity.class));
		assertEquals("修改登录密码", title(change));
		clickForToast(change, R.id.confirm_btn, "请输入当前密码！");
		// A wrong current password passes every local check, so the server refuses it last.
		type(change, R.id.now_pwd_edit, "wrong1");
		type(change, R.id.new_pwd_edit, "abc12");
		clickForToast(change, R.id.confirm_btn, "请按要求输入新密码！");
		type(change, R.id.new_pwd_edit, "abc1234");
		type(change, R.id.again_new_pwd_edit, "abc1235");
		clickForToast(change, R.id.confirm_btn, "两次输入的新密码需相同！");
		type(change, R.id.again_new_pwd_edit, "abc1234");
		clickForToast(change, R.id.confirm_btn, "原密码错误");
		type(change, R.id.now_pwd_edit, "abc123");
		clickForToast(change, R.id.confirm_btn, "密码修改成功");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(change.isFinishing());
		// A parser login with the changed password confirms the server stored it.
		assertEquals(phone, MyCyvirixJSONParser.login(phone, "abc1234").getPhone());
	}
}
