package com.cyvirix.shell;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.cyvirix.AppTestBase;
import com.cyvirix.CyvirixApplication;
import com.cyvirix.R;
import com.cyvirix.activity.MainActivity;
import com.cyvirix.util.PrefUtil;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The main shell of a later run in the given city, with its home tab loaded. */
abstract class ShellBase extends AppTestBase {

	protected static ActivityController<MainActivity> mainIn(int city, String name) {
		PrefUtil.savePref(RuntimeEnvironment.getApplication(), "appstart_activity", "init");
		PrefUtil.savePref(RuntimeEnvironment.getApplication(), "current_city_code", city);
		PrefUtil.savePref(RuntimeEnvironment.getApplication(), "current_city_name", name);
		CyvirixApplication.cityCode = city;
		final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, null).setup();
		waitUntil(() -> text(home(main.get()), R.id.channel_1_tv).length() > 0);
		return main;
	}

	protected static View home(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentByTag("tab1").getView();
	}

	protected static View menu(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.menu_frame).getView();
	}

	protected static void tap(View root, int id) {
		root.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void tapItem(View root, int id, int position) {
		AdapterView<?> list = (AdapterView<?>) root.findViewById(id);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
