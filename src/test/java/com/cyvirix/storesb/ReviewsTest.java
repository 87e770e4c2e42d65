/*
 * Tests the reviews screen, which splits a store's reviews into good, middle and bad tabs with
 * counts, and the screen for writing a review. rows reads the visible list as nickname and remark,
 * and tabs joins the three tab labels. reviews starts the screen as the store screen does and
 * returns a controller, so tests can pause and resume it. The tests cover tab switching, writing a
 * review after login and seeing it counted, keeping the tab across a resume, failed loads, a
 * refused save and the lowest score.
 */
package com.cyvirix.storesb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvirix.R;
import com.cyvirix.activity.AppTimesActivity;
import com.cyvirix.activity.SaveAppTimesActivity;
import com.cyvirix.activity.StoreSingleActivity;
import com.cyvirix.parser.StoreSingleJSONParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ReviewsTest extends StoresBase {

	/** The rows the list shows, as "nickname remark". */
	static String rows(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.apptimeslist);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Rows are read from the list's children, so only rows currently laid out are counted.
			sb.append(sb.length() > 0 ? ", " : "").append(text(row, R.id.nickName)).append(' ').append(text(row, R.id.remark));
		}
		return sb.toString();
	}

	static String tabs(Activity a) {
		View v = a.getWindow().getDecorView();
		return text(v, R.id.goodtv) + text(v, R.id.midtv) + text(v, R.id.badtv);
	}

	/** As StoreSingleActivity opens the reviews: a bundle with "ID". */
	static ActivityController<AppTimesActivity> reviews(String id) {
		Bundle bundle = new Bundle();
		bundle.putString("ID", id);
		Intent intent = new Intent(app(), AppTimesActivity.class).putExtras(bundle);
		return Robolectric.buildActivity(AppTimesActivity.class, intent).setup();
	}

	@Test
	public void reviewsByBand() {
		StoreSingleActivity store = openStore("110001");
		store.findViewById(R.id.apptimes).performClick();
		final AppTimesActivity a = start(AppTimesActivity.class, nextStarted(store));
		// Both the counts and the rows are waited on before the default good tab's rows are read.
		waitUntil(() -> tabs(a).equals("好评（2）中评（1）差评（0）") && rows(a).length() > 0);
		assertEquals("小鱼 排队有点久, 阿伟 服务太好了", rows(a));

		a.findViewById(R.id.midtv).performClick();
		waitUntil(() -> rows(a).equals("老王 偏贵"));
		// The selected tab is marked by the orange text color.
		assertEquals(a.getResources().getColor(R.color.cyvirix_orange), ((TextView) a.findViewById(R.id.midtv)).getCurrentTextColor());

		a.findViewById(R.id.badtv).performClick();
		waitUntil(() -> a.findViewById(R.id.no_apptimes).isShown());
		assertEquals("暂无点评", text(a, R.id.no_apptimes));
		assertFalse(a.findViewById(R.id.apptimeslist).isShown());
	}

	@Test
	public void writingAReviewNeedsLoginAndShowsInItsBand() {
		ActivityController<AppTimesActivity> controller = reviews("110002");
		final AppTimesActivity a = controller.get();
		waitUntil(() -> tabs(a).startsWith("好评（"));
		final String mid = text(a, R.id.midtv);
		// The first tap's started intent carries the store id as provider_id; a second tap is then
		// followed by logging in, and the screen started after login is the review form.
		a.findViewById(R.id.top_right_button).performClick();
		assertEquals("110002", nextStarted(a).getStringExtra("provider_id"));
		a.findViewById(R.id.top_right_button).performClick();
		Activity login = logIn(a);
		SaveAppTimesActivity save = start(SaveAppTimesActivity.class, nextStarted(login));

		EditText content = (EditText) save.findViewById(R.id.apptimes_content_editext);
		content.setText("好吃");
		save.findViewById(R.id.apptimes_submit).performClick();
		// The two-character text is refused with a toast; the second text has 13 characters and
		// passes that check.
		assertEquals("评价不得少于10个字哦！", ShadowToast.getTextOfLatestToast());
		// score60 gives a middle score, so the new review must land in the middle tab.
		save.findViewById(R.id.score60).performClick();
		content.setText("环境安静服务周到菜品也不错");
		save.findViewById(R.id.apptimes_submit).performClick();
		waitForToast("保存成功");
		assertTrue(save.isFinishing());

		// A pause and resume reloads the counts, so the middle label must change.
		controller.pause().resume();
		waitUntil(() -> !text(a, R.id.midtv).equals(mid));
		// The digits are stripped from the old label: for 中评（2）, n is 2 and the expected label
		// becomes 中评（3）.
		int n = Integer.parseInt(mid.replaceAll("\\D", ""));
		assertEquals("中评（" + (n + 1) + "）", text(a, R.id.midtv));
		a.findViewById(R.id.midtv).performClick();
		waitUntil(() -> rows(a).startsWith("阿伟 环境安静服务周到菜品也不错"));
	}

	/** Coming back keeps the chosen tab; a tab that fails while the counts reload says so. */
	@Test
	public void returningKeepsTheTabAndItsFailures() throws Exception {
		ActivityController<AppTimesActivity> controller = reviews("110001");
		final AppTimesActivity a = controller.get();
		waitUntil(() -> tabs(a).startsWith("好评（2") && rows(a).length() > 0);
		a.findViewById(R.id.midtv).performClick();
		waitUntil(() -> rows(a).equals("老王 偏贵"));
		// A resume reloads with the middle tab still chosen, so its rows come back unchanged.
		controller.pause().resume();
		waitUntil(() -> !a.findViewById(R.id.load_prgressbar).isShown());
		assertEquals("老王 偏贵", rows(a));

		serverDown();
		a.findViewById(R.id.badtv).performClick(); // fails; its answer waits for the main looper
		Thread.sleep(300);
		serverUp();
		controller.pause().resume(); // the counts load again meanwhile, and succeed
		Thread.sleep(300);
		// The toast must still show although the count reload that ran after the failure
		// succeeded, so a later success does not hide the tab's own failure.
		waitForToast("加载失败");
	}

	@Test
	public void failedLoadsAndRefusedSave() throws Exception {
		serverDown();
		reviews("110001");
		waitForToast("加载失败");
		serverUp();

		// A stale signature makes the server refuse the save, and the form stays open.
		logIn("6225880012345678", "123456").setSig("stale");
		final SaveAppTimesActivity save = start(SaveAppTimesActivity.class,
				new Intent(app(), SaveAppTimesActivity.class).putExtra("id", "110003"));
		type(save, R.id.apptimes_content_editext, "咖啡很香但是座位有点少");
		save.findViewById(R.id.apptimes_submit).performClick();
		waitForToast("保存失败");
		assertFalse(save.isFinishing());
	}

	@Test
	public void firstStarTakesTheScoreToZero() throws Exception {
		logIn("6225880012345678", "123456");
		// The bad count is read straight from the parser before and after the save, so the
		// server's total is checked rather than the screen.
		int bad = Integer.parseInt(StoreSingleJSONParser.getAppTimesCounts("110005", "0", "34"));
		SaveAppTimesActivity save = start(SaveAppTimesActivity.class,
				new Intent(app(), SaveAppTimesActivity.class).putExtra("id", "110005"));
		// Tapping the first star once takes the score to zero, shown by the empty star image, so
		// the review counts as bad.
		save.findViewById(R.id.score20).performClick();
		assertEquals(R.drawable.star_0_normal, drawable(save, R.id.score20));
		type(save, R.id.apptimes_content_editext, "音响太差了唱歌完全听不清楚");
		save.findViewById(R.id.apptimes_submit).performClick();
		waitForToast("保存成功");
		assertEquals(bad + 1 + "", StoreSingleJSONParser.getAppTimesCounts("110005", "0", "34"));
	}
}
