package com.cyvirix.adapter;

import android.content.Context;

public class OrderListAdapter extends OptionBaseListAdapter {

	/**
	 * Paired by index with getNameArray; keep order and length in step.
	 */
	public static int[] values = {
		9, 6, 11, 8
	};
	/**
	 * The names getNameArray last gave, paired by index with values.
	 */
	public static String[] names;
	
	public OrderListAdapter(Context context) {
		super(context);
	}
	
	String[] getNameArray(){
		names = new String[] {
				"距离最近", "人气最旺", "折扣最低", "好评最佳"
		};
		return names;
	}
}
