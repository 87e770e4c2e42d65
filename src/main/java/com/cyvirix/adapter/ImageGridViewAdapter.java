/*
 * Shows one brand image per grid cell, loading each picture by its URL through the image loader
 * helper, which also receives the grid view. The cell count follows the size of the brand list.
 */
package com.cyvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.cyvirix.R;
import com.cyvirix.helper.ImageLoaderHelper;
import com.cyvirix.model.BrandDetail;

import java.util.ArrayList;

/**
 * 品牌区栏目
 * 
 */
public class ImageGridViewAdapter extends BaseAdapter {

	private ArrayList<BrandDetail> brandList;
	/**
	 * getCount does not read this field; the grid size comes from the brand list alone.
	 */
	int count = 9;
	final LayoutInflater mInflater;
	static ViewHolder holder;
	protected GridView gridView;
	private static final String CITYID = "1101";

	public ImageGridViewAdapter(Context context, GridView gridView) {
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.gridView = gridView;
	}

	public void setData(ArrayList<BrandDetail> brandList) {
		this.brandList = brandList;
	}
	
	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		// setData must run before the grid asks for the count, since the list is read without a
		// null check.
		return brandList.size();
	}

	public BrandDetail getItem(int index) {
		return brandList.get(index);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (null != brandList) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_grid_image, null);
				holder = new ViewHolder();
				holder.iv = (ImageView) convertView
						.findViewById(R.id.grid_item_imageview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Looked up on every bind, so a recycled cell is given the URL for its new position.
			String imagePath = brandList.get(position).getPicurl();

			ImageLoaderHelper.loadImageByUrlWithCache(imagePath, holder.iv, gridView);

			return convertView;
		}
		// 列表为null时，返回null
		return null;
	}

	static class ViewHolder {
		ImageView iv;
	}

}
