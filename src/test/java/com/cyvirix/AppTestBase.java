/*
 * Gives the tests shared steps on one Robolectric application: start activities fully set up, wait
 * on the main looper for worker threads to answer, read texts from view trees, and follow the
 * intents a screen starts. startServer runs once per test class and records the server address.
 * serverDown overrides the cyvirix.server property, and the @After serverUp puts the recorded
 * address back after every test, so a failed-load test cannot leak into the next. logIn, mainIn
 * and openStore set up app state the way its own screens do.
 */
package com.cyvirix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cyvirix.activity.MainActivity;
import com.cyvirix.activity.StoreSingleActivity;
import com.cyvirix.helper.CyvirixPrefHelper;
import com.cyvirix.model.CyvirixAccount;
import com.cyvirix.parser.MyCyvirixJSONParser;
import com.cyvirix.server.StubServer;
import com.cyvirix.util.PrefUtil;

import java.util.Random;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Base of the app's tests: the backend stand-in runs in-process and the location stand-in
 * reports Wuhan, so the app's own code talks to them as it would to the real services.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * The address StubServer.start returned; shared by all tests of the class and restored after
	 * each test.
	 */
	private static String server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start();
		// Set once per class, before any activity of its tests starts.
		System.setProperty("cyvirix.location", "30.5928,114.3055,武汉市");
	}

	/** Points the app at a port nobody listens on, for failed loads, until serverUp() or the test's end. */
	protected static void serverDown() {
		System.setProperty("cyvirix.server", "http://127.0.0.1:1");
	}

	@After
	public void serverUp() {
		System.setProperty("cyvirix.server", server);
	}

	protected static CyvirixApplication app() {
		return (CyvirixApplication) RuntimeEnvironment.getApplication();
	}

	protected static String newPhone() {
		// An 11-digit number starting 139; the added part ranges over 10000000..99999999, so each
		// call almost surely names an account the server has not seen yet.
		return "139" + (10000000 + new Random().nextInt(90000000));
	}

	/** Logs in through the app's parser and keeps the account as LoginActivity does. */
	protected static CyvirixAccount logIn(String username, String pwd) throws Exception {
		CyvirixAccount account = MyCyvirixJSONParser.login(username, pwd);
		// Saved only after the parser returns, so a login that throws leaves the prefs and the
		// application untouched.
		PrefUtil.savePref(app(), "userpwd", pwd);
		CyvirixPrefHelper.saveCyvirixAccount(app(), account);
		app().setCyvirixAccount(account);
		return account;
	}

	/** Runs the main looper until the condition holds, letting worker threads answer. */
	protected static void waitUntil(Condition condition) {
		// The deadline is on the wall clock because worker threads answer in real time; each pass
		// first runs whatever they posted to the main looper.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds()) {
				return;
			}
			// Checked after the condition, so a condition that holds right at the deadline still
			// passes.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			try {
				// A short sleep lets worker threads progress between passes without a busy spin.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected interface Condition {
		boolean holds();
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
		// setup() runs create, start, post-create, resume and visible, so the returned activity's
		// views are laid out and shown.
		return controller.setup().get();
	}

	/** The main shell of a later run in the given city, with its home tab loaded. */
	protected static ActivityController<MainActivity> mainIn(int city, String name) {
		PrefUtil.savePref(app(), "appstart_activity", "init");
		PrefUtil.savePref(app(), "current_city_code", city);
		PrefUtil.savePref(app(), "current_city_name", name);
		// The application's static city code is set directly here, not restored by rerunning its
		// onCreate as laterRun does.
		CyvirixApplication.cityCode = city;
		final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, null).setup();
		// The home tab counts as loaded once its first channel label has text.
		waitUntil(() -> text(home(main.get()), R.id.channel_1_tv).length() > 0);
		return main;
	}

	protected static View home(MainActivity main) {
		// Looks the fragment up by the tag "tab1"; getView throws a NullPointerException if no
		// fragment holds that tag.
		return main.getSupportFragmentManager().findFragmentByTag("tab1").getView();
	}

	/** Opens a store's detail as the store list does (the id under "ID") and waits for it to load. */
	protected static StoreSingleActivity openStore(String id) {
		Intent intent = new Intent(app(), StoreSingleActivity.class);
		intent.putExtra("ID", id);
		final StoreSingleActivity store = start(StoreSingleActivity.class, intent);
		// Loaded means the progress bar is no longer shown and the collect count has text.
		waitUntil(() -> !store.findViewById(R.id.load_prgressbar).isShown()
				&& text(store, R.id.collect_times_tv).length() > 0);
		// The nearby stores load last: let them finish so the screen is settled before a click.
		waitUntil(() -> ReflectionHelpers.getField(store, "storeNearList") != null);
		// A further 100 ms of real time, still idling the looper, so anything posted right after
		// the nearby list arrives runs too.
		final long settled = System.currentTimeMillis() + 100;
		waitUntil(() -> System.currentTimeMillis() >= settled);
		return store;
	}

	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Waits for the next activity the screen starts and checks its class. */
	protected static Intent next(final Activity activity, Class<?> expected) {
		final Intent[] next = new Intent[1];
		// The lambda stores each polled intent, so the one that ended the wait is returned;
		// getNextStartedActivity removes what it returns, so each call sees the following start.
		waitUntil(() -> (next[0] = nextStarted(activity)) != null);
		// Compares class names, so a wrong screen fails with both names in the message.
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Clicks the item at the position and runs what the click posted. */
	protected static void tapItem(AdapterView<?> list, int position) {
		// The item view is built fresh from the adapter rather than taken from the list, so this
		// also works for positions not laid out; the position doubles as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static String title(Activity activity) {
		return text(activity, R.id.top_title_textview);
	}

	/** The texts the view shows, each in brackets. */
	protected static String texts(View view) {
		StringBuilder texts = new StringBuilder();
		collect(view, texts);
		return texts.toString();
	}

	private static void collect(View view, StringBuilder texts) {
		// isShown also checks the parents, so hidden views and everything under them are skipped.
		if (!view.isShown()) {
			return;
		}
		// Empty texts are left out, so the output lists only labels with content, in tree order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append('[').append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	protected static void waitForToast(final String text) {
		try {
			waitUntil(new Condition() {
				public boolean holds() {
					return text.equals(ShadowToast.getTextOfLatestToast());
				}
			});
		} catch (AssertionError e) {
			// Rethrows with the latest toast text, which tells a wrong message apart from no toast
			// at all (null).
			throw new AssertionError("expected toast " + text + ", latest " + ShadowToast.getTextOfLatestToast());
		}
	}
}
