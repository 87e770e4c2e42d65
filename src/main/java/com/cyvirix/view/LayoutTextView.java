/*
 * Adds two plain fields to TextView, with setters and a getter for position; the view's own
 * drawing never reads them.
 */
package com.cyvirix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that also holds a followed area's id and numeric code.
 */
public class LayoutTextView extends TextView {

	private String layout_id;
	/**
	 * position stays 0 until setPosition is called.
	 */
	private int position;

	public LayoutTextView(Context context) {
		super(context);
	}

	public LayoutTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLayout_id(String layout_id) {
		this.layout_id = layout_id;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

}
