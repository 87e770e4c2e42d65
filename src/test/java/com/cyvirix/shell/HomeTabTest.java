/*
 * Drives the home tab of MainActivity under Robolectric against the stub server and checks what it
 * shows for a city and which screen each entry starts. Each test first sets up what it needs, such
 * as news rows in the app's SQLite database, the city, the location client or whether the server
 * answers. It then builds the activity through the shared helpers, reads views by id and takes the
 * intent each tap starts with next(...). CyvirixApplication.cityCode and the location client are
 * static and shared, so each test sets them before the activity is built.
 */
package com.cyvirix.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvirix.CyvirixApplication;
import com.cyvirix.R;
import com.cyvirix.activity.AdWebActivity;
import com.cyvirix.activity.BrandProviderActivity;
import com.cyvirix.activity.MainActivity;
import com.cyvirix.activity.NearProviderListActivity;
import com.cyvirix.activity.ProviderRankActivity;
import com.cyvirix.activity.StoreListActivity;
import com.cyvirix.helper.CyvirixSQLiteOpenHelper;
import com.cyvirix.model.IndexAdInfo;
import com.cyvirix.util.PrefUtil;

import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The home tab against ad.php: banner, channels, my-areas strip, savings news, brand and ranking. */
public class HomeTabTest extends ShellBase {

	@Test
	public void homeTabShowsTheCityAdsAndOpensItsEntries() {
		// The two news rows go in before MainActivity exists, so the home tab reads them on its
		// first load; they differ in status ("1" and "0") and in order date.
		SQLiteDatabase db = new CyvirixSQLiteOpenHelper(app()).getWritableDatabase();
		news(db, "1", "上周快报", "20240101", "1");
		news(db, "2", "本周满减", "20240301", "0");
		db.close();
		MainActivity main = mainIn(4201, "武汉").get();
		View home = home(main);
		assertEquals("武汉", text(home, R.id.top_left_button));
		// With one row of each status the badge reads 1, while the summary below takes the title
		// of the row with the later order date.
		assertEquals("1", text(home, R.id.unread_tv));
		assertEquals("本周满减", text(home, R.id.save_flash_summary_tv));

		ViewGroup banner = (ViewGroup) home.findViewById(R.id.ad_vf);
		// One banner child means this city has one ad; clicking it must start the web activity
		// with that ad's page in the "url" extra.
		assertEquals(1, banner.getChildCount());
		banner.getChildAt(0).performClick();
		Intent ad = next(main, AdWebActivity.class);
		assertEquals("http://m.shop.example/ad/wh1.html", ad.getStringExtra("url"));

		assertEquals("火锅", text(home, R.id.channel_1_tv));
		tap(home, R.id.channel_2_iv);
		Intent channel = next(main, NearProviderListActivity.class);
		// A channel hands over both its display name and its id, so the list screen can title
		// itself and query by id.
		assertEquals("KTV", channel.getStringExtra("class_name"));
		assertEquals("ktv", channel.getStringExtra("class_id"));
		tap(home, R.id.channel_more_iv);
		// The "more" channel starts the nearby list with no extras at all, the same case
		// NearbyTest.open builds with a null intent.
		assertNull(next(main, NearProviderListActivity.class).getExtras());

		ViewGroup strip = (ViewGroup) home.findViewById(R.id.myarea);
		// The strip keeps the order of the device's areas; tapping the second one passes its code,
		// 402, as "range_code".
		assertEquals("江汉路", ((TextView) strip.getChildAt(0)).getText().toString());
		assertEquals("街道口", ((TextView) strip.getChildAt(1)).getText().toString());
		strip.getChildAt(1).performClick();
		assertEquals(402, next(main, StoreListActivity.class).getIntExtra("range_code", 0));

		// The brand summary joins the city's brand names with "、" in the order the server lists
		// them.
		assertEquals("沃尔玛、星巴克、蔡林记", text(home, R.id.brand_provider_summary_tv));
		assertEquals("本周人气：蔡林记", text(home, R.id.provider_rank_summary_tv));
		tap(home, R.id.brand_provider);
		next(main, BrandProviderActivity.class);
		tap(home, R.id.provider_rank);
		next(main, ProviderRankActivity.class);
	}

