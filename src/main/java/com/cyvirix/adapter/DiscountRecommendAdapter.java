/*
 * Lists recommended areas as single text rows, with the row at the current position in orange and
 * all others in white. Callers pass in the list with setData and move the highlight with
 * setCurrentPosition, which redraws the list.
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

/**
 * 推荐商圈
 * 
 */
public class DiscountRecommendAdapter extends BaseAdapter {

	private ArrayList<DiscountProviderInfo> recommendList;
	Context context;
	final LayoutInflater mInflater;
	static ViewHolder holder;
	/**
	 * Starts at 0, so the first row is highlighted until setCurrentPosition is called.
	 */
	private int currentPosition;

	public DiscountRecommendAdapter(Context context) {
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	public void setData(ArrayList<DiscountProviderInfo> recommendList) {
		// Does not notify the list, so callers must trigger a refresh after replacing the data.
		this.recommendList = recommendList;
	}

	public void setCurrentPosition(int position) {
		currentPosition = position;
		notifyDataSetChanged();
	}

	public int getCount() {
		// A null list reports zero rows, so normal list drawing never reaches getView's null
		// branch.
		return null == recommendList ? 0 : recommendList.size();
	}

	public DiscountProviderInfo getItem(int index) {
		return recommendList.get(index);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (null != recommendList) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_option_dialog,
						null);
				holder = new ViewHolder();
				holder.nameTV = (TextView) convertView
						.findViewById(R.id.option_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			DiscountProviderInfo area = recommendList.get(position);
			// Both colours are set explicitly because a recycled row still carries the colour from
			// its last binding.
			if (position == currentPosition) {
				holder.nameTV.setTextColor(this.context.getResources()
						.getColor(R.color.cyvirix_orange));
			} else {
				holder.nameTV.setTextColor(this.context.getResources()
						.getColor(R.color.white));
			}
			holder.nameTV.setText(area.getName());
			return convertView;
		}
		return null;
	}

	static class ViewHolder {
		TextView nameTV;
	}
}
