/*
 * Lists sub-channel names in the right picker column. No row starts checked, and only the text
 * color marks the checked row.
 */
package com.cyvirix.adapter;

import android.content.Context;
import android.view.View;

import com.cyvirix.model.ChannelSub;

import java.util.ArrayList;

public class CategorySubListAdapter extends NameListAdapter<ChannelSub> {
	public CategorySubListAdapter(Context context, ArrayList<ChannelSub> resultList, View parentView) {
		super(context, resultList, parentView, true);
	}

	@Override
	String getName(ChannelSub item) {
		return item.getName();
	}
}
