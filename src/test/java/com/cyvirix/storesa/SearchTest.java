/*
 * Tests the keyword search screen in city 4201, and in city 4402 for paging. Pressing Enter runs a
 * search, and the results show in a pull-to-refresh list with order, area and category filters.
 * Past keywords come back as auto-complete history. open and enter wrap the setup and the key
 * dispatch, and every filter pick is followed by waitLoaded because each pick reloads the list.
 * The last test cuts the server mid-session to check that a failed page is fetched again by the
 * next pull.
 */
package com.cyvirix.storesa;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import com.cyvirix.R;
import com.cyvirix.activity.SearchActivity;
import com.cyvirix.activity.StoreSingleActivity;
import com.cyvirix.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SearchTest extends ListScreens {

	private static SearchActivity open() {
		inCity(4201);
		return start(SearchActivity.class, null);
	}

	private static void enter(SearchActivity activity, String keyword) {
		AutoCompleteTextView auto = (AutoCompleteTextView) activity.findViewById(R.id.auto);
		auto.setText(keyword);
		// Only an ACTION_DOWN Enter event is sent, with no button or text-change path, so the
		// search has to start on the key-down itself for the asserts that follow to pass.
		auto.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitLoaded(activity);
	}

	@Test
	public void enterSearchesAndKeepsTheHistory() {
		SearchActivity activity = open();
		PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.store_listview);
		// The filter bar stays hidden until a first search has run, which this assert and the next
		// one check.
		assertFalse(activity.findViewById(R.id.select_layout).isShown());
		enter(activity, "星巴克");
		assertTrue(activity.findViewById(R.id.select_layout).isShown());
		assertEquals(asList("星巴克(中南路店)"), rows(list));
		tapRow(list, 0);
		assertEquals("420004", next(activity, StoreSingleActivity.class).getSerializableExtra("ID"));

		// A second search with no match must switch the screen to the empty-result text.
		enter(activity, "没有这家店");
		assertTrue(activity.findViewById(R.id.nothing_tv).isShown());
		assertEquals("没有找到相关商户", text(activity, R.id.nothing_tv));

		// A fresh screen stands for a later visit; the history is read from its auto-complete
		// adapter, so it has to outlive the first activity.
		SearchActivity again = open();
		AutoCompleteTextView auto = (AutoCompleteTextView) again.findViewById(R.id.auto);
		// Clearing focus and then requesting it gives the focus change that pops the history up;
		// the main looper is idled so the posted popup is showing before isPopupShowing is read.
		auto.clearFocus();
		auto.requestFocus();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(auto.isPopupShowing());
		ListAdapter history = auto.getAdapter();
		List<Object> entries = new ArrayList<Object>();
		for (int i = 0; i < history.getCount(); i++)
			entries.add(history.getItem(i));
		// Newest keyword first, so the no-match search comes before the earlier one; only the
		// first two entries are compared and any further entries are ignored.
		assertEquals(asList("没有这家店", "星巴克"), entries.subList(0, 2));
	}

	/** Any keyword in the whole city, then the order, area and category filters reload page 1. */
	@Test
	public void filtersApplyToTheSearch() {
		SearchActivity activity = open();
		PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.store_listview);
		// An empty keyword matches every store in the city.
		enter(activity, "");
		// sorted by discount, lowest first
		assertEquals(asList("巴厘龙虾(街道口店)", "星巴克(中南路店)", "蔡林记(江汉路店)", "沃尔玛(光谷店)", "纯K(江汉路店)"),
				rows(list));
		assertEquals("折扣最低", marked(activity, R.id.order_tv, R.id.order_listview));

		// Order row 0 switches the list to nearest first, and the label follows the pick.
		pick(activity, R.id.order_tv, new int[] { R.id.order_listview }, 0);
		waitLoaded(activity);
		assertEquals("距离最近", text(activity, R.id.order_tv));
		assertEquals(asList("蔡林记(江汉路店)", "纯K(江汉路店)", "星巴克(中南路店)", "巴厘龙虾(街道口店)", "沃尔玛(光谷店)"),
				rows(list));

		pick(activity, R.id.area_tv, RANGES, 0, 0); // 江汉区 / 江汉路
		waitLoaded(activity);
		assertEquals("江汉路", text(activity, R.id.area_tv));
		assertEquals(asList("蔡林记(江汉路店)", "纯K(江汉路店)"), rows(list));

		pick(activity, R.id.area_tv, RANGES, 1, 0); // 武昌区 / 街道口
		waitLoaded(activity);
		assertEquals(asList("巴厘龙虾(街道口店)"), rows(list));
		// Going back to a range picked before must query again rather than keep the last result,
		// so the rows are checked once more after the load.
		pick(activity, R.id.area_tv, RANGES, 0, 0); // back to 江汉区 / 江汉路
		waitLoaded(activity);
		assertEquals("江汉路", text(activity, R.id.area_tv));
		assertEquals(asList("蔡林记(江汉路店)", "纯K(江汉路店)"), rows(list));

		pick(activity, R.id.class_tv, CATEGORIES, 1, 0); // 休闲娱乐 / KTV
		waitLoaded(activity);
		assertEquals(asList("纯K(江汉路店)"), rows(list));
		pick(activity, R.id.class_tv, CATEGORIES, 0, 0); // back to 美食 / 火锅: none on 江汉路
		waitLoaded(activity);
		assertEquals("火锅", text(activity, R.id.class_tv));
		// With no match, the empty-result text replaces the list, so list.isShown is false.
		assertTrue(activity.findViewById(R.id.nothing_tv).isShown());
		assertFalse(list.isShown());
	}

	/** A failed pull-up or pull-down ends its spinner and keeps its page, so the next pull gets it. */
	@Test
	public void failedPagesCanBeRetried() {
		// City 4402 gives 16 matches: a full first page of 10 and a second page of 6, as the size
		// asserts below trace.
		inCity(4402);
		SearchActivity activity = start(SearchActivity.class, null);
		PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.store_listview);
		enter(activity, "");
		List<String> first = rows(list);
		assertEquals(10, first.size());

		// A pull-up while the server is down must fail without moving the page counter, so the
		// pull-up after serverUp still asks for page 2 and the total is 10 + 6 = 16, with no page
		// skipped.
		serverDown();
		pullUp(list);
		waitLoaded(activity);
		serverUp();
		pullUp(list);
		List<String> all = waitRows(list, first);
		assertEquals(16, all.size());

		// The same holds for pull-down: the failed refresh ends, and the retry reloads page 1
		// alone, giving back exactly the first 10 rows.
		serverDown();
		pullDown(list);
		waitLoaded(activity);
		serverUp();
		pullDown(list);
		assertEquals(first, waitRows(list, all));
	}
}
