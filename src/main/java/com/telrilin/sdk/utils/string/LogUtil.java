/*
 * Writes a debug log line; String.valueOf prints a null message as "null".
 */
package com.telrilin.sdk.utils.string;

import android.util.Log;

public class LogUtil {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
