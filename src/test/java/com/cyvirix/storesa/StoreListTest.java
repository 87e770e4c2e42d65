/*
 * Tests the store list screen as other screens open it: with only a range code, with a category id
 * and name, and with the server down. open sets the city, starts the screen with the given intent
 * and waits for its first load, so every test begins on a settled list. The filter test walks
 * area, category and order picks and ends by tapping a row. The paging tests use the 11 stores of
 * category fastfood in city 4402 to check a full page, a short page and retries after failures.
 */
package com.cyvirix.storesa;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cyvirix.R;
import com.cyvirix.activity.StoreListActivity;
import com.cyvirix.activity.StoreSingleActivity;
import com.cyvirix.view.PullToRefreshListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StoreListTest extends ListScreens {

	private static StoreListActivity open(Intent intent, int city) {
		inCity(city);
		StoreListActivity activity = start(StoreListActivity.class, intent);
		waitLoaded(activity);
		return activity;
	}

	/** From "my areas" (a range code only): filter by area, category and order, then open a store. */
	@Test
	public void myAreaListFiltersAndOpensAStore() {
		Intent intent = new Intent(app(), StoreListActivity.class);
		intent.putExtra("range_code", 401);
		StoreListActivity activity = open(intent, 4201);
		PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.store_listview);
		// The intent carries no class name, so the title stays the generic one and the order
		// defaults to nearest first, both as the label and as the marked row.
		assertEquals("商户列表", title(activity));
		assertEquals(asList("蔡林记(江汉路店)", "纯K(江汉路店)"), rows(list));
		assertEquals("距离最近", text(activity, R.id.order_tv));
		assertEquals("距离最近", marked(activity, R.id.order_tv, R.id.order_listview));

		pick(activity, R.id.area_tv, RANGES, 1, 0); // 武昌区 / 街道口
		waitLoaded(activity);
		assertEquals("街道口", text(activity, R.id.area_tv));
		assertEquals(asList("巴厘龙虾(街道口店)"), rows(list));

		pick(activity, R.id.class_tv, CATEGORIES, 0, 3); // 美食 / 咖啡: none there
		waitLoaded(activity);
		assertEquals("咖啡", text(activity, R.id.class_tv));
		// With no match, the empty-result text is shown and the list hidden; the next pick that
		// matches must swap them back.
		assertTrue(activity.findViewById(R.id.nothing_tv).isShown());
		assertEquals("没有找到相关商户", text(activity, R.id.nothing_tv));
		assertFalse(list.isShown());

		pick(activity, R.id.class_tv, CATEGORIES, 0, 1); // 美食 / 中餐
		waitLoaded(activity);
		assertTrue(list.isShown());
		assertFalse(activity.findViewById(R.id.nothing_tv).isShown());
		assertEquals(asList("巴厘龙虾(街道口店)"), rows(list));

		// Order row 1 is most popular; the header label and the marked row must change together.
		pick(activity, R.id.order_tv, new int[] { R.id.order_listview }, 1);
		waitLoaded(activity);
		assertEquals("人气最旺", text(activity, R.id.order_tv));
		assertEquals("人气最旺", marked(activity, R.id.order_tv, R.id.order_listview));

		tapRow(list, 0);
		// The row tap passes the store id as a serializable extra under ID.
		assertEquals("420003", next(activity, StoreSingleActivity.class).getSerializableExtra("ID"));
	}

	/** From a category with 11 stores: a full page, pull-up for the short rest, pull-down back to page 1. */
	@Test
	public void categoryListPagesAndRefreshes() {
		Intent intent = new Intent(app(), StoreListActivity.class);
		intent.putExtra("class_id", "fastfood");
		// The name passed under CLASS_NAME is what the class filter label shows before any pick.
		intent.putExtra(StoreListActivity.CLASS_NAME, "快餐小吃");
		StoreListActivity activity = open(intent, 4402);
		PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.store_listview);
		assertEquals("快餐小吃", text(activity, R.id.class_tv));
		List<String> first = rows(list);
		assertEquals(10, first.size());

		// With 11 stores and pages of 10, the pull-up adds one row and leaves the first ten in
		// place.
		pullUp(list);
		List<String> all = waitRows(list, first);
		assertEquals(11, all.size());
		assertEquals(first, all.subList(0, 10));
		pullUp(list); // the short page ended paging: nothing more is asked for
		// Idling the main looper lets any posted work run, so an unwanted further page request
		// would show up as a changed row count.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(11, rows(list).size());

		pullDown(list);
		// A pull-down drops the extra row and shows page 1 again.
		assertEquals(first, waitRows(list, all));
	}

	/** A pull-up or pull-down that fails can be tried again, and the pull-up gets the page that failed. */
	@Test
	public void failedPullsCanBeRetried() {
		Intent intent = new Intent(app(), StoreListActivity.class);
		intent.putExtra("class_id", "fastfood");
		StoreListActivity activity = open(intent, 4402);
		// retriesFailedPulls is given the expected total of 11, matching the store count of this
		// category in the paging test above.
		retriesFailedPulls(this, (PullToRefreshListView) activity.findViewById(R.id.store_listview), 11);
	}

	/** A failed load leaves only the progress bar hidden: no rows, no text, no toast. */
	@Test
	public void failedLoadShowsNothing() {
		// The server is cut before the screen starts so the very first load fails; toasts are
		// reset so an earlier toast cannot break the null check below.
		serverDown();
		Intent intent = new Intent(app(), StoreListActivity.class);
		intent.putExtra("range_code", 401);
		ShadowToast.reset();
		StoreListActivity activity = open(intent, 4201);
		PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.store_listview);
		// No adapter is ever set, so there are no rows, and neither the empty text nor a toast
		// stands in for the failure.
		assertNull(list.getAdapter());
		assertFalse(activity.findViewById(R.id.nothing_tv).isShown());
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
