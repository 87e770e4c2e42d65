/*
 * Shows the followed area names in a grid, one inflated cell per area. The caller's list backs the
 * grid directly.
 */
package com.cyvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvirix.R;
import com.cyvirix.model.MyArea;

import java.util.ArrayList;

/**
 * 我的区域: names of the followed areas. The list is shared with the caller, so removeItem keeps
 * the caller's positions in step.
 */
public class MyRangeGridAdapter extends BaseAdapter {
	private ArrayList<MyArea> areaList;
	final LayoutInflater mInflater;

	public MyRangeGridAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * The list is kept by reference, not copied. setData must be called before the grid asks for
	 * rows, because getCount reads this list.
	 */
	public void setData(ArrayList<MyArea> areaList) {
		this.areaList = areaList;
	}

	public void removeItem(int position) {
		// Removes from the shared list itself, so the caller sees the item gone too. An index
		// outside the list throws.
		areaList.remove(position);
		notifyDataSetChanged();
	}

	public int getCount() {
		return areaList.size();
	}

	public MyArea getItem(int position) {
		return areaList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_find_provider, null);
		}
		((TextView) convertView.findViewById(R.id.item_hot)).setText(getItem(position).getName());
		return convertView;
	}
}
