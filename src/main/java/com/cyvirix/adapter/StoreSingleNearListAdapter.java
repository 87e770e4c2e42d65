/*
 * Shows nearby stores as rows of name and discount text from the list given to setData. Each row
 * is inflated once and then reused through a ViewHolder kept in the view's tag.
 */
package com.cyvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvirix.R;
import com.cyvirix.model.jsonreturn.SearchReturnModel;

import java.util.ArrayList;

public class StoreSingleNearListAdapter extends BaseAdapter {
	private ArrayList<SearchReturnModel> storeNearList;
	final LayoutInflater mInflater;
	/**
	 * One static holder is shared by all instances and overwritten on each bind.
	 */
	static ViewHolder holder;

	static class ViewHolder {
		TextView nameTV;
		TextView discountTV;
	}

	public StoreSingleNearListAdapter(Context context) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Stores the reference as given; getCount reads its size directly, so the list must be
	 * non-null before the list view asks for its count.
	 */
	public void setData(ArrayList<SearchReturnModel> storeNearList) {
		this.storeNearList = storeNearList;
	}

	@Override
	public int getCount() {
		return storeNearList.size();
	}

	@Override
	public SearchReturnModel getItem(int index) {
		return storeNearList.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// When no list has been set, the method returns null rather than a row.
		if (storeNearList != null) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_store_single_near, null);
				holder = new ViewHolder();
				holder.nameTV = (TextView) convertView.findViewById(R.id.name_tv);
				holder.discountTV = (TextView) convertView.findViewById(R.id.discount_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SearchReturnModel storeNear = storeNearList.get(position);
			holder.nameTV.setText(storeNear.getName());
			// Any campaign takes precedence, whether or not it runs today: its first detail line
			// is shown, so that list must not be empty. Stores without a campaign show their
			// regular discount description.
			if (storeNear.getCampaignInfo() != null) {
				String disDescription = storeNear.getCampaignInfo().getCampaignDetailList().get(0);
				holder.discountTV.setText(disDescription);
			} else {
				holder.discountTV.setText(storeNear.getDisDescription());
			}
			view = convertView;
		}
		return view;
	}

}
