/*
 * Feeds a ListView with channel names, one text row per Channel, from the list handed in through
 * setData. The list view asks getCount and getView for each row; a row is inflated once and then
 * reused through a ViewHolder stored as the view's tag, so a recycled row only has its text
 * replaced.
 */
package com.cyvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvirix.R;
import com.cyvirix.model.Channel;

import java.util.ArrayList;

public class ProviderMoreListAdapter extends BaseAdapter {
	private ArrayList<Channel> menusList;
	final LayoutInflater mInflater;
	/**
	 * Static, so all instances share it; each getView call overwrites it with the holder of the
	 * row being bound.
	 */
	static ViewHolder holder;
	private ListView listView;

	static class ViewHolder {
		TextView menusTV;
		TextView blockNameTV;
		ImageView listImageIV;
	}

	public ProviderMoreListAdapter(Context context, ListView listView) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listView = listView;
	}

	/**
	 * Stores the list reference as given; it must be non-null before getCount is called, because
	 * getCount reads its size directly.
	 */
	public void setData(ArrayList<Channel> menusList) {
		this.menusList = menusList;
	}

	@Override
	public int getCount() {
		return menusList.size();
	}

	@Override
	public Channel getItem(int index) {
		return menusList.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (menusList != null) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_provider_more, null);
				holder = new ViewHolder();
				holder.menusTV = (TextView) convertView.findViewById(R.id.menusTV);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.menusTV.setText(menusList.get(position).getName());
			view = convertView;
		}
		return view;
	}

}
