/*
 * Drives the two-level pickers for categories and for ranges in city 4201. Each test builds the
 * picker's intent from the parsed city list, taps a row in the first list and then a row in the
 * second. It then checks that the picker finishes and hands its choice to the store list screen,
 * whose rows are loaded and compared. wuhan, tap and storeList keep the lookup, the taps and the
 * store list launch out of the tests. A third test checks the distance option adapter's last row
 * label.
 */
package com.cyvirix.storesa;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.cyvirix.R;
import com.cyvirix.activity.CategoryMoreActivity;
import com.cyvirix.activity.RangeMoreActivity;
import com.cyvirix.activity.StoreListActivity;
import com.cyvirix.adapter.DistanceListAdapter;
import com.cyvirix.adapter.OrderListAdapter;
import com.cyvirix.model.City;
import com.cyvirix.parser.CategoryJSONParser;
import com.cyvirix.parser.RangeJSONParser;
import com.cyvirix.view.PullToRefreshListView;

import org.junit.Test;

public class PickersTest extends ListScreens {

	/**
	 * Scans the parsed cities for id 4201 and throws an AssertionError rather than returning null,
	 * so a data set without that city fails here with a clear message instead of a
	 * NullPointerException in the caller.
	 */
	private static City wuhan(java.util.List<City> cities) {
		for (City city : cities)
			if (city.getId() == 4201)
				return city;
		throw new AssertionError("no 4201");
	}

	private static void tap(android.app.Activity activity, int listId, int row) {
		tapItem((ListView) activity.findViewById(listId), row);
	}

	/** Opens the store list the picker started and returns its rows. */
	private static java.util.List<String> storeList(Intent intent) {
		// Starts the intent the picker fired as a real screen and waits for its load to end, so
		// rows reads the list only after the answer has been bound.
		StoreListActivity list = start(StoreListActivity.class, intent);
		waitLoaded(list);
		return rows((PullToRefreshListView) list.findViewById(R.id.store_listview));
	}

	@Test
	public void categoryPickerOpensTheStoreList() throws Exception {
		inCity(4201);
		Intent intent = new Intent(app(), CategoryMoreActivity.class);
		intent.putExtra("category_list", wuhan(CategoryJSONParser.getCategoryList()).getChannelList());
		CategoryMoreActivity picker = start(CategoryMoreActivity.class, intent);
		assertEquals("更多分类", title(picker));
		tap(picker, R.id.category_listview, 1); // 休闲娱乐
		tap(picker, R.id.category_sub_listview, 0); // KTV
		// The launched intent is read, and the picker is expected to be finishing, only after the
		// second-level tap.
		Intent next = next(picker, StoreListActivity.class);
		assertTrue(picker.isFinishing());
		// The category path is checked only on the sub-category's name, while the range path below
		// checks both a numeric code (403) and a name, so the two pickers hand over different
		// extras.
		assertEquals("KTV", next.getStringExtra("class_name"));
		assertEquals(asList("纯K(江汉路店)"), storeList(next));
	}

	@Test
	public void rangePickerOpensTheStoreList() throws Exception {
		inCity(4201);
		Intent intent = new Intent(app(), RangeMoreActivity.class);
		intent.putExtra("range_list", wuhan(RangeJSONParser.getRangeList()).getDistictList());
		RangeMoreActivity picker = start(RangeMoreActivity.class, intent);
		assertEquals("更多商圈", title(picker));
		tap(picker, R.id.range_listview, 1); // 武昌区
		tap(picker, R.id.range_sub_listview, 1); // 中南路
		Intent next = next(picker, StoreListActivity.class);
		assertTrue(picker.isFinishing());
		assertEquals(403, next.getIntExtra("range_code", -1));
		assertEquals("中南路", next.getStringExtra("range_name"));
		assertEquals(asList("星巴克(中南路店)"), storeList(next));
	}

	@Test
	public void optionPickersKeepTheirOwnOptions() {
		DistanceListAdapter distances = new DistanceListAdapter(app());
		new OrderListAdapter(app()); // the nearby screen's other picker
		// Five options, rows 0 to 4: the rendered text of the last row is compared with the static
		// names entry at the same index, so a change to either list alone fails here.
		assertEquals(5, distances.getCount());
		assertEquals("全城", text(distances.getView(4, null, null), R.id.option_tv));
		assertEquals("全城", DistanceListAdapter.names[4]); // the label the screen shows for the pick
	}
}
