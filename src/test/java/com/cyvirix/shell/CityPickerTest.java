/*
 * Checks the city list screen in two cases. On first run, after the location fix, it shows a
 * dialog naming the located city, or saying location failed when no name is known. When opened
 * from the home tab, choosing a city saves its code and name to preferences, reports the code to
 * the server for this device and finishes the screen. The home tab, once resumed, then shows that
 * city's content.
 */
package com.cyvirix.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvirix.CyvirixApplication;
import com.cyvirix.R;
import com.cyvirix.activity.CityListActivity;
import com.cyvirix.activity.MainActivity;
import com.cyvirix.server.StubServer;
import com.cyvirix.util.Const;
import com.cyvirix.util.PrefUtil;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The city picker: the located city on first run, and a change from the home tab. */
public class CityPickerTest extends ShellBase {

	@Test
	public void firstRunOffersTheLocatedCityOrSaysLocationFailed() {
		idleFor(0); // the location fix arrives
		CityListActivity city = start(CityListActivity.class, new Intent(app(), CityListActivity.class));
		assertEquals("定位城市：武汉市", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// No back button is offered on this launch.
		assertEquals(View.GONE, city.findViewById(R.id.top_back_button).getVisibility());

		// Clearing the static located name makes the next start report a location failure.
		CyvirixApplication.locatedCityName = null;
		start(CityListActivity.class, null);
		assertEquals("定位城市：定位失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void chosenCityIsSavedSentAndReloadsTheHomeTab() {
		ActivityController<MainActivity> controller = mainIn(4201, "武汉");
		MainActivity main = controller.get();
		tap(home(main), R.id.top_left_button);
		Intent intent = nextStarted(main);
		// The main screen is paused before the city screen starts and resumed afterwards, so the
		// home tab goes through the same pause and resume as when returning from the picker.
		controller.pause();
		CityListActivity city = start(CityListActivity.class, intent);
		// Wuhan, the current city (4201), is shown with the selected drawable.
		assertEquals(R.drawable.city_selected, shadowOf(((ImageView) city.findViewById(R.id.wuhan_img))
				.getDrawable()).getCreatedFromResId());
		tap(city.getWindow().getDecorView(), R.id.shenzhen_layout);
		assertTrue(city.isFinishing());
		assertEquals(4402, PrefUtil.getIntPref(city, "current_city_code", 0));
		assertEquals("深圳", PrefUtil.getStringPref(city, "current_city_name"));
		// The city code reaches the server asynchronously, so the test waits until the state
		// StubServer holds for Const.IMEI begins with "4402".
		waitUntil(() -> "4402".equals(StubServer.deviceState(Const.IMEI)[0]));

		// On resume the home tab reloads for city 4402: the title, the brand summary and the first
		// area all change.
		controller.resume();
		View home = home(main);
		assertEquals("深圳", text(home, R.id.top_left_button));
		assertEquals("海底捞、沃尔玛、丝域养发", text(home, R.id.brand_provider_summary_tv));
		assertEquals("海岸城", ((TextView) ((ViewGroup) home.findViewById(R.id.myarea)).getChildAt(0))
				.getText().toString());
	}
}
