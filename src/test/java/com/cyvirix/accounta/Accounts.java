/*
 * Account tests build on two steps here: register creates a new phone account through the parsers
 * the screens use, and clickForToast checks a click by the toast it raises.
 */
package com.cyvirix.accounta;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.cyvirix.AppTestBase;
import com.cyvirix.parser.RegisterJSONParser;
import com.cyvirix.server.StubServer;

import org.robolectric.shadows.ShadowToast;

/** Shared steps of the account tests: fresh phone accounts and clicks that answer with a toast. */
abstract class Accounts extends AppTestBase {

	/** Registers a fresh phone account through the app's parser, reading the SMS code from the stand-in. */
	static String register(String pwd) {
		String phone = newPhone();
		RegisterJSONParser.getPhoneAuthCode(phone);
		// The code is read back for the same phone it was requested for; any reply message other
		// than the expected one stops the test here.
		assertEquals("注册成功", RegisterJSONParser.register(StubServer.lastCode(phone), phone, pwd).getMessage());
		return phone;
	}

	/** Clicks the view and waits for the toast it shows. */
	static void clickForToast(Activity activity, int id, String toast) {
		// Reset first, so a toast left from an earlier click with the same text cannot satisfy the
		// wait.
		ShadowToast.reset();
		activity.findViewById(id).performClick();
		waitForToast(toast);
	}
}
