/*
 * Covers three store-list screens: stores around a given store, the brand grid with a brand's
 * chain list, and the ranking with its three sort tabs. Each test picks a city with inCity, starts
 * the screen, waits until its progress bar is gone, then compares the row names and the "ID" extra
 * a tap starts. The ListScreens helpers drive the pull gestures, and serverDown/serverUp switch
 * the stub server so failed loads and pulls can be checked.
 */
package com.cyvirix.storesa;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvirix.R;
import com.cyvirix.activity.BrandProviderActivity;
import com.cyvirix.activity.BrandProviderListActivity;
import com.cyvirix.activity.NearProviderListActivity;
import com.cyvirix.activity.NearStoreListActivity;
import com.cyvirix.activity.ProviderRankActivity;
import com.cyvirix.activity.StoreSingleActivity;
import com.cyvirix.model.jsonreturn.SearchReturnModel;
import com.cyvirix.parser.SearchJSONParser;
import com.cyvirix.parser.StoreSingleJSONParser;
import com.cyvirix.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Stores around one store, the brand grid and its chain list, and the ranking tabs. */
public class BrandRankTest extends ListScreens {

	private static NearStoreListActivity around(String storeId) throws Exception {
		Intent intent = new Intent(app(), NearStoreListActivity.class);
		// The screen centres on the store passed in "store_single", built here by parsing that
		// store's id.
		intent.putExtra("store_single", StoreSingleJSONParser.getStoreSingle(storeId));
		NearStoreListActivity activity = start(NearStoreListActivity.class, intent);
		waitLoaded(activity);
		return activity;
	}

	@Test
	public void storesAroundOneStore() throws Exception {
		inCity(4201);
		NearStoreListActivity activity = around("420001");
		PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.store_listview);
		assertEquals("周边商户", title(activity));
		assertEquals(asList("纯K(江汉路店)"), rows(list));
		tapRow(list, 0);
		// A row tap opens the single-store screen with the store id in "ID".
		assertEquals("420005", next(activity, StoreSingleActivity.class).getSerializableExtra("ID"));