	@Test
	public void channelWithoutLocationFixGivesUpWithAToast() {
		// With the client stopped, the location fix requested at start never reaches the app, so a
		// channel tap must wait for one.
		CyvirixApplication.mLocClient.stop(); // the fix posted at start never arrives
		MainActivity main = mainIn(4201, "武汉").get();
		tap(home(main), R.id.channel_1_iv);
		// A progress dialog shows while it waits; after 12 s of looper time it gives up with the
		// "定位失败" toast and starts nothing.
		assertTrue(ShadowProgressDialog.getLatestDialog().isShowing());
		idleFor(12000);
		assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(main));

		tap(home(main), R.id.channel_1_iv);
		// On the second try a fix is delivered during the wait, and within the next second of
		// looper time channel 1 opens with its id.
		CyvirixApplication.mLocClient.requestLocation(); // the fix comes while it polls
		idleFor(1000);
		assertEquals("hotpot", next(main, NearProviderListActivity.class).getStringExtra("class_id"));
	}

	@Test
	public void homeFilledWhenTheTabReturnsAfterAFailedLoad() {
		// With the server down the first load still ends (progress bar GONE) but leaves the
		// channel labels empty.
		serverDown();
		CyvirixApplication.cityCode = 4201;
		MainActivity main = start(MainActivity.class, null);
		final View home = home(main);
		waitUntil(() -> home.findViewById(R.id.load_prgressbar).getVisibility() == View.GONE);
		assertEquals("", text(home, R.id.channel_1_tv));
		serverUp();
		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		// Leaving for tab 3 and coming back to tab 0 makes the home tab load again, now with the
		// server up.
		tabs.setCurrentTab(3);
		tabs.setCurrentTab(0);
		// home(main) is looked up on every poll because the tab's view may be rebuilt when the tab
		// returns.
		waitUntil(() -> text(home(main), R.id.channel_1_tv).length() > 0);
		assertEquals("火锅", text(home(main), R.id.channel_1_tv));
	}

	@Test
	public void cityWithFewerThanFourChannelsStillShowsItsPage() {
		ActivityController<MainActivity> controller = mainIn(4201, "武汉");
		// Reads the private infoList of fragment "tab1", the per-city entries already loaded, so
		// one city's data can be cut down in place.
		List<IndexAdInfo> infos = ReflectionHelpers.getField(
				controller.get().getSupportFragmentManager().findFragmentByTag("tab1"), "infoList");
		for (IndexAdInfo info : infos) {
			if (info.getId() == 4402) {
				// subList(2, 4) needs at least four channels in the 4402 entry; clearing it keeps
				// only the first two.
				info.getIndexNearChannelList().subList(2, 4).clear();
			}
		}
		PrefUtil.savePref(app(), "current_city_name", "深圳");
		CyvirixApplication.cityCode = 4402;
		// Pausing and resuming with the new saved name and city code makes home redraw from the
		// cut-down list without a new activity; the page must still show the city and its brands.
		controller.pause().resume();
		assertEquals("深圳", text(home(controller.get()), R.id.top_left_button));
		assertEquals("海底捞、沃尔玛、丝域养发", text(home(controller.get()), R.id.brand_provider_summary_tv));
	}

	/**
	 * Inserts one news row with every value stored as a string, including the order date and the
	 * status.
	 */
	private static void news(SQLiteDatabase db, String id, String title, String date, String status) {
		ContentValues row = new ContentValues();
		row.put(CyvirixSQLiteOpenHelper.NEWS_ID, id);
		row.put(CyvirixSQLiteOpenHelper.NEWS_TITLE, title);
		row.put(CyvirixSQLiteOpenHelper.NEWS_ORDERBYDATE, date);
		row.put(CyvirixSQLiteOpenHelper.NEWS_STATUS, status);
		db.insert(CyvirixSQLiteOpenHelper.NEWS_TABLE, null, row);
	}
}
