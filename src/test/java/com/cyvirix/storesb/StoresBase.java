/*
 * Test steps shared by the package: logIn starts the LoginActivity that next returns for the given
 * screen, enters the seed card number and password, clicks login and waits for the success toast;
 * drawable and shown read a view's image resource and visibility.
 */
package com.cyvirix.storesb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import com.cyvirix.AppTestBase;
import com.cyvirix.R;
import com.cyvirix.activity.LoginActivity;

/** Steps shared by this package's tests. */
abstract class StoresBase extends AppTestBase {

	/** Logs the seed card in through the LoginActivity the screen started. */
	static LoginActivity logIn(Activity from) {
		LoginActivity login = start(LoginActivity.class, next(from, LoginActivity.class));
		type(login, R.id.username_et, "6225880012345678");
		type(login, R.id.pwd_et, "123456");
		login.findViewById(R.id.login_button).performClick();
		waitForToast("登录成功");
		return login;
	}

	/**
	 * Robolectric's shadow gives the resource id the drawable was created from; the view must be
	 * an ImageView or the cast throws.
	 */
	static int drawable(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).isShown();
	}
}
