// Stand-in for the push-notification client, which no registry serves: starts nothing.
package com.notification.android;

import android.content.Context;

public class ServiceManager {
	private int notificationIcon;

	public ServiceManager(Context context) {
	}

	public void setNotificationIcon(int iconId) {
		notificationIcon = iconId;
	}

	public void startService() {
	}
}
