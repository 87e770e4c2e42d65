/*
 * Lists channel names in the left picker column, so row 0 starts checked and the checked row gets
 * the selected background.
 */
package com.cyvirix.adapter;

import android.content.Context;
import android.view.View;

import com.cyvirix.model.Channel;

import java.util.ArrayList;

public class CategoryListAdapter extends NameListAdapter<Channel> {
	public CategoryListAdapter(Context context, ArrayList<Channel> resultList, View parentView) {
		super(context, resultList, parentView, false);
	}

	@Override
	String getName(Channel item) {
		return item.getName();
	}
}
