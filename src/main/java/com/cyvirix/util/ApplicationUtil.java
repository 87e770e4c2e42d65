/*
 * Reads this app's versionName from the PackageManager, throwing NameNotFoundException when the
 * package lookup fails.
 */
package com.cyvirix.util;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

public class ApplicationUtil {

	public static String getVersionName(Context context) throws NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}
}
