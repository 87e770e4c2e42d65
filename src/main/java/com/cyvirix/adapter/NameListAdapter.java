/*
 * Base for the picker's name lists: subclasses only say how to read a name, and this class renders
 * each row and tracks one checked position. checkPosition changes that position and redraws, so
 * the highlight moves to the new row.
 */
package com.cyvirix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvirix.R;

import java.util.ArrayList;

/**
 * Names in a two-column picker. The checked row shows orange; in the left column (checked from 0)
 * it also gets the selected background. A sub list starts with no row checked (-1).
 */
abstract class NameListAdapter<T> extends BaseArrayAdapter<T> {
	private int checkedPosition;
	private final boolean subList;

	NameListAdapter(Context context, ArrayList<T> resultList, View parentView, boolean subList) {
		super(context, resultList, parentView);
		this.subList = subList;
		// -1 matches no row, so a sub list shows every name in white until a row is checked.
		checkedPosition = subList ? -1 : 0;
	}

	abstract String getName(T item);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_range_more, null);
		}
		TextView nameTV = (TextView) convertView.findViewById(R.id.name_tv);
		nameTV.setText(getName(getItem(position)));
		boolean checked = position == checkedPosition;
		// The color is set on every bind, not only on the checked row, because recycled rows would
		// otherwise keep an old color.
		nameTV.setTextColor(context.getResources().getColor(checked ? R.color.cyvirix_orange : R.color.white));
		if (!subList) {
			// The background is likewise set on both branches because rows are recycled; sub lists
			// keep whatever the layout gives them.
			convertView.setBackgroundResource(checked ? R.drawable.more_item_selected : R.drawable.more_item_unselected);
		}
		return convertView;
	}

	public void checkPosition(int position) {
		checkedPosition = position;
		notifyDataSetChanged();
	}

	/** The sub-list name for checkPosition. */
	public void setCurPosition(int curPosition) {
		checkPosition(curPosition);
	}
}
