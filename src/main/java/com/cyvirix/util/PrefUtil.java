/*
 * Stores app settings in one private SharedPreferences file, with typed save and read helpers and
 * a pair of methods that persist a Weibo OAuth token as its token string and expiry time. Each
 * save opens its own editor and commits synchronously, so the value has been written when the call
 * returns.
 */
package com.cyvirix.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.Oauth2AccessToken;

public class PrefUtil {
	private static final String PREF_NAME = "cyvirix_pref";
	private static final String WEIBO_TOKEN = "weibo_token";
	private static final String WEIBO_EXPIRES_TIME = "weibo_expires_time";

	private static SharedPreferences getPref(Context context) {
		// Every helper opens the same named file; MODE_PRIVATE limits it to this app.
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static void savePref(Context context, String key, String value) {
		getPref(context).edit().putString(key, value).commit();
	}

	public static void savePref(Context context, String key, int value) {
		getPref(context).edit().putInt(key, value).commit();
	}

	public static void savePref(Context context, String key, boolean value) {
		getPref(context).edit().putBoolean(key, value).commit();
	}

	public static String getStringPref(Context context, String key) {
		// A missing key reads as an empty string, not null.
		return getPref(context).getString(key, "");
	}

	public static String getStringPref(Context context, String key, String defValue) {
		return getPref(context).getString(key, defValue);
	}

	public static int getIntPref(Context context, String key, int defValue) {
		return getPref(context).getInt(key, defValue);
	}

	public static boolean getBooleanPref(Context context, String key, boolean defValue) {
		return getPref(context).getBoolean(key, defValue);
	}

	public static void saveWeiboAccessToken(Context context, Oauth2AccessToken token) {
		// Token and expiry are put in one edit, so they are committed together.
		getPref(context).edit().putString(WEIBO_TOKEN, token.getToken())
				.putLong(WEIBO_EXPIRES_TIME, token.getExpiresTime()).commit();
	}

	/** Never null: with nothing stored the token is empty and not valid. */
	public static Oauth2AccessToken getWeiboAccessToken(Context context) {
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setToken(getStringPref(context, WEIBO_TOKEN));
		// With no saved expiry, the time reads as 0.
		token.setExpiresTime(getPref(context).getLong(WEIBO_EXPIRES_TIME, 0));
		return token;
	}
}
