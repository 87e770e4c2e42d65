/*
 * Splash screen that waits 1.5 seconds, then opens the main screen or the newbie guide depending
 * on a stored string. It finishes itself in either case, so Back does not return to it.
 */
package com.cyvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.cyvirix.R;
import com.cyvirix.util.PrefUtil;

public class AppStartActivity extends ApplicationActivity {
	private static final String APPSTART_ACTIVITY = "appstart_activity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appstart);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				String init = PrefUtil.getStringPref(AppStartActivity.this,
						APPSTART_ACTIVITY);
				// Any non-empty stored value routes to MainActivity; an empty one routes to the
				// guide.
				if (init.length() > 0) {// true
					Intent intent = new Intent(AppStartActivity.this,
							MainActivity.class);
					startActivityWithAnimation(intent);
					finish();
				} else {// false
					Intent intent = new Intent(AppStartActivity.this,
							NewbieGuideActivity.class);
					startActivityWithAnimation(intent);
					finish();
				}

			}
		}, 1500);

	}
}
