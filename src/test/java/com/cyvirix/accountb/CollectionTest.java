/*
 * Checks the followed-stores list against the server: following and deleting through the parser,
 * opening and long-press deleting on the screen, the empty message, a delete the server refuses,
 * and retried paging over 21 followed stores. openList, waitForText and rowOf serve the list
 * tests, and followed reads the server's state after a delete. The contacts copy of the screen
 * gets its rows from the nested provider, which is registered under the contacts authority before
 * the screen starts.
 */
package com.cyvirix.accountb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.widget.ListView;

import com.cyvirix.R;
import com.cyvirix.activity.CopyOfMyCollectionListActivity;
import com.cyvirix.activity.MyCollectionListActivity;
import com.cyvirix.activity.StoreSingleActivity;
import com.cyvirix.model.CyvirixAccount;
import com.cyvirix.model.MyCollection;
import com.cyvirix.parser.MyCyvirixJSONParser;
import com.cyvirix.parser.StoreSingleJSONParser;
import com.cyvirix.storesa.ListScreens;
import com.cyvirix.view.PullToRefreshListView;

import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class CollectionTest extends AccountTestBase {

	/**
	 * The followed store, whose row reads 巴厘龙虾(街道口店); it is also the 19th id added in the paging
	 * test.
	 */
	private static final String STORE = "420003";

	private MyCollectionListActivity openList() {
		return start(MyCollectionListActivity.class, new Intent(app(), MyCollectionListActivity.class));
	}

	private static void waitForText(final ListView list, final String text) {
		waitUntil(new Condition() {
			public boolean holds() {
				return texts(list).contains(text);
			}
		});
	}

	/**
	 * Scans the adapter's positions, skipping any item that is not a MyCollection, and returns the
	 * first position whose id matches, or -1 when none does.
	 */
	private static int rowOf(ListView list, String storeId) {
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof MyCollection && ((MyCollection) item).getId().equals(storeId)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Asks the server, not the screen, whether STORE is still among the account's followed stores.
	 */
	private static boolean followed(CyvirixAccount account) throws Exception {
		for (MyCollection c : MyCyvirixJSONParser.getMyCollectionsList(account.getCardId(), account.getSig())) {
			if (c.getId().equals(STORE)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void followedStoreOpensAndLongPressDeletesIt() throws Exception {
		CyvirixAccount account = logIn(CARD, "123456");
		// Following through the parser before the list opens makes the store's row come from the
		// server's first load.
		StoreSingleJSONParser.addMyCollection(CARD, STORE, account.getSig());
		MyCollectionListActivity screen = openList();
		final ListView list = (ListView) screen.findViewById(R.id.store_listview);
		waitForText(list, "巴厘龙虾(街道口店)");
		assertTrue(texts(list).contains("[巴厘龙虾(街道口店)][街道口  中餐]"));
		int row = rowOf(list, STORE);
		// The row's position doubles as its id, and the store screen is expected with that store's
		// ID extra.
		list.performItemClick(null, row, row);
		assertEquals(STORE, next(screen, StoreSingleActivity.class).getStringExtra("ID"));

		// The long-click listener is called directly, and the positive button of the dialog it
		// shows confirms the delete.
		list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("删除成功");
		assertEquals(-1, rowOf(list, STORE));
		assertFalse(followed(account));
	}

	@Test
	public void emptyListAndRefusedDelete() throws Exception {
		CyvirixAccount account = logIn(NOT_ACTIVATED_CARD, "654321");
		// Deletes every followed store of the second card, so the list's first load is empty and
		// the nothing-followed message appears.
		for (MyCollection c : MyCyvirixJSONParser.getMyCollectionsList(account.getCardId(), account.getSig())) {
			MyCyvirixJSONParser.deleteMyCollection(account.getCardId(), c.getId(), account.getSig());
		}
		final MyCollectionListActivity empty = openList();
		waitUntil(new Condition() {
			public boolean holds() {
				return text(empty, R.id.nothing_tv).equals("您还没有关注任何商户！");
			}
		});

		account = logIn(CARD, "123456");
		StoreSingleJSONParser.addMyCollection(CARD, STORE, account.getSig());
		MyCollectionListActivity screen = openList();
		ListView list = (ListView) screen.findViewById(R.id.store_listview);
		waitForText(list, "巴厘龙虾(街道口店)");
		MyCyvirixJSONParser.deleteMyCollection(CARD, STORE, account.getSig()); // removed elsewhere meanwhile
		int row = rowOf(list, STORE);
		// The screen still shows the row, so its delete reaches the server for a store already
		// gone and is refused, and the row keeps its position.
		list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("删除失败");
		assertEquals(row, rowOf(list, STORE));
	}

	/**
	 * With 21 stores followed, a pull-up or pull-down that fails can be tried again, and after a
	 * failed pull-down over two pages a pull-up gets the third.
	 */
	@Test
	public void failedPullsCanBeRetried() throws Exception {
		CyvirixAccount account = logIn(NOT_ACTIVATED_CARD, "654321");
		for (int i = 1; i <= 21; i++) { // the 16 stores of 4402, then the 5 of 4201
			// Ids come from i. Values 1 to 16 give 440001 to 440016 through the two-digit padding,
			// and 17 to 21 give 420001 to 420005, so i = 19 is STORE.
			String id = i <= 16 ? String.format("4400%02d", i) : "42000" + (i - 16);
			StoreSingleJSONParser.addMyCollection(NOT_ACTIVATED_CARD, id, account.getSig());
		}
		PullToRefreshListView list = (PullToRefreshListView) openList().findViewById(R.id.store_listview);
		waitForText(list, "海底捞火锅(海岸城店)");
		ListScreens.retriesFailedPulls(this, list, 20);
		ListScreens.pullUp(list);
		List<String> twoPages = ListScreens.waitRows(list, ListScreens.rows(list));
		// After the pull-down fails, the server is brought back so that the following pull-up can
		// load the rows the two pages did not hold.
		ListScreens.failPullDown(list);
		serverUp();
		ListScreens.pullUp(list);
		// A set counts each row text once, so 21 means every followed store is shown after the
		// third page.
		assertEquals(21, new HashSet<String>(ListScreens.waitRows(list, twoPages)).size());
	}

	/** The phone's contacts, as the contacts provider answers the screen's query. */
	public static class Contacts extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores the uri, selection and order and always answers the same three contacts in the
		 * caller's projection. Each row has four values, so a projection of another width makes
		 * addRow throw. The middle contact has an empty number, which the screen is expected to
		 * leave out.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { "王小明", "13800000001", 0L, 1L });
			cursor.addRow(new Object[] { "没号码", "", 0L, 2L });
			cursor.addRow(new Object[] { "李四", "13900000002", 0L, 3L });
			return cursor;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void contactsCopyListsThePhonesContacts() {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		CopyOfMyCollectionListActivity screen = start(CopyOfMyCollectionListActivity.class,
				new Intent(app(), CopyOfMyCollectionListActivity.class));
		final ListView list = (ListView) screen.findViewById(R.id.store_listview);
		waitForText(list, "李四");
		assertTrue(texts(list).contains("[王小明][李四]"));
		assertFalse(texts(list).contains("没号码"));

		// The three touch events drag from y 10 to y 400 within 100 ms, and once the list has
		// refreshed its text shows 下拉刷新 again.
		long t = SystemClock.uptimeMillis(); // pulled down, the list refreshes and keeps its contacts
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
		waitForText(list, "下拉刷新");
		// Header and footer rows are subtracted so that only contacts are counted: the two with
		// numbers.
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	@Test
	public void contactsCopyTapOpensNothing() {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		CopyOfMyCollectionListActivity screen = start(CopyOfMyCollectionListActivity.class,
				new Intent(app(), CopyOfMyCollectionListActivity.class));
		final ListView list = (ListView) screen.findViewById(R.id.store_listview);
		waitForText(list, "李四");
		tapItem(list, 1); // a contact, not a store
		assertNull(nextStarted(screen));
	}
}
