/*
 * Inflates balloon_overlay once in the constructor and keeps its title and snippet text views, so
 * setData only swaps the text when the balloon is reused for another item.
 */
package com.cyvirix.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.OverlayItem;
import com.cyvirix.R;

/**
 * The balloon shown above a tapped map item, with the item's title and snippet.
 */
public class BalloonOverlayView<Item extends OverlayItem> extends FrameLayout {

	private TextView title;
	private TextView snippet;

	public BalloonOverlayView(Context context, int bottomOffset) {
		super(context);
		// Side padding is a fixed 10 pixels, and bottomOffset becomes the bottom padding, leaving
		// that much space under the content.
		setPadding(10, 0, 10, bottomOffset);
		View layout = LayoutInflater.from(context).inflate(
				R.layout.balloon_overlay, this, false);
		title = (TextView) layout.findViewById(R.id.balloon_item_title);
		snippet = (TextView) layout.findViewById(R.id.balloon_item_snippet);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(layout, params);
	}

	public void setData(Item item) {
		title.setText(item.getTitle());
		snippet.setText(item.getSnippet());
	}

}
