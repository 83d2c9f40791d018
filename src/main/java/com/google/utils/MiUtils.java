/*
 * Small static helpers for logging, one-pair analytics events, installed-package checks,
 * dp-to-pixel conversion and timing. hasAccessTime throttles callers by reading and rewriting a
 * static long field of another class through reflection.
 */
package com.google.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Random;

public class MiUtils {

	private static final String TAG = "MiUtils";

	public static void showLog(String tag, String msg) {
		// String.valueOf turns a null msg into the text "null".
		Log.i(tag, String.valueOf(msg));
	}

	public static void showExceptionLog(String tag, Exception e) {
		Log.e(tag, e.toString(), e);
	}

	/**
	 * 友盟自定义事件
	 */
	public static void onUMengEvent(Context context, String eventId, String key, String value) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(key, value);
		MobclickAgent.onEvent(context, eventId, map);
	}

	public static boolean checkHasApplication(Context context, String packageName) {
		try {
			// Flags 0 asks for no extra package details, because only whether the lookup throws
			// matters.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the cast rounds positive values to the nearest pixel: 10 dp at density
		// 2.75 gives 27.5 + 0.5 = 28. Negative values truncate toward zero instead, so -10 dp at
		// density 2 gives -19.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static long getGameRunTime(long startTime) {
		return System.currentTimeMillis() - startTime;
	}

	/**
	 * The static long field fieldName of clazz holds the last access time. When more than interval
	 * ms have passed since then, the field is set to now and true is returned.
	 */
	public static boolean hasAccessTime(long interval, Class<?> clazz, String fieldName) {
		try {
			Field field = clazz.getDeclaredField(fieldName);
			field.setAccessible(true);
			long now = System.currentTimeMillis();
			// The field must be static, because getLong(null) throws for an instance field; a
			// missing or wrong field is logged and gives false. With interval 60000, a stored
			// 100000 and now 150000, the gap of 50000 is not over the interval, so the field is
			// left unchanged.
			if (now - field.getLong(null) > interval) {
				field.setLong(null, now);
				return true;
			}
		} catch (Exception e) {
			showExceptionLog(TAG, e);
		}
		return false;
	}

	/**
	 * @return a random int from min to max, both included
	 */
	public static int get_random_int(int min, int max) {
		// nextInt needs a positive bound, so max below min throws IllegalArgumentException. For
		// min 3 and max 5 the bound is 3, which gives 3, 4 or 5.
		return min + new Random().nextInt(max - min + 1);
	}
}
