package com.cyvirix.accountb;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvirix.AppTestBase;
import com.cyvirix.CyvirixApplication;
import com.cyvirix.helper.CyvirixPrefHelper;
import com.cyvirix.model.CyvirixAccount;
import com.cyvirix.parser.MyCyvirixJSONParser;
import com.cyvirix.util.PrefUtil;

import org.robolectric.RuntimeEnvironment;

/** Logs in as LoginActivity does, and reads the texts a screen shows. */
abstract class AccountTestBase extends AppTestBase {
	static final String CARD = "6225880012345678";
	static final String NOT_ACTIVATED_CARD = "6225880087654321";

	static CyvirixApplication app() {
		return (CyvirixApplication) RuntimeEnvironment.getApplication();
	}

	static CyvirixAccount login(String card, String pwd) throws Exception {
		CyvirixAccount account = MyCyvirixJSONParser.login(card, pwd);
		PrefUtil.savePref(app(), "userpwd", pwd);
		CyvirixPrefHelper.saveCyvirixAccount(app(), account);
		app().setCyvirixAccount(account);
		return account;
	}

	static String shown(View view) {
		StringBuilder texts = new StringBuilder();
		collect(view, texts);
		return texts.toString();
	}

	private static void collect(View view, StringBuilder texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append('[').append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
