/*
 * Tests the message list and detail screens using rows written straight into the app's SQLite news
 * table. push() stores the messages and the list screen shows them newest first. Opening a row
 * starts the detail screen and lowers the unread count. A long press then a confirm deletes a row
 * from both the list and the database.
 */
package com.cyvirix.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.cyvirix.R;
import com.cyvirix.activity.FlashInfoDetailActivity;
import com.cyvirix.activity.FlashInfoListActivity;
import com.cyvirix.helper.CyvirixSQLiteOpenHelper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class FlashInfoTest extends MoreBase {

	/** Stores a message as the push client does. */
	static void push(String id, String title, String date, String status, String url) {
		SQLiteDatabase db = new CyvirixSQLiteOpenHelper(app()).getWritableDatabase();
		ContentValues v = new ContentValues();
		v.put(CyvirixSQLiteOpenHelper.NEWS_ID, id);
		v.put(CyvirixSQLiteOpenHelper.NEWS_TITLE, title);
		v.put(CyvirixSQLiteOpenHelper.NEWS_DATE, date);
		// Keeps only the digits of the date, so "2024-05-03 09:00" becomes "202405030900" and the
		// list can sort by date as a number.
		v.put(CyvirixSQLiteOpenHelper.NEWS_ORDERBYDATE, date.replaceAll("\\D", ""));
		v.put(CyvirixSQLiteOpenHelper.NEWS_MESSAGE, title + "详情");
		v.put(CyvirixSQLiteOpenHelper.NEWS_STATUS, status);
		v.put(CyvirixSQLiteOpenHelper.NEWS_URL, url);
		db.insert(CyvirixSQLiteOpenHelper.NEWS_TABLE, null, v);
	}

	static String row(ListView list, int position) {
		// Passing a null convertView builds a fresh row, so the check doesn't depend on which rows
		// are laid out on screen.
		View row = list.getAdapter().getView(position, null, list);
		return text(row, R.id.title) + "|" + text(row, R.id.message) + "|" + text(row, R.id.date);
	}

	@Test
	public void listsOpensAndDeletesMessages() {
		push("m1", "周末五折", "2024-05-01 10:00", "0", "");
		push("m2", "新店开业", "2024-05-03 09:00", "0", "http://m.shop.example/news/2.html");
		push("m3", "积分翻倍", "2024-05-02 18:30", "1", "");
		FlashInfoListActivity flash = start(FlashInfoListActivity.class, null);
		ListView list = (ListView) flash.findViewById(R.id.message_list);
		assertEquals("省钱快讯", title(flash));
		assertEquals(3, list.getAdapter().getCount());
		// Sorted by date: m2 (05-03) comes first, then m3 (05-02), then m1 (05-01).
		assertEquals("新店开业|新店开业详情|2024-05-03 09:00", row(list, 0));
		assertEquals("积分翻倍|积分翻倍详情|2024-05-02 18:30", row(list, 1));
		assertEquals("周末五折|周末五折详情|2024-05-01 10:00", row(list, 2));

		list.performItemClick(list.getChildAt(0), 0, 0);
		FlashInfoDetailActivity detail = start(FlashInfoDetailActivity.class, next(flash, FlashInfoDetailActivity.class));
		View d = detail.getWindow().getDecorView();
		assertEquals("新店开业|新店开业详情|http://m.shop.example/news/2.html|2024-05-03 09:00",
				text(d, R.id.title_tv) + "|" + text(d, R.id.message_tv) + "|" + text(d, R.id.url_tv) + "|"
						+ text(d, R.id.date_tv));
		// Two messages were pushed with status "0". After m2 is opened, the count drops to 1.
		assertEquals(1, app().loadUnReadMessage());

		// a long press on the middle row asks, and 确定 deletes it
		longPress(list, 1);
		// A long press must not also count as a click that opens the detail screen.
		assertNull(nextStarted(flash));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要删除吗", shadowOf(ask).getTitle().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The looper is run so the list refresh that the delete posts takes effect before the
		// count is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getAdapter().getCount());
		// The m3 row is gone, so m1 moves up to position 1. The database also keeps only two rows.
		assertEquals("周末五折|周末五折详情|2024-05-01 10:00", row(list, 1));
		assertEquals(2, app().loadMessageRecords().size());
	}

	@Test
	public void saysWhenThereAreNoMessages() {
		start(FlashInfoListActivity.class, null);
		assertEquals("您还没有任何消息", ShadowToast.getTextOfLatestToast());
	}

	/** Holds a finger on the row past the long-press time, then lifts it. */
	static void longPress(ListView list, int position) {
		View row = list.getChildAt(position);
		// Aims at the middle of the row. row.getTop() is in the list's own coordinates, so the
		// event can go straight to the list.
		float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Waits past the tap timeout plus the long-press timeout, plus a 100 ms margin, so the
		// long-press callback fires while the finger is still down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
		// The up event reuses the same down time, so it ends the same gesture.
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
