/*
 * Builds a seven-day date option list starting today. It fills the shared values array with
 * formatted dates and names with labels for the option adapter.
 */
package com.cyvirix.adapter;

import android.content.Context;

import com.cyvirix.util.Tools;

import java.util.Calendar;

public class DiscountDateListAdapter extends OptionBaseListAdapter {
	/**
	 * Today and the next 6 days, paired by index with the names; filled by getNameArray.
	 */
	public static String[] values = new String[7];
	/**
	 * The names getNameArray last gave, paired by index with values.
	 */
	public static String[] names;
	private static final String[] WEEK = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	public DiscountDateListAdapter(Context context) {
		super(context);
	}

	String[] getNameArray() {
		names = new String[values.length];
		Calendar calendar = Calendar.getInstance();
		for (int i = 0; i < values.length; i++) {
			values[i] = Tools.formatDateToDay(calendar.getTime());
			// Example: run on a Friday, index 0 is 今天, 1 is 明天 and 2 is 周日. The weekday comes from
			// DAY_OF_WEEK, which starts at 1 for Sunday, hence the minus one.
			names[i] = i == 0 ? "今天" : i == 1 ? "明天" : WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		return names;
	}
}
