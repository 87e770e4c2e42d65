/*
 * Shared helpers for the store list screens. They read the names a list shows, wait for loads and
 * for rows to change, choose options in a screen's filter dialogs, and simulate pull-to-refresh on
 * PullToRefreshListView. Rows are read by building each adapter view and taking its
 * provider_name_tv text, skipping header and footer positions, so they follow the adapter's data,
 * not what is scrolled into view. A load counts as done when the progress bar is gone, and a pull
 * when the private header and footer texts, read by reflection, no longer say it is loading.
 * retriesFailedPulls puts these together into one scenario any list screen can run.
 */
package com.cyvirix.storesa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvirix.AppTestBase;
import com.cyvirix.CyvirixApplication;
import com.cyvirix.R;
import com.cyvirix.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** What the user sees of the store list screens, and the gestures that drive them. */
public abstract class ListScreens extends AppTestBase {

	/**
	 * The list ids of each two-level dialog, left then right, in the order pick taps them.
	 */
	static final int[] RANGES = { R.id.range_listview, R.id.range_sub_listview };
	static final int[] CATEGORIES = { R.id.category_listview, R.id.category_sub_listview };

	/** Store names shown by the list's rows, in order. */
	public static List<String> rows(ListView list) {
		List<String> names = new ArrayList<String>();
		// With one header, one footer and a count of 12, i runs from 1 to 10: ten store rows.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++)
			names.add(text(list.getAdapter().getView(i, null, list), R.id.provider_name_tv));
		return names;
	}

	static void waitLoaded(final Activity activity) {
		waitUntil(new Condition() {
			public boolean holds() {
				// isShown is false once the bar or any of its parents is not visible, which is how
				// the screens end a load.
				return !activity.findViewById(R.id.load_prgressbar).isShown();
			}
		});
	}

	/** Waits until the list's rows change from what they were. */
	public static List<String> waitRows(final ListView list, final List<String> before) {
		waitUntil(new Condition() {
			public boolean holds() {
				// The adapter is checked first because rows reads it; a reload that brings the
				// same names in the same order never ends the wait.
				return list.getAdapter() != null && !rows(list).equals(before);
			}
		});
		return rows(list);
	}

	/** Makes the city the current one. */
	static void inCity(int city) {
		CyvirixApplication.cityCode = city;
		// Runs work already posted on the main looper before the caller starts a screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps row i (0 = first store) of the list. */
	static void tapRow(ListView list, int i) {
		// Header rows come first in the list's positions, so store i sits at i plus their count.
		tapItem(list, i + list.getHeaderViewsCount());
	}

	/** Opens the dialog behind the label and taps the row in each of its lists, left to right. */
	static void pick(Activity activity, int labelId, int[] listIds, int... rows) {
		activity.findViewById(labelId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// rows[i] is tapped in the list listIds[i], so rows may not be longer than listIds.
		for (int i = 0; i < rows.length; i++)
			tapItem((ListView) dialog.findViewById(listIds[i]), rows[i]);
	}

	/** The label of the dialog row marked as current (orange). */
	static String marked(Activity activity, int labelId, int listId) {
		activity.findViewById(labelId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(listId);
		// Stays null when no row is orange; if several were, the last one would win.
		String found = null;
		int orange = activity.getResources().getColor(R.color.cyvirix_orange);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView tv = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.option_tv);
			if (tv.getCurrentTextColor() == orange)
				found = tv.getText().toString();
		}
		// The dialog is closed without a choice, so the screen's selection stays as it was.
		dialog.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		return found;
	}

	/** Drags the list down from its top and lets go, as a pull-to-refresh. */
	static void pullDown(PullToRefreshListView list) {
		// Scrolls up one full height per item, enough to reach the top of any list before the
		// drag.
		for (int i = 0; i < list.getCount(); i++)
			list.scrollListBy(-list.getHeight());
		long t = SystemClock.uptimeMillis();
		// Down at y = 10, move and up at y = 400 within 100 ms: a 390-pixel drag downward from the
		// top.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	/** Scrolls the list to its end and stops there, which asks for the next page. */
	public static void pullUp(PullToRefreshListView list) {
		// One full height per item reaches the end whatever the list's length; the idle scroll
		// state then tells the list it stopped there.
		for (int i = 0; i < list.getCount(); i++)
			list.scrollListBy(list.getHeight());
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Waits until neither the list's header nor its footer says 正在加载... any more. */
	static void waitPullsDone(final PullToRefreshListView list) {
		// Both texts go into one string so a single contains check covers the header and the
		// footer.
		waitUntil(() -> !(((TextView) ReflectionHelpers.getField(list, "headerText")).getText()
				+ "" + ((TextView) ReflectionHelpers.getField(list, "footerText")).getText()).contains("正在加载"));
	}

	/** A pull-down with the server down: it fails, and the header comes back. */
	public static void failPullDown(PullToRefreshListView list) {
		serverDown();
		pullDown(list);
		waitPullsDone(list);
	}

	/**
	 * With the server down a pull-up and a pull-down fail and leave the rows as they were; with it
	 * back, a pull-up gets the page that failed (up to total rows) and a pull-down page 1 again.
	 */
	public static void retriesFailedPulls(AppTestBase test, PullToRefreshListView list, int total) {
		// For example with 10 rows first and 16 in all: the failed pull-up leaves 10, the retry
		// brings 16 with the first 10 unchanged, the failed pull-down keeps all 16, and the last
		// pull-down goes back to the first 10.
		List<String> first = rows(list);
		serverDown();
		pullUp(list);
		waitPullsDone(list);
		test.serverUp();
		pullUp(list);
		List<String> all = waitRows(list, first);
		assertEquals(total, all.size());
		assertEquals(first, all.subList(0, first.size()));
		failPullDown(list);
		assertEquals(all, rows(list));
		test.serverUp();
		pullDown(list);
		assertEquals(first, waitRows(list, all));
	}
}
