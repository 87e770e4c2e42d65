/*
 * Applies the same measuring approach as ForScrollViewListView to a GridView; only the height spec
 * changes.
 */
package com.cyvirix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that takes the full height of its rows, for use inside a ScrollView.
 */
public class NewGridView extends GridView {

	public NewGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height spec asks for up to Integer.MAX_VALUE >> 2 pixels with AT_MOST, so all rows
		// are laid out instead of a scrolling window.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
