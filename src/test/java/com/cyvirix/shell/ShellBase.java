/*
 * Adds helpers for the shell tests: reaching the right menu's view and tapping views by id. tap
 * runs the main looper's pending work right after the click, so the tests can assert without
 * waiting. idleFor moves the looper clock forward so delayed messages, such as a timeout, run.
 */
package com.cyvirix.shell;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.cyvirix.AppTestBase;
import com.cyvirix.R;
import com.cyvirix.activity.MainActivity;

import java.time.Duration;

/** Views of the main shell, and the taps that drive them. */
abstract class ShellBase extends AppTestBase {

	protected static View menu(MainActivity main) {
		// The menu is the fragment placed in menu_frame; its view holds the lists and the close
		// button.
		return main.getSupportFragmentManager().findFragmentById(R.id.menu_frame).getView();
	}

	protected static void tap(View root, int id) {
		root.findViewById(id).performClick();
		// idle runs only what is due now; delayed work needs idleFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void tapItem(View root, int id, int position) {
		tapItem((AdapterView<?>) root.findViewById(id), position);
	}

	protected static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
