/*
 * Gives the card tests a click by view id, plus reading and tapping the amount grid the recharge
 * screens share.
 */
package com.cyvirix.card;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvirix.AppTestBase;
import com.cyvirix.R;

/** Small steps shared by the get-card and recharge tests. */
abstract class CardTestBase extends AppTestBase {

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Waits for the amount grid and returns its cells' texts. */
	static String amounts(Activity activity) {
		final GridView grid = (GridView) activity.findViewById(R.id.price_gv);
		// The grid's adapter is only set after the amounts load, so it is awaited before any cell
		// is read.
		waitUntil(() -> grid.getAdapter() != null);
		StringBuilder sb = new StringBuilder();
		// Each cell is built afresh with no view to reuse, so cells not yet laid out are read too,
		// giving for example 50 100 200.
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			sb.append(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.item_hot)).getText()).append(' ');
		return sb.toString().trim();
	}

	static void tapAmount(Activity activity, String amount) {
		GridView grid = (GridView) activity.findViewById(R.id.price_gv);
		// Clicks each cell whose item equals the amount; with no match nothing is clicked.
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (amount.equals(grid.getAdapter().getItem(i)))
				grid.performItemClick(grid.getChildAt(i), i, i);
	}
}
