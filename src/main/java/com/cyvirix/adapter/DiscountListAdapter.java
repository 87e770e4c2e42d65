/*
 * Binds each discount provider to a store-list row, reusing the view holder and setup routine from
 * StoreListAdapter. For each row it works out the distance from the provider's coordinates to the
 * application's current location, fills in name, area, per-person spend and discount text, then
 * applies the fixed discount icons, pink text colour and star rating.
 */
package com.cyvirix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cyvirix.R;
import com.cyvirix.CyvirixApplication;
import com.cyvirix.helper.CyvirixHelper;
import com.cyvirix.model.DiscountProvider;

import java.util.ArrayList;

/**
 * 描述:优惠适配器
 */
public class DiscountListAdapter extends BaseArrayAdapter<DiscountProvider> {
	/**
	 * Static, so every instance shares it; getView reassigns it before each use.
	 */
	static StoreListAdapter.StoreListViewHolder holder;

	public DiscountListAdapter(Context context,
			ArrayList<DiscountProvider> resultList) {
		// No parent view is passed to the base adapter.
		super(context, resultList, null);
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.store_list_item, null);
			holder = new StoreListAdapter.StoreListViewHolder();
			StoreListAdapter.setUpViews(holder, convertView);
		} else {
			holder = (StoreListAdapter.StoreListViewHolder) convertView.getTag();
		}
		DiscountProvider returnModel = getItem(position);
		// 获取距商户距离，若返回值出错，提示错误信息
		String distance;
		// Stays as this error text when either coordinate fails to parse, because the catch below
		// leaves it untouched.
		distance = "获取地理信息有误!";
		try {
			distance = StoreListAdapter.getDistanse(
					Double.parseDouble(returnModel.getXpos()),
					Double.parseDouble(returnModel.getYpos()),
					CyvirixApplication.locData.longitude,
					CyvirixApplication.locData.latitude);
		} catch (NumberFormatException nfe) {

		}
		// 设置名称 地点及商圈
		holder.providerNameTV.setText(returnModel.getProviderName());
		holder.rangeNameTV.setText(returnModel.getBlockName() + "    "
				+ distance);
		// 设置客单价，若数据为空则不显示
		if (returnModel.getConsumptionPerPerson().length() > 0) {
			holder.consumptionPerPersonTV.setText("客单价："
					+ returnModel.getConsumptionPerPerson());
		} else {
			holder.consumptionPerPersonTV.setText("");
		}
		// 获取优惠描述并显示
		String disDescription = returnModel.getDisDescription();
		CyvirixHelper.transferDisDescriptionImg(disDescription,
				holder.discountTV, holder.allOrderImageIV,
				holder.discountImageIV);
		// These are set on every bind, so a recycled row never keeps another style's icon or
		// colour.
		holder.priceTypeIV.setImageResource(R.drawable.item_discount_price);
		holder.discountTV.setTextColor(context.getResources().getColor(
				R.color.cyvirix_item_pink));
		holder.allOrderImageIV.setImageResource(R.drawable.time_all_order);
		int score = returnModel.getTotalScore();
		CyvirixHelper.setStarImageByScore(holder.scoreImageIV, score);
		return convertView;
	}
}
