/*
 * Feeds a grid of share targets. Each cell inflates the shared item layout and shows the icon and
 * name found at the same index of two parallel arrays. The public constructor supplies six
 * targets, while subclasses pass their own arrays through the package constructor.
 */
package com.cyvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvirix.R;

/**
 * Share targets of the bottom dialog; the callers' click handlers rely on this order.
 */
public class BottomDialogGridViewAdapter extends BaseAdapter {
	final LayoutInflater mInflater;
	private final int[] icons;
	private final String[] names;

	public BottomDialogGridViewAdapter(Context context) {
		this(context, new int[] { R.drawable.share_sina, R.drawable.share_tencent, R.drawable.share_sms,
				R.drawable.share_wx_moments, R.drawable.share_qq, R.drawable.share_wx_friend },
				new String[] { "新浪微博", "腾讯微博", "短信", "微信朋友圈", "QQ", "微信好友" });
	}

	/**
	 * icons needs at least as many entries as names, since getCount uses names and getView indexes
	 * both arrays.
	 */
	BottomDialogGridViewAdapter(Context context, int[] icons, String[] names) {
		mInflater = LayoutInflater.from(context);
		this.icons = icons;
		this.names = names;
	}

	public int getCount() {
		return names.length;
	}

	public String getItem(int position) {
		return names[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused, and only its icon and text are reset.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_share_grid, null);
		}
		((ImageView) convertView.findViewById(R.id.share_item_icon)).setImageResource(icons[position]);
		((TextView) convertView.findViewById(R.id.share_item_name)).setText(names[position]);
		return convertView;
	}
}
