/*
 * Lists DiscountProviderInfo names and highlights one row. The row at currentPosition is drawn in
 * orange and every other row in white. setData only swaps the list, while setCurrentPosition moves
 * the highlight and redraws.
 */
package com.cyvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvirix.R;
import com.cyvirix.model.DiscountProviderInfo;

import java.util.ArrayList;

public class DiscountBlockListAdapter extends BaseAdapter {
	final LayoutInflater mInflater;
	Context context;
	private ArrayList<DiscountProviderInfo> areaList;
	/**
	 * Static, so all instances share it. getView reassigns it before each use.
	 */
	static ViewHolder holder;
	/**
	 * Starts at 0, so the first row is highlighted until setCurrentPosition is called.
	 */
	private int currentPosition;

	public DiscountBlockListAdapter(Context context) {
		super();
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}
	
	public void setData(ArrayList<DiscountProviderInfo> areaList){
		// Does not notify the view, so the caller must call notifyDataSetChanged or
		// setCurrentPosition for the new list to show.
		this.areaList = areaList;
	}

	public void setCurrentPosition(int position) {
		currentPosition = position;
		// Redrawing here turns the old row white and the new row orange.
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list gives no rows, so getView is not asked for any.
		return areaList == null ? 0 : areaList.size();
	}

	@Override
	public DiscountProviderInfo getItem(int position) {
		return areaList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if(null != areaList){
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_option_dialog, null);
				holder = new ViewHolder();
				holder.nameTV = (TextView) convertView.findViewById(R.id.option_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			DiscountProviderInfo area = areaList.get(position);
			// Both branches set a colour, so a recycled row that was highlighted turns back to
			// white.
			if(position == currentPosition){
				holder.nameTV.setTextColor(context.getResources().getColor(R.color.cyvirix_orange));
			}else{
				holder.nameTV.setTextColor(context.getResources().getColor(R.color.white));
			}
			holder.nameTV.setText(area.getName());
			view = convertView;
		}
		return view;
	}
	
	static class ViewHolder {
		TextView nameTV;
	}
}
