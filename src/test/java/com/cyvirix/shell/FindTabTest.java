/*
 * Checks the find tab of the main screen in Wuhan (4201). The hot-category and hot-area grids each
 * end in a "more" cell. Their regular cells open a store list with a class id or a range code,
 * while "more" opens a two-level picker whose second tap opens the store list. The search box
 * opens the search screen. The test also feeds the grid adapters fewer items and then all of them,
 * and reads the tab's district list to check the names shown in district rows.
 */
package com.cyvirix.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.AdapterView;

import com.cyvirix.R;
import com.cyvirix.activity.CategoryMoreActivity;
import com.cyvirix.activity.MainActivity;
import com.cyvirix.activity.RangeMoreActivity;
import com.cyvirix.activity.SearchActivity;
import com.cyvirix.activity.StoreListActivity;
import com.cyvirix.adapter.FindMerchantsListAdapter;
import com.cyvirix.adapter.FindProviderChannelGridAdapter;
import com.cyvirix.adapter.FindProviderRangeGridAdapter;
import com.cyvirix.model.ChannelSub;
import com.cyvirix.model.District;
import com.cyvirix.model.Range;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The find tab: hot categories and areas of the city, their "more" pages, and the search box. */
public class FindTabTest extends ShellBase {

	@Test
	public void hotCategoriesAndAreasOpenStoreListsDirectlyOrThroughMore() {
		MainActivity main = mainIn(4201, "武汉").get();
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		idleFor(0);
		final View find = main.getSupportFragmentManager().findFragmentByTag("tab2").getView();
		// The grids are filled asynchronously, so nothing is tapped until the hot-area adapter is
		// set.
		waitUntil(() -> ((AdapterView<?>) find.findViewById(R.id.hot_area)).getAdapter() != null);

		AdapterView<?> categories = (AdapterView<?>) find.findViewById(R.id.hot_classify);
		assertEquals(7, categories.getCount()); // six hot ones and "more"
		// Cell 1 opens a store list for the "chinese" class.
		tapItem(find, R.id.hot_classify, 1);
		Intent store = next(main, StoreListActivity.class);
		assertEquals("chinese", store.getStringExtra("class_id"));
		assertEquals("中餐", store.getStringExtra("class_name"));
		// Cell 6 is the "more" cell, which opens the category picker instead of a store list.
		tapItem(find, R.id.hot_classify, 6);
		Activity more = start(CategoryMoreActivity.class, next(main, CategoryMoreActivity.class));
		View page = more.getWindow().getDecorView();
		tapItem(page, R.id.category_listview, 2);
		// Category row 2, then its first sub-row, opens the supermarket store list and finishes
		// the picker.
		tapItem(page, R.id.category_sub_listview, 0);
		assertEquals("supermarket", next(more, StoreListActivity.class).getStringExtra("class_id"));
		assertTrue(more.isFinishing());

		AdapterView<?> areas = (AdapterView<?>) find.findViewById(R.id.hot_area);
		assertEquals(4, areas.getCount()); // 江汉路, 街道口, 光谷 and "more"
		// Cell 2 opens a store list for range 404, 光谷.
		tapItem(find, R.id.hot_area, 2);
		store = next(main, StoreListActivity.class);
		assertEquals(404, store.getIntExtra("range_code", 0));
		assertEquals("光谷", store.getStringExtra("range_name"));
		tapItem(find, R.id.hot_area, 3);
		more = start(RangeMoreActivity.class, next(main, RangeMoreActivity.class));
		page = more.getWindow().getDecorView();
		tapItem(page, R.id.range_listview, 1);
		// District row 1, then its range row 1, opens the store list for range 403.
		tapItem(page, R.id.range_sub_listview, 1);
		assertEquals(403, next(more, StoreListActivity.class).getIntExtra("range_code", 0));

		tap(find, R.id.search_et);
		// next is expected to find SearchActivity among the activities started from the main
		// screen.
		next(main, SearchActivity.class);

		// the grids given fewer items and then all again show them all, with "more" last
		FindProviderChannelGridAdapter hot = (FindProviderChannelGridAdapter) categories.getAdapter();
		ArrayList<ChannelSub> six = new ArrayList<ChannelSub>();
		for (int i = 0; i < 6; i++)
			six.add(hot.getItem(i));
		// Two items give a count of 3, the items plus "more"; setting all six again gives 7, so
		// setData replaces the data rather than adding to it.
		hot.setData(new ArrayList<ChannelSub>(six.subList(0, 2)));
		assertEquals(3, hot.getCount());
		hot.setData(six);
		assertEquals(7, hot.getCount());
		assertEquals("更多", text(hot.getView(6, null, categories), R.id.item_hot));
		FindProviderRangeGridAdapter hotAreas = (FindProviderRangeGridAdapter) areas.getAdapter();
		ArrayList<Range> three = new ArrayList<Range>(Arrays.asList(hotAreas.getItem(0), hotAreas.getItem(1),
				hotAreas.getItem(2)));
		// With one area the count is 2, and with three again it is 4; position 2 is then a real
		// area, not "more".
		hotAreas.setData(new ArrayList<Range>(three.subList(0, 1)));
		assertEquals(2, hotAreas.getCount());
		hotAreas.setData(three);
		assertEquals(4, hotAreas.getCount());
		assertEquals("光谷", text(hotAreas.getView(2, null, areas), R.id.item_hot));

		// the district rows show the find tab's districts by name
		FindMerchantsListAdapter districts = new FindMerchantsListAdapter(main, null);
		// The district list is read by reflection from the fragment's rangeSecondList field, so
		// renaming that field breaks this test.
		districts.setDistrictList(ReflectionHelpers.<ArrayList<District>>getField(
				main.getSupportFragmentManager().findFragmentByTag("tab2"), "rangeSecondList"));
		assertEquals("武昌区", text(districts.getView(1, null, null), R.id.finditem));
	}
}
