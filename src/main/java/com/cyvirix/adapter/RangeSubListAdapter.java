/*
 * Lists range names in the right picker column. No row starts checked, and the checked row is
 * marked by text color only.
 */
package com.cyvirix.adapter;

import android.content.Context;
import android.view.View;

import com.cyvirix.model.Range;

import java.util.ArrayList;

public class RangeSubListAdapter extends NameListAdapter<Range> {
	public RangeSubListAdapter(Context context, ArrayList<Range> resultList, View parentView) {
		super(context, resultList, parentView, true);
	}

	@Override
	String getName(Range item) {
		return item.getName();
	}
}
