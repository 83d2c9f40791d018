/*
 * Runs a method found by reflection on a freshly built instance, on the calling thread or a new
 * one, and logs any failure instead of throwing it.
 */
package com.google.utils;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class ReflectUtils {

	/**
	 * Invokes method, private ones too, on a new instance of clazz with args, on this thread or a
	 * new one.
	 */
	public static void runMethodInThread(final Class<?> clazz, final Method method, final ArrayList<Object> args,
			boolean newThread) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					method.setAccessible(true);
					// clazz needs a no-argument constructor. Each call builds a new instance, so
					// no instance state carries over between calls, and any exception, including
					// one the method throws, is only logged.
					method.invoke(clazz.getDeclaredConstructor().newInstance(), args.toArray());
				} catch (Exception e) {
					MiUtils.showExceptionLog("ReflectUtils", e);
				}
			}
		};
		if (newThread) {
			new Thread(runnable).start();
		} else {
			runnable.run();
		}
	}
}