		NearStoreListActivity alone = around("420002"); // nothing within 1 km: an empty list, no text
		// An empty result leaves the list without any adapter, so getAdapter returns null.
		assertNull(((PullToRefreshListView) alone.findViewById(R.id.store_listview)).getAdapter());
	}

	@Test
	public void brandGridOpensAStoreOrAChainList() {
		inCity(4201);
		BrandProviderActivity activity = start(BrandProviderActivity.class, null);
		waitLoaded(activity);
		assertEquals("品牌商户", title(activity));
		GridView grid = (GridView) activity.findViewById(R.id.img_gridview);
		assertEquals(3, grid.getAdapter().getCount()); // 星巴克 and 蔡林记 (food), 沃尔玛 (shopping)

		// The click uses a view built for position 1 and passes 1 as position and id; a brand with
		// a single shop opens that shop directly.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1); // 蔡林记, a single shop
		assertEquals("420001", next(activity, StoreSingleActivity.class).getSerializableExtra("ID"));

		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0); // 星巴克, a chain
		// A chain instead opens the list screen; next only returns the intent, so the test starts
		// that screen from it.
		BrandProviderListActivity list = start(BrandProviderListActivity.class,
				next(activity, BrandProviderListActivity.class));
		waitLoaded(list);
		assertEquals("品牌商户列表", title(list));
		PullToRefreshListView rows = (PullToRefreshListView) list.findViewById(R.id.store_listview);
		assertEquals(asList("星巴克(中南路店)"), rows(rows));
		tapRow(rows, 0);
		assertEquals("420004", nextStarted(list).getSerializableExtra("ID"));
	}

	@Test
	public void rankTabsSortByPopularityDiscountAndReviews() {
		inCity(4201);
		ProviderRankActivity activity = start(ProviderRankActivity.class, null);
		waitLoaded(activity);
		PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.ranktestList);
		assertEquals("商户排行", title(activity));
		assertEquals(asList("蔡林记(江汉路店)", "巴厘龙虾(街道口店)", "纯K(江汉路店)", "沃尔玛(光谷店)", "星巴克(中南路店)"),
				rows(list));

		// Each tab tap reloads the list, so the test waits again before reading rows.
		activity.findViewById(R.id.disount_lowest_tv).performClick();
		waitLoaded(activity);
		assertEquals(asList("巴厘龙虾(街道口店)", "星巴克(中南路店)", "蔡林记(江汉路店)", "沃尔玛(光谷店)", "纯K(江汉路店)"),
				rows(list));
		int orange = activity.getResources().getColor(R.color.cyvirix_orange);
		// Only the selected tab's text turns orange.
		assertEquals(orange, ((TextView) activity.findViewById(R.id.disount_lowest_tv)).getCurrentTextColor());
		assertFalse(orange == ((TextView) activity.findViewById(R.id.popularity_hottest_tv)).getCurrentTextColor());

		activity.findViewById(R.id.reputation_good_tv).performClick();
		waitLoaded(activity);
		// best average review first: 蔡林记 100, 巴厘龙虾 80, then the stores without reviews
		assertEquals(asList("蔡林记(江汉路店)", "巴厘龙虾(街道口店)"), rows(list).subList(0, 2));
		tapRow(list, 1);
		assertEquals("420003", nextStarted(activity).getSerializableExtra("ID"));
	}

	/** Pulls that fail end their loading, and the ranking retries them. */
	@Test
	public void failedPullsEndAndCanBeRetried() throws Exception {
		inCity(4201);
		// Each screen gets its own failed pull-down; the server is brought back before the next
		// one starts, so that screen loads.
		failPullDown((PullToRefreshListView) around("420001").findViewById(R.id.store_listview));
		serverUp();
		Intent intent = new Intent(app(), BrandProviderListActivity.class);
		intent.putExtra(BrandProviderListActivity.KEYWORD, "星巴克");
		BrandProviderListActivity brand = start(BrandProviderListActivity.class, intent);
		waitLoaded(brand);
		failPullDown((PullToRefreshListView) brand.findViewById(R.id.store_listview));
		serverUp();
		inCity(4402);
		ProviderRankActivity rank = start(ProviderRankActivity.class, null);
		waitLoaded(rank);
		// The ranking for 4402 has 16 stores, enough for a second page, so it also checks retrying
		// a failed pull-up.
		retriesFailedPulls(this, (PullToRefreshListView) rank.findViewById(R.id.ranktestList), 16);
	}

	/** A tab tapped, then the old rows pulled up before the tab's first page shows: the tab's two pages, in order. */
	@Test
	public void pullUpRightAfterATabGetsThatTabsPages() throws Exception {
		inCity(4402);
		ProviderRankActivity activity = start(ProviderRankActivity.class, null);
		waitLoaded(activity);
		final PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.ranktestList);
		activity.findViewById(R.id.disount_lowest_tv).performClick();
		Thread.sleep(500); // the tab's first page is in, not yet shown
		pullUp(list);
		Thread.sleep(500); // and its second page
		List<String> expected = new ArrayList<String>();
		// One direct query for 20 rows from page 1 gives all 16 stores of 4402 in the tab's order,
		// so the list must equal it, with no rows from the previous tab.
		for (SearchReturnModel store : SearchJSONParser.searchProviderRank(4402, 11, 1, 20))
			expected.add(store.getName());
		// Waits for both pages to be shown before comparing.
		waitUntil(() -> rows(list).size() >= 16);
		assertEquals(expected, rows(list));
	}

	/** A failed load: the brand grid says so; the lists just stay empty, without a text or a toast. */
	@Test
	public void failedLoads() {
		inCity(4201);
		serverDown();
		BrandProviderActivity brands = start(BrandProviderActivity.class, null);
		waitForToast("加载失败");

		// The toast is cleared so the null check below shows that the ranking and nearby screens
		// add none.
		ShadowToast.reset();
		ProviderRankActivity rank = start(ProviderRankActivity.class, null);
		waitLoaded(rank);
		assertNull(((PullToRefreshListView) rank.findViewById(R.id.ranktestList)).getAdapter());
		NearProviderListActivity near = start(NearProviderListActivity.class, null);
		waitLoaded(near);
		assertNull(((PullToRefreshListView) near.findViewById(R.id.near_provider_list)).getAdapter());
		assertFalse(near.findViewById(R.id.nothing_tv).isShown());
		assertNull(ShadowToast.getTextOfLatestToast());
		// The brand grid's progress bar is also gone after its failed load.
		assertFalse(brands.findViewById(R.id.load_prgressbar).isShown());
	}
}
