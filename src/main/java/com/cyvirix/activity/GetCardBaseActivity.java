/*
 * Base for the card screens: each instance registers a receiver for the get-card action on create
 * and unregisters it on destroy. finishGetCardActivity broadcasts that action to every registered
 * instance.
 */
package com.cyvirix.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

public class GetCardBaseActivity extends ApplicationActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("get_cyvirix_card.action");
		registerReceiver(broadcastReceiver, filter);
	}
	
	void finishGetCardActivity(){
		Intent i = new Intent();
		i.setAction("get_cyvirix_card.action");
		sendBroadcast(i);
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}
}
