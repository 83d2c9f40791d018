/*
 * Builds the detail page address by appending the package name, unencoded, to a fixed query
 * string.
 */
package com.google.utils;

public class InternetUtils {

	/**
	 * @return the address of the game centre's web detail page of the package
	 */
	public static String getXiaoMiGameCenterDetailUrl(String packageName) {
		return "https://app.mi.com/details?id=" + packageName;
	}
}
