/*
 * Exercises the shell around MainActivity: the four tab indicators, the sliding right menu,
 * leaving with Back twice, and the version check that runs at start. Tab backgrounds are compared
 * through Robolectric shadows by the drawable resource each was created from. To observe the exit,
 * a SecurityManager is installed that turns System.exit into an exception. The update check sees a
 * chosen versionName because the shadow package manager's info is edited before the activity
 * starts; mainWithVersion then waits on the private updateTask by reflection until it has
 * finished.
 */
package com.cyvirix.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;

import com.cyvirix.R;
import com.cyvirix.activity.MainActivity;

import java.lang.reflect.Field;
import java.security.Permission;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The main shell: tabs, right menu, Back twice, and the update check. */
public class MainShellTest extends ShellBase {

	@Test
	public void tabsShowTheirBackgroundsAndTheMenuOpensAndCloses() {
		MainActivity main = mainIn(4201, "武汉").get();
		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		int[] on = { R.drawable.btn_home_on, R.drawable.btn_buyer_on, R.drawable.btn_myyaku_on, R.drawable.btn_more_on };
		int[] off = { R.drawable.btn_home_off, R.drawable.btn_buyer_off, R.drawable.btn_myyaku_off, R.drawable.btn_more_off };
		// Going from tab 3 down to 0 makes each tab the current one once; on every pass only index
		// current may use its "on" drawable and the other three their "off" one.
		for (int current = 3; current >= 0; current--) {
			tabs.setCurrentTab(current);
			for (int i = 0; i < 4; i++)
				assertEquals(i == current ? on[i] : off[i], shadowOf(shadowOf(shadowOf(tabs).getSpecByTag("tab" + (i + 1)))
						.getIndicatorAsView().findViewById(R.id.tabName_textview).getBackground()).getCreatedFromResId());
		}
		tap(home(main), R.id.add_myarea_layout);
		assertTrue(main.isMenuShowing());
		tap(menu(main), R.id.top_right_button);
		assertFalse(main.isMenuShowing());
	}

	@Test
	public void backTwiceLeavesButNotWhileTheMenuShowsOrAfterAPause() throws Exception {
		MainActivity main = mainIn(4201, "武汉").get();
		tap(home(main), R.id.add_myarea_layout);
		// While the menu shows, Back only closes it: no toast yet, so it does not count as the
		// first of the two presses.
		back(main);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(main.isMenuShowing());
		back(main);
		// The next Back is the first press of the pair and shows the exit toast.
		assertEquals("再按一次退出雅酷卡", ShadowToast.getTextOfLatestToast());
		Thread.sleep(1600);
		// After 1.6 s of real time the press no longer pairs with the previous one: it only shows
		// the toast again (two in all) and the activity keeps running.
		back(main);
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(main.isFinishing());
		SecurityManager before = System.getSecurityManager();
		// checkPermission is left empty so that installing this manager and restoring the old one
		// are allowed; checkExit throws with the status so System.exit(0) can be seen without
		// stopping the JVM.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// This press comes right after the one before, so it leaves; if exit is never called
			// the catch is skipped and only isFinishing is checked below.
			back(main);
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		assertTrue(main.isFinishing());
	}

	@Test
	public void updateDialogForNewerVersionForcedOneClosesNoneWhenCurrent() throws Exception {
		// With versionName 0.95 the dialog is cancelable; its positive button starts an
		// ACTION_VIEW intent, and its negative one only closes the dialog.
		MainActivity main = mainWithVersion("0.95");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检测到新版本，立即更新？", shadowOf(dialog).getMessage());
		assertTrue(shadowOf(dialog).isCancelable());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(0);
		Intent download = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idleFor(0);
		assertFalse(main.isFinishing());

		main = mainWithVersion("0.8");
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// With 0.8 the update is forced: the dialog cannot be cancelled and its negative button
		// finishes the activity.
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idleFor(0);
		assertTrue(main.isFinishing());

		// Clearing the latest dialog lets the null check for "1.0" tell that no new dialog was
		// shown.
		ShadowAlertDialog.reset();
		mainWithVersion("1.0");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	private static MainActivity mainWithVersion(String version) throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// The versionName is set before the activity exists, so the update check reads it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).versionName = version;
		final MainActivity main = mainIn(4201, "武汉").get();
		final Field task = MainActivity.class.getDeclaredField("updateTask");
		task.setAccessible(true);
		waitUntil(() -> {
			try {
				return ((AsyncTask<?, ?, ?>) task.get(main)).getStatus() == AsyncTask.Status.FINISHED;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		// Once the task is FINISHED, runs any main-looper work still pending, so the caller reads
		// the dialog in its final state.
		idleFor(0);
		return main;
	}

	private static void back(MainActivity main) {
		// A full press, down then up, then an idle so toasts and menu changes land before the
		// caller asserts.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idleFor(0);
	}
}
