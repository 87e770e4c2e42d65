/*
 * Supplies four sort-order labels, each paired by index with an ApplicationActivity ordering
 * constant in values; for example, "距离最近" pairs with ORDER_BY_DISTANCE.
 */
package com.cyvirix.adapter;

import android.content.Context;

import com.cyvirix.activity.ApplicationActivity;

public class OrderListAdapter extends OptionBaseListAdapter {

	public static int[] values = {
		ApplicationActivity.ORDER_BY_DISTANCE, ApplicationActivity.ORDER_BY_EXPENSE_TIMES,
		ApplicationActivity.ORDER_BY_DISOUNT, ApplicationActivity.ORDER_BY_APP_TIMES
	};
	/**
	 * The names getNameArray last gave, paired by index with values.
	 */
	public static String[] names;
	
	public OrderListAdapter(Context context) {
		super(context);
	}
	
	String[] getNameArray(){
		// Rebuilt on each constructor call, which reassigns the static field.
		names = new String[] {
				"距离最近", "人气最旺", "折扣最低", "好评最佳"
		};
		return names;
	}
}
