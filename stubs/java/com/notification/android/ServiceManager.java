// Stand-in for the push-notification client, which no registry serves: starts nothing.
package com.notification.android;

import android.content.Context;

public class ServiceManager {
	public ServiceManager(Context context) {
	}

	public void setNotificationIcon(int iconId) {
	}

	public void startService() {
	}
}
