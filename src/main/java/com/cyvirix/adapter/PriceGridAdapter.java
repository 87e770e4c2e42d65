/*
 * Fills a grid of price labels and highlights one of them. When a default price is set, the cell
 * whose text equals it is selected; otherwise the cell at the selected position is highlighted.
 * Neither setSelect nor setDefaultPrice redraws the grid, so callers must refresh it themselves.
 */
package com.cyvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvirix.R;

import java.util.ArrayList;

/**
 * 发现商家-价格区栏目
 */
public class PriceGridAdapter extends BaseAdapter {

	private ArrayList<String> priceList;
	private String defaultPrice;
	/**
	 * Starts at 0, so the first price is highlighted when no default price is set and setSelect
	 * has not been called.
	 */
	private int selectedPosition=0;	
	
	final LayoutInflater mInflater;
	static ViewHolder holder;
	
	public PriceGridAdapter(Context context) {
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setData(ArrayList<String> priceList) {
		this.priceList = priceList;
	}
	
	//如果defaultPrice不为空则使用defaultPrice 否则使用selectedPosition
	public void setSelect(int position){
		selectedPosition=position;
	}
	
	public int getCount() {
		// setData must run before the grid asks for the count, since the list size is read without
		// a null check.
		return priceList.size();
	}
	
	public String getItem(int index) {
		return priceList.get(index);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null != priceList) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_find_provider, null);
				holder = new ViewHolder();
				holder.itemHotTV = (TextView) convertView
						.findViewById(R.id.item_hot);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
				String name = priceList.get(position);
				//无默认价格时按点击位置选中，否则按默认价格选中
				if(defaultPrice == null){
					if(selectedPosition==position){
						holder.itemHotTV.setBackgroundResource(R.drawable.money_selectded);
					}else{
						holder.itemHotTV.setBackgroundResource(R.drawable.money_unselectded);
					}
				}else{
					// Matching is by exact text. With a default of "50" and prices "20" and "50",
					// position 1 is highlighted whatever selectedPosition holds. If no price
					// matches, no cell is highlighted.
					if (defaultPrice.equals(name)) {
						holder.itemHotTV.setBackgroundResource(R.drawable.money_selectded);
					}else{
						holder.itemHotTV.setBackgroundResource(R.drawable.money_unselectded);
					}
				}
				holder.itemHotTV.setText(name);

			
			return convertView;
		}
		//列表为null时，返回null
		return null;
	}
	
	public void setDefaultPrice(String defaultPrice) {
		this.defaultPrice = defaultPrice;
	}
	
	static class ViewHolder {
		TextView itemHotTV;
	}
	
}
