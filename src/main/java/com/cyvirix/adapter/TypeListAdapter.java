/*
 * Renders districts as two-line rows, with the numeric id as the title and the name as the
 * summary, from the list given through setData. Each row is inflated once and then reused through
 * a ViewHolder stored in the view's tag.
 */
package com.cyvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvirix.R;
import com.cyvirix.model.District;

import java.util.ArrayList;

public class TypeListAdapter extends BaseAdapter {
	protected ArrayList<District> cityList;
	final LayoutInflater mInflater;
	/**
	 * Unlike the other adapters, this holder is a protected per-instance field, but it is still
	 * overwritten on every getView call.
	 */
	protected ViewHolder holder;
	protected int count = 10;
	protected ListView listView;

	static class ViewHolder {
		TextView idTextView;
		TextView nameTextView;
	}

	public TypeListAdapter(Context context, ListView listView) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listView = listView;
	}

	/**
	 * Stores the list as given; getCount and getItem read it directly, so it must be non-null
	 * before the list view first asks for its count.
	 */
	public void setData(ArrayList<District> cityList) {
		this.cityList = cityList;
	}

	@Override
	public int getCount() {
		return cityList.size();
	}

	@Override
	public District getItem(int index) {
		return cityList.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (cityList != null) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.type_item, null);
				holder = new ViewHolder();
				holder.idTextView = (TextView) convertView.findViewById(R.id.typeTitle);
				holder.nameTextView = (TextView) convertView.findViewById(R.id.typeSummary);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The int id goes through String.valueOf because setText with an int would be taken as
			// a string resource id.
			holder.idTextView.setText(String.valueOf(cityList.get(position).getId()));
			holder.nameTextView.setText(cityList.get(position).getName());
			view = convertView;
		}
		return view;
	}

}
