/*
 * Serves the test address book through the contacts authority: one list of contacts, and the
 * number of a single contact. Registered with Robolectric, it answers the address book screen's
 * queries from the fixed CONTACTS table.
 */
package com.cyvirix.more;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

/** The phone's address book: name and numbers of each contact. */
public class ContactsStandIn extends ContentProvider {
	/**
	 * Each entry is a name with an optional number. Entries with no number report no phone, and
	 * the numbers mix formats such as spaces, dashes, a country prefix, brackets and a landline.
	 */
	static final String[][] CONTACTS = { { "张三", "138-0013-8001" }, { "李四", "+86 139 0013 9002" },
			{ "王五", "027-87654321" }, { "Alice", "13700137004" }, { "赵六" }, { "陈七", "(136) 0013 6006" },
			{ "刘八", "13500135008" }, { "孙九", "13400134009" } };

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		// The contact list uses the row index as _ID. HAS_PHONE_NUMBER is "0" only for the entry
		// that has no number.
		if (uri.equals(Contacts.CONTENT_URI)) {
			MatrixCursor c = new MatrixCursor(new String[] { Contacts._ID, Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER });
			for (int i = 0; i < CONTACTS.length; i++)
				c.addRow(new Object[] { i, CONTACTS[i][0], CONTACTS[i].length > 1 ? "1" : "0" });
			return c;
		}
		MatrixCursor c = new MatrixCursor(new String[] { Phone.NUMBER });
		// Keeps only the digits of the selection and uses them as the index. For example, a
		// selection ending in "3" gives CONTACTS[3][1], "13700137004". A selection with no digits
		// would make parseInt throw.
		c.addRow(new Object[] { CONTACTS[Integer.parseInt(selection.replaceAll("\\D", ""))][1] });
		return c;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
