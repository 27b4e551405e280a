/*
 * Sends error-level messages to logcat under one fixed tag.
 */
package util;

import android.util.Log;

public class Logger {
	private static final String TAG = "sneakerbox";

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
