/*
 * Reads and writes one boolean in a named SharedPreferences file that is private to the app.
 */
package com.google.utils;

import android.content.Context;

public class PreferenceUtils {

	public static boolean getBoolean(Context context, String key, boolean defValue, String fileName) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getBoolean(key, defValue);
	}

	public static void setBoolean(Context context, String key, boolean value, String fileName) {
		// commit writes synchronously before it returns, so a read made straight after sees the
		// new value.
		context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}
}
