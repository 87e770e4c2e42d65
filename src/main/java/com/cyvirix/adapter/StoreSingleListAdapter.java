/*
 * Lists stores as rows of name and address from the list given to setData. Each row is inflated
 * once and then reused through a ViewHolder kept in the view's tag.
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
import com.cyvirix.model.StoreSingle;

import java.util.ArrayList;

public class StoreSingleListAdapter extends BaseAdapter {
	private ArrayList<StoreSingle> storeSingleList;
	final LayoutInflater mInflater;
	/**
	 * Static, so every instance shares one holder reference, which each getView call replaces.
	 */
	static ViewHolder holder;
	private ListView listView;

	static class ViewHolder {
		TextView singleNameTV;
		TextView singleAddrTV;
		ImageView listImageIV;
	}

	public StoreSingleListAdapter(Context context, ListView listView) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listView = listView;
	}

	/**
	 * Keeps the caller's list reference; it must be set and non-null before the list view calls
	 * getCount, which reads its size.
	 */
	public void setData(ArrayList<StoreSingle> storeSingleList) {
		this.storeSingleList = storeSingleList;
	}

	@Override
	public int getCount() {
		return storeSingleList.size();
	}

	@Override
	public StoreSingle getItem(int index) {
		return storeSingleList.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// When no list has been set, the method returns null rather than a row.
		if (storeSingleList != null) {
			if (convertView == null) {
				// Inflated with no parent, so the root element's layout_ attributes from the
				// layout file are not applied.
				convertView = mInflater.inflate(R.layout.activity_store_single, null);
				holder = new ViewHolder();
				holder.singleNameTV = (TextView) convertView.findViewById(R.id.single_name);
				holder.singleAddrTV = (TextView) convertView.findViewById(R.id.single_addr);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Name and address both come from the entry at position, so a recycled row has both
			// texts overwritten.
			StoreSingle storeSingle = storeSingleList.get(position);
			holder.singleNameTV.setText(storeSingleList.get(position).getName());
			holder.singleAddrTV.setText(storeSingle.getAddr());
			view = convertView;
		}
		return view;
	}

}
