/*
 * Checks the right menu: a city's districts with their ranges in two lists, and the list of the
 * device's own areas. Toggling a range or removing an area is sent to the stub server. The test
 * reads the stored codes for the device from StubServer.deviceState(Const.IMEI)[1] as a
 * comma-separated string and polls, because the send completes later. After the menu closes, the
 * home strip must match what is left, and when the city changes the lists must be rebuilt for the
 * new city.
 */
package com.cyvirix.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cyvirix.CyvirixApplication;
import com.cyvirix.R;
import com.cyvirix.activity.MainActivity;
import com.cyvirix.model.District;
import com.cyvirix.model.MyArea;
import com.cyvirix.model.Range;
import com.cyvirix.server.StubServer;
import com.cyvirix.util.Const;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** The right menu: the city's districts and ranges, my areas toggled, removed and sent. */
public class RightMenuTest extends ShellBase {

	@Test
	public void rangesToggledAndRemovedAreSentAndTheStripFollows() {
		ActivityController<MainActivity> controller = mainIn(4201, "武汉");
		MainActivity main = controller.get();
		controller.pause().resume(); // the grid of my areas is read on resume, after home seeded them
		tap(home(main), R.id.add_myarea_layout);
		final View menu = menu(main);
		// The district adapter is set only after the city's districts load, so the test waits for
		// it before counting.
		waitUntil(() -> list(menu, R.id.range_listview).getAdapter() != null);
		AdapterView<?> districts = list(menu, R.id.range_listview);
		assertEquals(3, districts.getCount());
		assertEquals("武昌区", ((District) districts.getItemAtPosition(1)).getName());

		tapItem(menu, R.id.range_listview, 1);
		AdapterView<?> ranges = list(menu, R.id.range_sub_listview);
		assertEquals("中南路", ((Range) ranges.getItemAtPosition(1)).getName());
		// Tapping range 1 of district 1 adds 403 after the seeded 401,402; tapping it again
		// removes it.
		tapItem(menu, R.id.range_sub_listview, 1);
		waitUntil(() -> "401,402,403".equals(StubServer.deviceState(Const.IMEI)[1]));
		tapItem(menu, R.id.range_sub_listview, 1);
		waitUntil(() -> "401,402".equals(StubServer.deviceState(Const.IMEI)[1]));

		AdapterView<?> mine = list(menu, R.id.hot_area);
		assertEquals("江汉路", ((MyArea) mine.getItemAtPosition(0)).getName());
		// Removing an area updates the list at once (one row left), while the server's copy
		// follows later.
		tapItem(menu, R.id.hot_area, 0);
		assertEquals(1, mine.getCount());
		waitUntil(() -> "402".equals(StubServer.deviceState(Const.IMEI)[1]));

		tap(menu, R.id.top_right_button);
		assertFalse(main.isMenuShowing());
		ViewGroup strip = (ViewGroup) home(main).findViewById(R.id.myarea);
		// After the menu closes, the strip holds only the area that remains.
		assertEquals(1, strip.getChildCount());
		assertEquals("街道口", ((TextView) strip.getChildAt(0)).getText().toString());
	}

	@Test
	public void aCityWithFewerDistrictsStartsFromItsFirst() {
		ActivityController<MainActivity> controller = mainIn(4201, "武汉");
		tap(home(controller.get()), R.id.add_myarea_layout);
		final View menu = menu(controller.get());
		waitUntil(() -> list(menu, R.id.range_listview).getAdapter() != null);
		// Selects the third district of 4201 and one of its ranges, a position that 4402, with two
		// districts, does not have.
		tapItem(menu, R.id.range_listview, 2);
		tapItem(menu, R.id.range_sub_listview, 0);

		CyvirixApplication.cityCode = 4402;
		controller.pause().resume();
		// After the resume for 4402 the district list is rebuilt with two entries and starts again
		// from the first.
		waitUntil(() -> list(menu, R.id.range_listview).getCount() == 2);
		assertEquals("福田区", ((District) list(menu, R.id.range_listview).getItemAtPosition(0)).getName());
		tapItem(menu, R.id.range_listview, 1);
		// The sub-list must hold exactly district 1's ranges, so nothing is left over from the
		// previous city.
		assertEquals(((District) list(menu, R.id.range_listview).getItemAtPosition(1)).getRangeList().size(),
				list(menu, R.id.range_sub_listview).getCount());
	}

	private static AdapterView<?> list(View root, int id) {
		return (AdapterView<?>) root.findViewById(id);
	}
}
