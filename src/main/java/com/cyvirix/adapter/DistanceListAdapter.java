/*
 * Supplies five distance labels to the option list, each paired by index with an entry in values;
 * for example, "1km" pairs with 1000.
 */
package com.cyvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;

public class DistanceListAdapter extends OptionBaseListAdapter {
	public static int[] values = { 500, 1000, 2000, 5000, 1000000 };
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
		// Rebuilt on each constructor call, which reassigns the static field.
		names = new String[] { "500m", "1km", "2km", "5km", "全城" };
		return names;
	}
}
