/*
 * Base for screens that each register broadcastReceiver for the faster_recharge action on create
 * and unregister it on destroy; finishFasterActivity sends that action, so every such screen still
 * open receives it.
 */
package com.cyvirix.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

public class FasterBaseActivity extends ApplicationActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter() ;
		filter.addAction("faster_recharge") ;
		registerReceiver(broadcastReceiver, filter);
	}
	
	void finishFasterActivity () 
	{
		Intent intent = new Intent () ;
		intent.setAction("faster_recharge") ;
		sendBroadcast(intent);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}
	
}
