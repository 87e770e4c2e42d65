/*
 * Drives the app's start in two runs as a user would. firstRun walks the splash, the guide pager's
 * last page, the city list and the main tabs; laterRun presets the prefs a finished first run
 * leaves and expects the splash to go straight to the main screen. Each screen is opened with
 * show, which starts the activity from the intent the previous screen issued and records it.
 * screen prints the visible texts and writes a numbered PNG named after run.
 */
package com.cyvirix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cyvirix.activity.AppStartActivity;
import com.cyvirix.activity.CityListActivity;
import com.cyvirix.activity.MainActivity;
import com.cyvirix.activity.NewbieGuideActivity;
import com.cyvirix.util.PrefUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, the host's part: runs the manifest's launcher activity with the backend and
 * location stand-ins, follows the screens it opens, prints each screen's visible texts and saves
 * a PNG of each under target/screens. Run alone with `mvn -B test -Dtest=AppStart`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

	/**
	 * Sequence number of the picture, incremented before each file; JUnit makes a new instance per
	 * test, so names run 01, 02, ... within each test.
	 */
	private int shot;
	/**
	 * Prefix of the printed lines and file names; laterRun changes it before any screen is taken.
	 */
	private String run = "first";

	@Test
	public void firstRun() throws Exception {
		Activity start = show(AppStartActivity.class, null);
		// Advances the main looper's clock 1.6 seconds, so anything the splash posted with a delay
		// up to that long runs before the next started activity is awaited.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		NewbieGuideActivity guide = (NewbieGuideActivity) show(next(start, NewbieGuideActivity.class));
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
		// Jumps without animation to the guide's last page, the one start_btn is clicked on,
		// before the picture is taken.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		screen(guide);
		guide.findViewById(R.id.start_btn).performClick();
		CityListActivity city = (CityListActivity) show(next(guide, CityListActivity.class));
		city.findViewById(R.id.wuhan_layout).performClick();
		showTabs((MainActivity) show(next(city, MainActivity.class)));
	}

	@Test
	public void laterRun() throws Exception {
		run = "later";
		// Prefs as a finished first run would leave them, so the start is expected to skip the
		// guide and the city list.
		PrefUtil.savePref(RuntimeEnvironment.getApplication(), "appstart_activity", "init");
		PrefUtil.savePref(RuntimeEnvironment.getApplication(), "current_city_code", 4201);
		PrefUtil.savePref(RuntimeEnvironment.getApplication(), "current_city_name", "武汉");
		RuntimeEnvironment.getApplication().onCreate(); // the later run's start restores the city
		Activity start = show(AppStartActivity.class, null);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		showTabs((MainActivity) show(next(start, MainActivity.class)));
	}

	private void showTabs(MainActivity main) throws Exception {
		// Tabs 1 to 3; tab 0 is the one the main screen opens on, and show has already captured
		// it.
		for (int tab = 1; tab < 4; tab++) {
			((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
			screen(main);
		}
	}

	private Activity show(Intent intent) throws Exception {
		// Rebuilds the activity class from the intent's component name, so the screen is created
		// with the very intent the previous screen sent, extras included.
		return show(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	private Activity show(Class<? extends Activity> cls, Intent intent) throws Exception {
		Activity activity = start(cls, intent);
		screen(activity);
		return activity;
	}

	/** Prints the visible texts of the screen and saves a picture of it. */
	private void screen(Activity activity) throws Exception {
		// Idles, waits 300 ms for worker threads to post back, then idles again, so their results
		// are drawn before the texts and picture are taken.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + run + " run, " + activity.getClass().getSimpleName() + ": " + texts(root));
		// The decor view's laid-out size sets the picture size; a view with width or height 0
		// would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// Names like first-03-CityListActivity.png sort in the order the screens were shown.
		FileOutputStream out = new FileOutputStream(new File(dir, String.format("%s-%02d-%s.png", run, ++shot,
				activity.getClass().getSimpleName())));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
