package com.cyvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;

public class DistanceListAdapter extends OptionBaseListAdapter {
	/**
	 * Entries pair by index with getNameArray, so keep both arrays the same length and order.
	 */
	public static int[] values = { 0x1f4, 0x3e8, 0x7d0, 0x1388, 0xf4240 };
	/**
	 * The names getNameArray last gave, paired by index with values.
	 */
	public static String[] names;
	LayoutInflater infalter;

	public DistanceListAdapter(Context context) {
		super(context);
	}

	@Override
	public String[] getNameArray() {
		names = new String[] { "500m", "1km", "2km", "5km", "全城" };
		return names;
	}
}
