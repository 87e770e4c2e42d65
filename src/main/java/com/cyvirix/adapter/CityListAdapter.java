/*
 * Lists city names in the left picker column. Row 0 is checked at first, and the checked row gets
 * the selected background.
 */
package com.cyvirix.adapter;

import android.content.Context;
import android.view.View;

import com.cyvirix.model.City;

import java.util.ArrayList;

public class CityListAdapter extends NameListAdapter<City> {
	public CityListAdapter(Context context, ArrayList<City> resultList, View parentView) {
		super(context, resultList, parentView, false);
	}

	@Override
	String getName(City item) {
		return item.getName();
	}
}
