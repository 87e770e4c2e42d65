/*
 * Supplies a grid with keyword text, one KeyWord per cell, from the list given to setData. A cell
 * is inflated once and then rebound through a tagged ViewHolder, so a recycled cell only gets its
 * text replaced.
 */
package com.cyvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvirix.R;
import com.cyvirix.model.KeyWord;

import java.util.ArrayList;

public class StoreIntroGridAdapter extends BaseAdapter {
	private ArrayList<KeyWord> keywordList;
	final LayoutInflater mInflater;
	/**
	 * Static and shared by every instance; it holds the holder of the most recently bound cell.
	 */
	static ViewHolder holder;

	static class ViewHolder {
		TextView kwTV;
	}

	public StoreIntroGridAdapter(Context context) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setData(ArrayList<KeyWord> keywordList) {
		this.keywordList = keywordList;
	}

	@Override
	public int getCount() {
		return keywordList.size();
	}

	@Override
	public KeyWord getItem(int index) {
		return keywordList.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// With no list set this returns null instead of a view, but getCount would already fail on
		// a null list, so setData must be called first.
		if (keywordList != null) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_store_intro, null);
				holder = new ViewHolder();
				holder.kwTV = (TextView) convertView.findViewById(R.id.kw);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			KeyWord keyword = keywordList.get(position);

			holder.kwTV.setText(keyword.getKw());

			view = convertView;
		}
		return view;
	}

}
