/*
 * Tests the Baidu map screen in two modes: one store opened from its detail screen, and a store
 * list passed under store_list as the nearby screen passes it. balloon takes the first shown child
 * of the map view as the pop-up and joins its title and snippet. The tests check the center, the
 * zoom, marker order against the list, marker and balloon taps, an empty list and two screens
 * stacked.
 */
package com.cyvirix.storesb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.cyvirix.R;
import com.cyvirix.activity.BaiduMapActivity;
import com.cyvirix.activity.StoreSingleActivity;
import com.cyvirix.model.jsonreturn.SearchReturnModel;
import com.cyvirix.parser.SearchJSONParser;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class MapTest extends StoresBase {

	/** The balloon's title and snippet, or "" when no balloon shows. */
	static String balloon(MapView map) {
		// The first visible child is read; when none is visible the result is "", which is what a
		// bare map gives.
		for (int i = 0; i < map.getChildCount(); i++)
			if (map.getChildAt(i).isShown())
				return text(map.getChildAt(i), R.id.balloon_item_title) + "|" + text(map.getChildAt(i), R.id.balloon_item_snippet);
		return "";
	}

	@Test
	public void oneStoreWithItsBalloon() {
		// The map intent comes from tapping the address on a loaded store screen, so the test
		// covers what that screen puts into the intent.
		StoreSingleActivity store = openStore("110002");
		store.findViewById(R.id.single_addr).performClick();
		BaiduMapActivity a = start(BaiduMapActivity.class, nextStarted(store));
		MapView map = (MapView) a.findViewById(R.id.bmapView);
		assertEquals("全聚德烤鸭(王府井店)|王府井大街9号", balloon(map));
		// The center is compared in E6 units, degrees times one million; a single store gets zoom
		// 18 here, while a list gets 16 below.
		assertEquals(39914500, map.getController().getCenter().getLatitudeE6());
		assertEquals(116411500, map.getController().getCenter().getLongitudeE6());
		assertEquals(18f, map.getController().getZoom(), 0);
	}

	@Test
	public void storeListWithMarkersAndBalloonTap() throws Exception {
		// The list as the nearby screen hands it over (NearProviderListActivity's map button).
		ArrayList<SearchReturnModel> list = SearchJSONParser.searchNearProvider(4201, null, 9, 1000000, 114.3055, 30.5928, 1, 10);
		// At least three stores are needed, since marker 2 is tapped below.
		assertTrue(list.size() > 2);
		BaiduMapActivity a = start(BaiduMapActivity.class, new Intent(app(), BaiduMapActivity.class).putExtra("store_list", list));
		MapView map = (MapView) a.findViewById(R.id.bmapView);
		assertEquals(list.get(0).getName() + "|", balloon(map));
		assertEquals(16f, map.getController().getZoom(), 0);

		// Markers sit in the first overlay in list order, so item 2 carries list entry 2's name as
		// its title.
		ItemizedOverlay<?> ov = (ItemizedOverlay<?>) map.getOverlays().get(0);
		OverlayItem item = ov.getItem(2);
		assertEquals(list.get(2).getName(), item.getTitle());
		// The tap moves the balloon to that marker; for list entries the snippet is empty, hence
		// the trailing "|".
		ov.onTap(item.getPoint(), map);
		assertEquals(list.get(2).getName() + "|", balloon(map));

		View region = map.findViewById(R.id.balloon_inner_layout);
		// A down at (5,5) and an up at (8,6) inside the balloon make a tap, which opens that store
		// with its id.
		region.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		region.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 8, 6, 0));
		assertEquals(list.get(2).getId(), next(a, StoreSingleActivity.class).getStringExtra("ID"));
	}

	/** A second map screen on top leaves the first one its own map view to pause, resume and destroy. */
	@Test
	public void twoMapScreensKeepTheirOwnViews() {
		Intent intent = new Intent(app(), BaiduMapActivity.class).putExtra("store_list", new ArrayList<SearchReturnModel>());
		BaiduMapActivity first = start(BaiduMapActivity.class, intent);
		start(BaiduMapActivity.class, intent);
		// After a second screen starts, the first one's mMapView field must still be the map view
		// from its own layout, not the newer screen's.
		assertSame(first.findViewById(R.id.bmapView), ReflectionHelpers.getField(first, "mMapView"));
	}

	@Test
	public void emptyListShowsABareMap() {
		BaiduMapActivity a = start(BaiduMapActivity.class, new Intent(app(), BaiduMapActivity.class)
				.putExtra("store_list", new ArrayList<SearchReturnModel>()));
		assertEquals("", balloon((MapView) a.findViewById(R.id.bmapView)));
	}
}
