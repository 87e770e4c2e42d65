/*
 * Base for the third-party login screens. It holds the provider codes and the static login origin
 * and provider id that subclasses read. It also registers broadcastReceiver for the
 * "cyvirix_bind_cyvirix_card.action" action in onCreate and unregisters it in onDestroy.
 */
package com.cyvirix.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

public class ThirdLoginBaseActivity extends ApplicationActivity {
	/**
	 * Values of the "flag" extra read by ThirdLoginActivity.onCreate.
	 */
	public static final int SHARE_TO_SINA_WEIBO = 0;
	public static final int SHARE_TO_QQ = 1;
	/**
	 * Static, so a value set by one screen is seen by the next; the default "01" equals
	 * THIRD_SINA.
	 */
	public static String THIRD_TYPE = "01";
	protected static String THIRD_SINA = "01";
	protected static String THIRD_QQ = "02";
	public static final String PROVIDER_ID = "provider_id";
	public static final String LOGIN_FROM_FLAG = "login_from_flag";
	public static final int LOGIN_FROM_MY_CYVIRIX = 1;
	public static final int LOGIN_FROM_REMARK = 2;
	public static final int LOGIN_FROM_STORESINGLE = 3;
	/**
	 * Static and shared by every screen; the code here never assigns them.
	 */
	public static int loginFromFlag;
	public static String providerId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("cyvirix_bind_cyvirix_card.action");
		registerReceiver(broadcastReceiver, filter);
	}
	
	/**
	 * 结束掉之前打开的相关页面
	 */
	void finishBindActivity() {
		Intent intent = new Intent();
		intent.setAction("cyvirix_bind_cyvirix_card.action");
		// Sends the same action every instance registered for, so each live one receives it.
		sendBroadcast(intent);
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}
}
