/*
 * Binds saved collection entries to store-list rows. Each row shows the name, the range name
 * followed by the description's first keyword, and a star rating. It then picks one of two
 * discount styles: a campaign active today shows its first detail's discount in pink with the
 * timed icons, and otherwise the entry's daily discount appears in blue with the daily icons.
 * removeItem drops an entry and redraws the list.
 */
package com.cyvirix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvirix.R;
import com.cyvirix.helper.CyvirixHelper;
import com.cyvirix.model.CampaignDetail;
import com.cyvirix.model.MyCollection;

import java.util.ArrayList;

public class MyCollectionListAdapter extends BaseArrayAdapter<MyCollection> {
	/**
	 * Static, so all instances share it; each getView call reassigns it before binding.
	 */
	static ViewHolder holder;
	
	public MyCollectionListAdapter(Context context,
			ArrayList<MyCollection> resultList, View parentView) {
		super(context, resultList , parentView);
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.store_list_item, null);
			holder = new ViewHolder();
			holder.priceTypeIV = (ImageView) convertView.findViewById(R.id.price_type_iv);
			holder.scoreImageIV = (ImageView) convertView.findViewById(R.id.score_image_iv);
			holder.allOrderImageIV = (ImageView) convertView.findViewById(R.id.all_order_iv);
			holder.discountImageIV = (ImageView) convertView.findViewById(R.id.discount_iv);
			holder.providerNameTV = (TextView) convertView.findViewById(R.id.provider_name_tv);
			holder.rangeNameTV = (TextView) convertView.findViewById(R.id.rangeName_tv);
			holder.discountTV = (TextView) convertView.findViewById(R.id.discount_tv);
			holder.consumptionPerPersonTV = (TextView) convertView.findViewById(R.id.consumption_per_person_tv);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// now bind the values
		MyCollection returnModel = getItem(position);
		// The description must be non-null, since indexOf is called on it directly.
		String kw = returnModel.getDescription();
		String kwName;
		// Keeps the text before the first comma, so "Hotpot,Sichuan" gives "Hotpot". A comma at
		// index 0 fails the > 0 test, so ",Hotpot" is kept whole, as is any text with no comma.
		if (kw.indexOf(",") > 0) {
			kwName = kw.substring(0, kw.indexOf(","));
		} else {
			kwName = kw;
		}
		// 设置店名及地点
		holder.providerNameTV.setText(returnModel.getName());
		// Without a range name only the keyword is shown, which avoids a "null" prefix.
		if (returnModel.getRangeName() != null) {
			holder.rangeNameTV.setText(returnModel.getRangeName() + "  "
					+ kwName);
		} else {
			holder.rangeNameTV.setText(kwName);
		}
		// 设置星级
		int score = returnModel.getScore();// 星级
		CyvirixHelper.setStarImageByScore(holder.scoreImageIV, score);
		
		// Requires a non-empty detail list; otherwise get(0) throws.
		if (returnModel.getCampaignInfo() != null && returnModel.getCampaignInfo().isActionAtToday()) {
			//有时段优惠
			CampaignDetail campaignDetail = returnModel.getCampaignInfo().getCampaignDetailList().get(0);//只显示第一个
			String disDescription = campaignDetail.getDisDescription();
			CyvirixHelper.transferDisDescriptionImg(disDescription,
					holder.discountTV, holder.allOrderImageIV, holder.discountImageIV);
			// Each branch sets the type icon, text colour and order icon, so a recycled row never
			// keeps the other branch's styling.
			holder.priceTypeIV.setImageResource(R.drawable.item_discount_price);
			holder.discountTV.setTextColor(context.getResources().getColor(R.color.cyvirix_item_pink));
			holder.allOrderImageIV.setImageResource(R.drawable.time_all_order);
		} else {
			// 无时段优惠，则显示每日优惠
			String disDescription = returnModel.getDisDescription();
			CyvirixHelper.transferDisDescriptionImg(disDescription,
					holder.discountTV, holder.allOrderImageIV, holder.discountImageIV);
			holder.priceTypeIV.setImageResource(R.drawable.item_daily_price);
			holder.discountTV.setTextColor(context.getResources().getColor(R.color.cyvirix_item_blue));
			holder.allOrderImageIV.setImageResource(R.drawable.day_all_order);
		}
		
		return convertView;
	}
	
	public void removeItem(MyCollection collection){
		// Notifies after removing so the list redraws without the entry.
		this.remove(collection);
		this.notifyDataSetChanged();
	}

	static class ViewHolder {
		ImageView priceTypeIV;//优惠类型
		ImageView scoreImageIV;//分数图标
		ImageView allOrderImageIV;//订座
		ImageView discountImageIV;//优惠描述
		
		TextView providerNameTV;//店名
		TextView discountEndTV;
		TextView discountTV;//优惠描述
		
		TextView rangeNameTV;//小区名
		TextView tradeNameTV;
		TextView allOrderTV;
		TextView consumptionPerPersonTV;//消费
		TextView distanceTV;
	}

	
}
