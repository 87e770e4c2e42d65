/*
 * Shows district names as text rows, with the row count set apart from the data. Callers supply
 * districts through setDistrictList and may change the count with setCount; neither call refreshes
 * the list.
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

import java.util.List;

public class FindMerchantsListAdapter extends BaseAdapter  {
	private Context context;
	protected List<District> districtList;
	/**
	 * Defaults to 10 whatever the list size; getView indexes the list directly, so the count must
	 * not exceed the number of districts.
	 */
	protected int count=10;
	final LayoutInflater mInflater;
	protected ViewHolder holder;
	protected ListView listView;
	public FindMerchantsListAdapter(Context context,ListView listView) {
		this.context = context;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listView = listView;
	}
	public void setDistrictList(List<District> districtList) {
		this.districtList = districtList;
		
	}
	public void setCount(int count){
		this.count=count;
	}
	public int getCount() {
		// Returns the stored count rather than the size of the district list.
		return count;
	}
	public District getItem(int index) {
		return districtList.get(index);
	}
	public long getItemId(int position) {
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		// When no list is set, no row view is produced.
		if (null != districtList) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.type_item, null);
				holder = new ViewHolder();
				holder.titleTextView = (TextView) convertView.findViewById(R.id.finditem);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.titleTextView.setText(districtList.get(position).getName());
			return convertView;
		}
		//列表为null时，返回null
		return null;
	}
	static class ViewHolder {
		TextView titleTextView;
	}
}
