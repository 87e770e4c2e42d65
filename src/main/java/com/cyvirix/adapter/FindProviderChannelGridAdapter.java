/*
 * Fills a grid of up to nine channel subtypes, with the final cell labelled "更多". getCount
 * computes the cell count and stores it, and getView then uses that stored value to choose which
 * cell gets the label, so the count must be computed before cells are bound.
 */
package com.cyvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvirix.R;
import com.cyvirix.model.ChannelSub;

import java.util.ArrayList;

/**
 * 发现商家-商家类型栏目
 *
 */
public class FindProviderChannelGridAdapter extends BaseAdapter {
	
	private ArrayList<ChannelSub> channelSubList;
	private String name;
	private int count=9;
	
	final LayoutInflater mInflater;
	static ViewHolder holder;
	
	public FindProviderChannelGridAdapter(Context context) {
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setData(ArrayList<ChannelSub> channelSubList) {
		this.channelSubList = channelSubList;
	}
	
	public int getCount() {
		//判断类型是否不足9个，不足时多留一格显示"更多"
		count=Math.min(channelSubList.size()+1, 9);
		return count;
	}
	
	public ChannelSub getItem(int index) {
		return channelSubList.get(index);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null != channelSubList) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_find_provider, null);
				holder = new ViewHolder();
				holder.itemHotTV = (TextView) convertView
						.findViewById(R.id.item_hot);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Relies on the count from the latest getCount call; its initial 9 applies only if
			// cells are bound before that call.
			if(position==count-1){
				holder.itemHotTV.setText("更多");
			}else{
				name = channelSubList.get(position).getName();
				holder.itemHotTV.setText(name);
			}
			
			return convertView;
		}
		//列表为null时，返回null
		return null;
	}

	static class ViewHolder {
		TextView itemHotTV;
	}
	
}
