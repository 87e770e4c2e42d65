/*
 * Supplies the ask-a-friend grid with three icons and labels, reusing the base adapter's cell
 * layout. The icon and name arrays must stay aligned by index.
 */
package com.cyvirix.adapter;

import android.content.Context;

import com.cyvirix.R;

/**
 * Ask-a-friend targets: 0 QQ, 1 WeChat friend, 2 SMS.
 */
public class AskBottomDialogGridViewAdapter extends BottomDialogGridViewAdapter {
	public AskBottomDialogGridViewAdapter(Context context) {
		super(context, new int[] { R.drawable.share_qq, R.drawable.share_wx_friend, R.drawable.share_sms },
				new String[] { "QQ", "微信好友", "短信" });
	}
}
