/*
 * Builds each store row of a search result from a SearchReturnModel: name, area, first trade,
 * distance from the device, per-person spend, discount text and icons, and a star rating.
 * BaseArrayAdapter supplies the inflater, context, item lookup and the distance helper. Views are
 * looked up once in setUpViews and reused through the tag, and the discount area looks different
 * when the store has a campaign running today.
 */
package com.cyvirix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvirix.R;
import com.cyvirix.CyvirixApplication;
import com.cyvirix.helper.CyvirixHelper;
import com.cyvirix.model.jsonreturn.SearchReturnModel;

import java.util.ArrayList;

public class StoreListAdapter extends BaseArrayAdapter<SearchReturnModel> {
	/**
	 * Static and shared across instances; it is reassigned on every getView call to the holder of
	 * the row being bound.
	 */
	static StoreListViewHolder holder;

	public StoreListAdapter(Context context, ArrayList<SearchReturnModel> resultList, View parentView) {
		super(context, resultList, null);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.store_list_item, null);
			holder = new StoreListViewHolder();
			setUpViews(holder, convertView);
		} else {
			holder = (StoreListViewHolder) convertView.getTag();
		}
		final SearchReturnModel returnModel = getItem(position);
		// 设置商户距离，如果没有定位未知，则显示获取地理信息有误
		String distance = "获取地理信息有误!";
		try {
			// Store coordinates arrive as strings and are parsed here; if either one is not a
			// number, the default message set above stays. The device position is read from
			// CyvirixApplication.locData on every bind.
			distance = getDistanse(Double.parseDouble(returnModel.getXpos()), Double.parseDouble(returnModel.getYpos()),
					CyvirixApplication.locData.longitude, CyvirixApplication.locData.latitude);
		} catch (NumberFormatException e) {
		}

		// 设置行业名称
		String trade = returnModel.getTradeName();
		String tradeName;
		// Only the first trade of a comma-separated list is shown, so "Food,Cafe" gives "Food". A
		// comma at index 0 fails the > 0 test, so ",Cafe" is shown whole.
		if (trade.indexOf(",") > 0) {
			tradeName = trade.substring(0, trade.indexOf(","));
		} else {
			tradeName = trade;
		}
		holder.providerNameTV.setText(returnModel.getName());
		holder.rangeNameTV.setText(returnModel.getRangeName() + "  " + tradeName + "    " + distance);
		holder.consumptionPerPersonTV.setText(returnModel.getConsumptionPerPerson());
		// A campaign that is active today takes priority: its first detail line drives the
		// discount views, with the discount price icon and pink text, and its detail list must
		// hold at least one entry. Otherwise the regular description is used, with the daily price
		// icon and blue text.
		if (returnModel.getCampaignInfo() != null && returnModel.getCampaignInfo().isActionAtToday()) {
			String disDescription = returnModel.getCampaignInfo().getCampaignDetailList().get(0);
			CyvirixHelper.transferDisDescriptionImg(disDescription, holder.discountTV, holder.allOrderImageIV,
					holder.discountImageIV);
			holder.priceTypeIV.setImageResource(R.drawable.item_discount_price);
			holder.discountTV.setTextColor(context.getResources().getColor(R.color.cyvirix_item_pink));
			holder.allOrderImageIV.setImageResource(R.drawable.time_all_order);
		} else {
			String disDescription = returnModel.getDisDescription();
			CyvirixHelper.transferDisDescriptionImg(disDescription, holder.discountTV, holder.allOrderImageIV,
					holder.discountImageIV);
			holder.priceTypeIV.setImageResource(R.drawable.item_daily_price);
			holder.discountTV.setTextColor(context.getResources().getColor(R.color.cyvirix_item_blue));
			holder.allOrderImageIV.setImageResource(R.drawable.day_all_order);
		}
		int score = returnModel.getScore();

		CyvirixHelper.setStarImageByScore(holder.scoreImageIV, score);
		return convertView;
	}

	/**
	 * Binds every view reference the row uses and tags the view with the holder, which the reuse
	 * path in getView reads back.
	 */
	public static void setUpViews(StoreListViewHolder holder, View convertView) {
		holder.priceTypeIV = (ImageView) convertView.findViewById(R.id.price_type_iv);
		holder.scoreImageIV = (ImageView) convertView.findViewById(R.id.score_image_iv);
		holder.allOrderImageIV = (ImageView) convertView.findViewById(R.id.all_order_iv);
		holder.discountImageIV = (ImageView) convertView.findViewById(R.id.discount_iv);
		holder.providerNameTV = (TextView) convertView.findViewById(R.id.provider_name_tv);
		holder.rangeNameTV = (TextView) convertView.findViewById(R.id.rangeName_tv);
		holder.discountTV = (TextView) convertView.findViewById(R.id.discount_tv);
		holder.consumptionPerPersonTV = (TextView) convertView.findViewById(R.id.consumption_per_person_tv);
		convertView.setTag(holder);
	}

	static class StoreListViewHolder {
		TextView providerNameTV;
		TextView rangeNameTV;
		TextView tradeNameTV;
		TextView discountTV;
		TextView discountEndTV;
		TextView allOrderTV;
		TextView distanceTV;
		TextView consumptionPerPersonTV;
		ImageView discountImageIV;
		ImageView allOrderImageIV;
		ImageView scoreImageIV;

		ImageView priceTypeIV;
	}
}
