/*
 * Fills a grid of up to nine range names ending in a "更多" cell. getCount stores the cell count,
 * and getView later compares each position against it.
 */
package com.cyvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvirix.R;
import com.cyvirix.model.Range;

import java.util.ArrayList;

/**
 * 发现商家-小区栏目
 * 
 */
public class FindProviderRangeGridAdapter extends BaseAdapter {

	private ArrayList<Range> rangeList;
	int count = 9;
	final LayoutInflater mInflater;
	static ViewHolder holder;

	public FindProviderRangeGridAdapter(Context context) {
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setData(ArrayList<Range> rangeList) {
		this.rangeList = rangeList;
	}


	public int getCount() {
		// 判断小区是否不足9个，不足时多留一格显示"更多"
		count = Math.min(rangeList.size() + 1, 9);
		return count;
	}

	public Range getItem(int index) {
		return rangeList.get(index);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (null != rangeList) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_find_provider,
						null);
				holder = new ViewHolder();
				holder.itemHotTV = (TextView) convertView
						.findViewById(R.id.item_hot);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Uses the count stored by the last getCount call, so the label lands on the final
			// cell.
			if (position == count - 1) {
				holder.itemHotTV.setText("更多");
			} else {
				String name = rangeList.get(position).getName();
				holder.itemHotTV.setText(name);
			}

			return convertView;
		}
		// 列表为null时，返回null
		return null;
	}

	static class ViewHolder {
		TextView itemHotTV;
	}

}
