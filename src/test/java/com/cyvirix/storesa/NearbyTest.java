/*
 * Checks the nearby store list opened without extras: its distance, sort and category dialogs, the
 * text for an empty result, paging, and the stores passed to the map screen. Options are chosen
 * through pick and read back through the row names. mapped taps the map button and reads the names
 * from the "store_list" extra, so comparing them with the rows shows that the map gets what the
 * list holds, across pages and refreshes.
 */
package com.cyvirix.storesa;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cyvirix.R;
import com.cyvirix.activity.BaiduMapActivity;
import com.cyvirix.activity.NearProviderListActivity;
import com.cyvirix.model.jsonreturn.SearchReturnModel;
import com.cyvirix.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class NearbyTest extends ListScreens {

	/**
	 * Both dialogs have a single list, so each takes one row index.
	 */
	private static final int[] DISTANCES = { R.id.distance_listview };
	private static final int[] ORDERS = { R.id.order_listview };

	/** Opened from the home page's "more" channel: no category, 1 km around the user in Wuhan. */
	private static NearProviderListActivity open(int city) {
		inCity(city);
		NearProviderListActivity activity = start(NearProviderListActivity.class, null);
		waitLoaded(activity);
		return activity;
	}

	@SuppressWarnings("unchecked")
	private static List<String> mapped(NearProviderListActivity activity) {
		// Tapping the map button starts the map screen with the listed stores in "store_list"; the
		// unchecked cast is needed because the extra comes back as a Serializable.
		activity.findViewById(R.id.top_right_button).performClick();
		Intent map = next(activity, BaiduMapActivity.class);
		List<String> names = new ArrayList<String>();
		for (SearchReturnModel store : (ArrayList<SearchReturnModel>) map.getSerializableExtra("store_list"))
			names.add(store.getName());
		return names;
	}

	@Test
	public void nearbyFiltersSortsAndShowsTheMap() {
		NearProviderListActivity activity = open(4201);
		PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.near_provider_list);
		assertEquals("附近商户", title(activity));
		// The default 1 km radius finds no store here, so the empty text shows.
		assertTrue(activity.findViewById(R.id.nothing_tv).isShown()); // nothing within 1 km
		assertEquals("没有找到相关商户", text(activity, R.id.nothing_tv));
		assertEquals("1km", text(activity, R.id.distance_tv));
		assertEquals("1km", marked(activity, R.id.distance_tv, R.id.distance_listview));

		// Distance row 3 is 5 km; the label follows the choice and two stores appear.
		pick(activity, R.id.distance_tv, DISTANCES, 3);
		waitLoaded(activity);
		assertEquals("5km", text(activity, R.id.distance_tv));
		assertFalse(activity.findViewById(R.id.nothing_tv).isShown());
		assertEquals(asList("蔡林记(江汉路店)", "纯K(江汉路店)"), rows(list));
		// The second store's range label ends with its distance, 2.3 km.
		assertTrue(text(list.getAdapter().getView(1, null, list), R.id.rangeName_tv).endsWith("2.3km"));

		// Row 4 widens to the whole city before the sort is chosen, so all five stores are ranked.
		pick(activity, R.id.distance_tv, DISTANCES, 4);
		waitLoaded(activity);
		pick(activity, R.id.order_tv, ORDERS, 1);
		waitLoaded(activity);
		assertEquals("人气最旺", text(activity, R.id.order_tv));
		assertEquals(asList("蔡林记(江汉路店)", "巴厘龙虾(街道口店)", "纯K(江汉路店)", "沃尔玛(光谷店)", "星巴克(中南路店)"),
				rows(list));

		// Category 0, then its sub-row 1, narrows the list to one store, and the map receives that
		// same store.
		pick(activity, R.id.class_tv, CATEGORIES, 0, 1);
		waitLoaded(activity);
		assertEquals("中餐", text(activity, R.id.class_tv));
		assertEquals(asList("巴厘龙虾(街道口店)"), rows(list));
		assertEquals(asList("巴厘龙虾(街道口店)"), mapped(activity));
		tapRow(list, 0);
		assertEquals("420003", nextStarted(activity).getSerializableExtra("ID"));

		pick(activity, R.id.class_tv, CATEGORIES, 0, 0);
		waitLoaded(activity); // 火锅: none in Wuhan
		assertTrue(activity.findViewById(R.id.nothing_tv).isShown());
		// With no stores listed the map button starts nothing.
		activity.findViewById(R.id.top_right_button).performClick();
		assertEquals(null, nextStarted(activity)); // no stores listed, none to map
	}

	/** The whole of a city with 16 stores: page 1, pull-up for the rest, pull-down, pull-up again, then the map. */
	@Test
	public void mapGetsEveryPageAfterRefreshAndLoadMore() {
		NearProviderListActivity activity = open(4402);
		PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.near_provider_list);
		pick(activity, R.id.distance_tv, DISTANCES, 4); // 全城
		waitLoaded(activity);
		List<String> first = rows(list);
		// The first page holds 10 rows; a pull-up brings the other 6.
		assertEquals(10, first.size());
		pullUp(list);
		List<String> all = waitRows(list, first);
		assertEquals(16, all.size());
		pullDown(list);
		// A pull-down goes back to page 1 only, and the next pull-up must again give all 16,
		// neither dropping nor repeating rows.
		assertEquals(first, waitRows(list, all));
		pullUp(list);
		assertEquals(all, waitRows(list, first));
		assertEquals(all, mapped(activity));
	}

	/** A pull-up or pull-down that fails can be tried again, and the pull-up gets the page that failed. */
	@Test
	public void failedPullsCanBeRetried() {
		NearProviderListActivity activity = open(4402);
		pick(activity, R.id.distance_tv, DISTANCES, 4); // 全城
		waitLoaded(activity);
		// The same scenario runs here, for the whole city's 16 stores.
		retriesFailedPulls(this, (PullToRefreshListView) activity.findViewById(R.id.near_provider_list), 16);
	}
}
