/*
 * Base for option dialogs that show a fixed list of text labels, one row per label, with the row
 * at the current position in orange and the rest in white. Subclasses provide the labels through
 * getNameArray, which the constructor calls once. setCurrentPosition moves the highlight and
 * redraws.
 */
package com.cyvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvirix.R;

public abstract class OptionBaseListAdapter extends BaseAdapter {
	final LayoutInflater infalter;

	/**
	 * Starts at 0, so the first option is highlighted until a position is set.
	 */
	private int currentPosition;
	Context context;
	public OptionBaseListAdapter(Context context) {
		infalter = LayoutInflater.from(context);
		this.context=context;
		// Called from the constructor before subclass fields are initialised, so getNameArray must
		// not depend on instance state. Each instance keeps the names it was given.
		names=getNameArray();
	}
	public void setCurrentPosition(int position) {
		currentPosition = position;
		notifyDataSetChanged();
	}
	public int getCount() {
		return names.length;
	}

	public Object getItem(int position) {
		// Returns the position itself rather than the label.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	
	public View getView(int position, View convertview, ViewGroup parent) {
		// A new row is inflated on every call, and convertview is not reused.
		View view = infalter.inflate(R.layout.item_option_dialog, null);
		TextView tv = (TextView) view.findViewById(R.id.option_tv);
		tv.setText(names[position]);
		if (position == currentPosition) {
			tv.setTextColor(this.context.getResources().getColor(R.color.cyvirix_orange));
		} else {
			tv.setTextColor(this.context.getResources().getColor(R.color.white));
		}
		return view;
	}

	private final String names[];

	abstract String[] getNameArray();
}
