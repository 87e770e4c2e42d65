/*
 * Shows a fixed list of Consumption.Detail rows, each with an amount in 元 and a resource name. The
 * list is passed to the constructor and kept without a copy, so later changes to it appear only
 * after the caller notifies the adapter.
 */
package com.cyvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvirix.R;
import com.cyvirix.model.Consumption;

import java.util.ArrayList;

public class ConsumptionDetailListAdapter extends BaseAdapter {
	final LayoutInflater mInflater;
	private ArrayList<Consumption.Detail> resultList;
	/**
	 * Static, so all instances share it. getView reassigns it before each use.
	 */
	static ViewHolder holder;

	public ConsumptionDetailListAdapter(Context context, ArrayList<Consumption.Detail> resultList) {
		super();
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.resultList = resultList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_consumption_detail_list, null);
			holder = new ViewHolder();
			holder.consumeTV = (TextView) convertView.findViewById(R.id.consume_tv);
			holder.resourceNameTV = (TextView) convertView.findViewById(R.id.resourceName_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Consumption.Detail detail = resultList.get(position);
		// The stored value is divided by 100 and printed as a double. "1250" shows 12.5元 and
		// "1200" shows 12.0元. A null or non-numeric string throws.
		double amount = Double.parseDouble(detail.getConsumeAmt()) / 100;
		holder.consumeTV.setText("消费金额：" + amount + "元");
		holder.resourceNameTV.setText(detail.getResourceName());
		return convertView;
	}

	@Override
	public int getCount() {
		return resultList.size();
	}

	@Override
	public Consumption.Detail getItem(int position) {
		return resultList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	static class ViewHolder {
		TextView consumeTV;
		TextView resourceNameTV;
	}
}
