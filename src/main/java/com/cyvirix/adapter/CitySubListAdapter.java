/*
 * Lists district names in the right picker column. No row is checked until checkPosition is
 * called, and row backgrounds are left unchanged.
 */
package com.cyvirix.adapter;

import android.content.Context;
import android.view.View;

import com.cyvirix.model.District;

import java.util.ArrayList;

public class CitySubListAdapter extends NameListAdapter<District> {
	public CitySubListAdapter(Context context, ArrayList<District> resultList, View parentView) {
		super(context, resultList, parentView, true);
	}

	@Override
	String getName(District item) {
		return item.getName();
	}
}
