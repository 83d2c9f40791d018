/*
 * Checks whether a path exists on the file system and opens files packed in the app's assets,
 * logging open failures instead of throwing them.
 */
package com.google.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

	private static final String TAG = "FileUtils";

	public static boolean exist_file(String path) {
		return new File(path).exists();
	}

	/**
	 * @return the asset's stream, or null when it can't be opened
	 */
	public static InputStream getAssetsFileInputStream(Context context, String fileName) {
		try {
			return context.getAssets().open(fileName);
		} catch (IOException e) {
			MiUtils.showExceptionLog(TAG, e);
			// Callers must check for null, and a stream that is returned is the caller's to close.
			return null;
		}
	}
}
