/*
 * Shows Coupon rows in an ArrayAdapter. Each row shows the coupon's code, name and end time. The
 * row background cycles through four colours by position.
 */
package com.cyvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyvirix.R;
import com.cyvirix.model.Coupon;

import java.util.ArrayList;

public class CouponListAdapter extends ArrayAdapter<Coupon> {
	final LayoutInflater mInflater;
	/**
	 * Static, so all instances share it. setLayoutBackground relies on getView having just set it
	 * for the row being drawn.
	 */
	static ViewHolder holder;

	public CouponListAdapter(Context context, ArrayList<Coupon> resultList) {
		super(context, android.R.layout.simple_list_item_1, resultList);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_coupon_list, null);
			holder = new ViewHolder();
			// The row container whose background setLayoutBackground colours.
			holder.itemLayout = convertView.findViewById(R.id.item_layout);
			holder.nameTV = (TextView) convertView.findViewById(R.id.name_tv);
			holder.codeTV = (TextView) convertView.findViewById(R.id.code_tv);
			holder.toDateTV = (TextView) convertView.findViewById(R.id.to_date_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Coupon coupon = getItem(position);
		holder.codeTV.setText("号码：" + coupon.getCode());
		// A null name throws here. Setting the text in both branches stops a recycled row from
		// keeping an old name.
		if(coupon.getName().length()>0){
			holder.nameTV.setText(coupon.getName());
		}else{
			holder.nameTV.setText("");
		}
		
		// The end time is shown as the raw string, with no formatting.
		holder.toDateTV.setText(coupon.getEndTime());
		
		// Must follow the holder assignment above, because the colour goes on holder.itemLayout.
		setLayoutBackground(position);
		return convertView;
	}
	
	private void setLayoutBackground(int position) {
		// For example, position 9 gives 9 % 4 = 1, so the row is pink; the four colours repeat in
		// the same order as the contacts list.
		int k = position%4;
		switch (k) {
		case 0:
			holder.itemLayout.setBackgroundResource(R.color.cyvirix_blue);
			break;
		case 1:
			holder.itemLayout.setBackgroundResource(R.color.cyvirix_pink);
			break;
		case 2:
			holder.itemLayout.setBackgroundResource(R.color.cyvirix_green);
			break;
		case 3:
			holder.itemLayout.setBackgroundResource(R.color.cyvirix_yellow);
			break;
		}
	}
	
	static class ViewHolder {
		View itemLayout;
		TextView nameTV;
		TextView codeTV;
		TextView toDateTV;
	}
}
