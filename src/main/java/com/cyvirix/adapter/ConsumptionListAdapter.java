/*
 * Shows Consumption records in an ArrayAdapter. Each row shows the provider name, reserve id,
 * time, consumed and saved sums and a status label. The time is reformatted from the
 * yyyyMMddHHmmss pattern by Tools.formatDateByStr. Both sums are stored values divided by 100 and
 * shown in 元.
 */
package com.cyvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyvirix.R;
import com.cyvirix.model.Consumption;
import com.cyvirix.util.Tools;

import java.util.ArrayList;

public class ConsumptionListAdapter extends ArrayAdapter<Consumption> {
	final LayoutInflater mInflater;
	/**
	 * Static, so all instances share it. It is reassigned for each row in getView.
	 */
	static ViewHolder holder;

	public ConsumptionListAdapter(Context context, ArrayList<Consumption> resultList) {
		super(context, android.R.layout.simple_list_item_1, resultList);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_consumption_list, null);
			holder = new ViewHolder();
			holder.nameTV = (TextView) convertView.findViewById(R.id.name_tv);
			holder.reserveIdTV = (TextView) convertView.findViewById(R.id.reserveId_tv);
			holder.timeTV = (TextView) convertView.findViewById(R.id.time_tv);
			holder.consumeTV = (TextView) convertView.findViewById(R.id.consume_tv);
			holder.saveTV = (TextView) convertView.findViewById(R.id.save_tv);
			holder.consumeStatusTV = (TextView) convertView.findViewById(R.id.consume_status_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Consumption c = getItem(position);

		// consumeTime is expected in the yyyyMMddHHmmss pattern; the output format is chosen in
		// Tools.
		String timeStr = Tools.formatDateByStr(c.getConsumeTime(), "yyyyMMddHHmmss");

		holder.nameTV.setText(c.getProviderName());
		holder.reserveIdTV.setText("交易编号：" + c.getReserveId());
		holder.timeTV.setText("时间：" + timeStr);

		String sumConsume = c.getSumConsumeAmt();
		// For example, "2599" shows as 25.99元 and "100" as 1.0元. A null or non-numeric sum throws
		// NumberFormatException or NullPointerException.
		double sum = Double.parseDouble(sumConsume) / 100;
		holder.consumeTV.setText("消费：" + sum + "元");

		String sumsaved = c.getSumSavedAmt();
		double saved = Double.parseDouble(sumsaved) / 100;
		holder.saveTV.setText("省钱：" + saved + "元");
		
		// 10 shows as consumed, 60 as a returned purchase, 31 as settled. Other codes show no text.
		int status = c.getConsumeStatus();
		if(status == 10){
			holder.consumeStatusTV.setText("已消费");
		}else if(status == 60){
			holder.consumeStatusTV.setText("购物退货");
		}else if(status == 31){
			holder.consumeStatusTV.setText("已结算");
		}else{
			// Clearing the text is needed because rows are recycled; otherwise a reused row would
			// keep the previous record's status.
			holder.consumeStatusTV.setText("");
		}

		return convertView;
	}
	
	static class ViewHolder {
		TextView nameTV;
		TextView reserveIdTV;
		TextView timeTV;
		TextView consumeTV;
		TextView saveTV;
		TextView consumeStatusTV;
	}
}
