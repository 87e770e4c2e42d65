package com.cyvirix.accounta;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.cyvirix.AppTestBase;
import com.cyvirix.CyvirixApplication;
import com.cyvirix.R;
import com.cyvirix.model.CyvirixAccount;
import com.cyvirix.parser.MyCyvirixJSONParser;
import com.cyvirix.parser.RegisterJSONParser;
import com.cyvirix.server.StubServer;

import java.util.Random;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the account tests: fresh phone accounts, the logged-in account, typing and clicking. */
abstract class Accounts extends AppTestBase {

	static CyvirixApplication app() {
		return (CyvirixApplication) RuntimeEnvironment.getApplication();
	}

	static String newPhone() {
		return "139" + (10000000 + new Random().nextInt(90000000));
	}

	/** Registers a fresh phone account through the app's parser, reading the SMS code from the stand-in. */
	static String register(String pwd) {
		String phone = newPhone();
		RegisterJSONParser.getPhoneAuthCode(phone);
		assertEquals("注册成功", RegisterJSONParser.register(StubServer.lastCode(phone), phone, pwd).getMessage());
		return phone;
	}

	/** Logs in through the app's parser and keeps the account on the application, as LoginActivity does. */
	static CyvirixAccount logIn(String username, String pwd) throws Exception {
		CyvirixAccount account = MyCyvirixJSONParser.login(username, pwd);
		app().setCyvirixAccount(account);
		return account;
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Clicks the view and waits for the toast it shows. */
	static void clickForToast(Activity activity, int id, String toast) {
		ShadowToast.reset();
		activity.findViewById(id).performClick();
		waitForToast(toast);
	}

	/** Waits for the next activity the screen starts and checks its class. */
	static Intent next(final Activity activity, Class<?> expected) {
		final Intent[] next = new Intent[1];
		waitUntil(new Condition() {
			public boolean holds() {
				return (next[0] = nextStarted(activity)) != null;
			}
		});
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	static String title(Activity activity) {
		return text(activity.getWindow().getDecorView(), R.id.top_title_textview);
	}

	static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
