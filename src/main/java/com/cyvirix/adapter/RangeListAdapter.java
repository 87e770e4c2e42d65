/*
 * Shows districts as a single-choice list in which one row is drawn as selected. Each other row
 * gets orange text when CyvirixApplication.queryRecords finds a record for any of its ranges, and
 * white text otherwise. The selected index lives in checkedPosition; checkPosition changes it and
 * redraws all rows.
 */
package com.cyvirix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvirix.R;
import com.cyvirix.CyvirixApplication;
import com.cyvirix.model.District;
import com.cyvirix.model.Range;

import java.util.ArrayList;
import java.util.Iterator;

public class RangeListAdapter extends BaseArrayAdapter<District> {
	/**
	 * Defaults to 0, so the first row is shown as selected until checkPosition is called.
	 */
	private int checkedPosition;
	static ViewHolder holder;

	public RangeListAdapter(Context context, ArrayList<District> resultList, View parentView) {
		super(context, resultList, parentView);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_range_more, null);
			holder = new ViewHolder();
			holder.nameTV = (TextView) convertView.findViewById(R.id.name_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final District item = getItem(position);
		holder.nameTV.setText(item.getName());
		// Both unselected outcomes use the same unselected background, so only the text color
		// tells a district with records (orange) from one without (white).
		if (position != checkedPosition) {
			convertView.setBackgroundResource(R.drawable.more_item_unselected);
			holder.nameTV.setTextColor(context.getResources().getColor(R.color.white));
			District district = dataList.get(position);
			ArrayList<Range> subList = district.getRangeList();
			// Highlight the district name if any of its ranges has a stored record
			for (Range range : subList) {
				// Range ids are ints but queryRecords takes a string key, so for example id 12 is
				// looked up as "12".
				String id = Integer.toString(range.getId());
				if (CyvirixApplication.queryRecords(id)) {
					convertView.setBackgroundResource(R.drawable.more_item_unselected);
					holder.nameTV.setTextColor(context.getResources().getColor(R.color.cyvirix_orange));
					break;
				}

			}

		} else {
			convertView.setBackgroundResource(R.drawable.more_item_selected);
			holder.nameTV.setTextColor(context.getResources().getColor(R.color.cyvirix_orange));
		}
		return convertView;
	}

	static class ViewHolder {
		TextView nameTV;
	}

	/**
	 * For example, checkPosition(3) moves the selected background to the fourth row, and
	 * notifyDataSetChanged makes the visible rows rebind so the previously selected row is drawn
	 * as unselected again.
	 */
	public void checkPosition(int position) {
		checkedPosition = position;
		notifyDataSetChanged();
	}
}
