/*
 * Tests the discount screen for city 1101, whose two campaigns run on different kinds of day, so
 * each test works out from the device calendar which one is live today. rows reads provider names
 * only once the list is shown and the progress bar is gone, giving waitUntil a settled snapshot.
 * pick opens a filter dialog and taps a row by its label or its index. The main test walks
 * category, date and area filters, a pull-down refresh and a row tap. The other two cover a failed
 * refresh that is retried and a first load that fails.
 */
package com.cyvirix.storesb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.cyvirix.CyvirixApplication;
import com.cyvirix.R;
import com.cyvirix.activity.DiscountActivity;
import com.cyvirix.adapter.BaseArrayAdapter;
import com.cyvirix.activity.StoreSingleActivity;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class DiscountTest extends StoresBase {

	/** The rows shown once loading ends. */
	static String rows(DiscountActivity a) {
		ListView list = (ListView) a.findViewById(R.id.discount_provider_listview);
		StringBuilder sb = new StringBuilder();
		// Returning an empty string while loading or hidden makes conditions such as length() > 0
		// keep waiting instead of matching a stale list.
		if (!list.isShown() || a.findViewById(R.id.load_prgressbar).isShown())
			return "";
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Rows without a provider name view, such as header or footer views, are skipped.
			if (row.findViewById(R.id.provider_name_tv) != null)
				sb.append(sb.length() > 0 ? ", " : "").append(text(row, R.id.provider_name_tv));
		}
		return sb.toString();
	}

	/** Opens a filter dialog and picks the row showing the name, or the row at index when name is null. */
	static String pick(DiscountActivity a, int label, int list, String name, int index) {
		a.findViewById(label).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView lv = (ListView) dialog.findViewById(list);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Each row's view is built from the adapter rather than read from the list's children,
			// so rows outside the laid-out area can still be matched.
			String shown = text(lv.getAdapter().getView(i, null, lv), R.id.option_tv);
			// A name match wins at any index; with a null name only the index decides, so
			// pick(..., null, 3) taps row 3 and returns its label.
			if (shown.equals(name) || (name == null && i == index)) {
				lv.performItemClick(null, i, i);
				return shown;
			}
		}
		throw new AssertionError("no row " + name);
	}

	@Test
	public void filtersRefreshAndRowTap() {
		CyvirixApplication.cityCode = 1101;
		// Beijing: a weekday campaign (海底捞, 朝阳区, 美食) and a weekend one (万达影城, 海淀区, 休闲娱乐).
		Calendar day = Calendar.getInstance();
		// Saturday and Sunday count as weekend; today and other then hold the name, area and
		// category of the live campaign and of the idle one.
		boolean weekend = day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
		String[] weekdays = { "海底捞火锅(国贸店)", "朝阳区", "美食" }, weekends = { "万达影城(中关村店)", "海淀区", "休闲娱乐" };
		final String[] today = weekend ? weekends : weekdays, other = weekend ? weekdays : weekends;
		final DiscountActivity a = start(DiscountActivity.class, new Intent(app(), DiscountActivity.class));
		// Waiting for the recommendList field as well as the rows keeps the next pick from running
		// before that field is set.
		waitUntil(() -> rows(a).length() > 0 && ReflectionHelpers.getField(a, "recommendList") != null);
		assertEquals(today[0], rows(a));
		assertEquals("今天", text(a, R.id.date_tv));
		assertFalse(a.findViewById(R.id.nothing_tv).isShown());

		// Picking the idle campaign's category while today is the selected date leaves nothing to
		// show.
		assertEquals(other[2], pick(a, R.id.recommend_tv, R.id.recommend_listview, other[2], 0));
		waitUntil(() -> a.findViewById(R.id.nothing_tv).isShown());
		assertEquals("没有找到相关商户", text(a, R.id.nothing_tv));
		assertFalse(a.findViewById(R.id.discount_provider_listview).isShown());
		assertEquals(other[2], text(a, R.id.recommend_tv));

		// ahead counts days from today to the first day of the other group, which is the date row
		// picked: on a Friday, Saturday gives 1; on a Saturday, the loop passes Sunday and stops
		// at Monday, giving 2.
		int ahead = 1;
		for (day.add(Calendar.DAY_OF_MONTH, 1); weekend == (day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
				|| day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY); day.add(Calendar.DAY_OF_MONTH, 1))
			ahead++;
		String dayName = pick(a, R.id.date_tv, R.id.order_listview, null, ahead);
		waitUntil(() -> rows(a).equals(other[0]));
		assertEquals(dayName, text(a, R.id.date_tv));

		// Today's area has no match for the other campaign, and the other area brings it back, so
		// the area filter is checked both ways.
		pick(a, R.id.area_tv, R.id.block_listview, today[1], 0);
		waitUntil(() -> a.findViewById(R.id.nothing_tv).isShown());
		pick(a, R.id.area_tv, R.id.block_listview, other[1], 0);
		waitUntil(() -> rows(a).equals(other[0]));
		assertEquals(other[1], text(a, R.id.area_tv));
		ListView list = (ListView) a.findViewById(R.id.discount_provider_listview);
		// The first row after the headers shows the area and then the distance text, joined by
		// four spaces.
		assertEquals(other[1] + "    >100km", text(list.getChildAt(list.getHeaderViewsCount()), R.id.rangeName_tv));

		// One short page: no footer; a pull-down reloads page 1.
		assertFalse(((ViewGroup) list.getChildAt(list.getChildCount() - 1)).getChildAt(0).isShown());
		// Registering on the adapter inside the header wrapper counts changes to the row data
		// itself.
		final BaseArrayAdapter<?> adapter = (BaseArrayAdapter<?>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		final int[] changes = { 0 };
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		// A down at y=10, a move to y=400 and an up make the pull-down gesture, a drag of 390
		// pixels.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 400, 0));
		// The rows are the same before and after the refresh, so the change counter is what proves
		// that page 1 was fetched again.
		waitUntil(() -> changes[0] > 0 && rows(a).equals(other[0]));

		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		// A tap on the first row after the headers opens the other campaign's store, with its id
		// as a string extra.
		assertEquals(weekend ? "110001" : "110004", next(a, StoreSingleActivity.class).getStringExtra("ID"));
	}

	/** A failed pull-down ends its spinner, so the next pull-down refreshes. */
	@Test
	public void failedRefreshCanBeRetried() throws Exception {
		CyvirixApplication.cityCode = 1101;
		final DiscountActivity a = start(DiscountActivity.class, new Intent(app(), DiscountActivity.class));
		waitUntil(() -> rows(a).length() > 0);
		ListView list = (ListView) a.findViewById(R.id.discount_provider_listview);
		final int[] changes = { 0 };
		((HeaderViewListAdapter) list.getAdapter()).registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		// Because serverUp runs at the end of the first pass, only the first pull fails; if that
		// failure left the spinner running, the second gesture would start nothing and the counter
		// would stay 0.
		serverDown();
		for (int i = 0; i < 2; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 400, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 400, 0));
			// The sleep gives the request time to end before the main looper is idled to deliver
			// its result.
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idle(); // the first pull has failed; the second one succeeds
			serverUp();
		}
		assertTrue(changes[0] > 0);
	}

	@Test
	public void failedLoadLeavesTheListEmpty() {
		CyvirixApplication.cityCode = 1101;
		serverDown();
		final DiscountActivity a = start(DiscountActivity.class, new Intent(app(), DiscountActivity.class));
		// The progress bar going away marks the end of the failed load; after it, no adapter, no
		// empty text and no toast are expected.
		waitUntil(() -> !a.findViewById(R.id.load_prgressbar).isShown());
		assertNull(((ListView) a.findViewById(R.id.discount_provider_listview)).getAdapter());
		assertFalse(a.findViewById(R.id.nothing_tv).isShown());
		assertNull(ShadowToast.getLatestToast());
	}
}
