/*
 * Logs messages at info level only while write_log is true.
 */
package com.solvolin.app.utils;

import android.util.Log;

public class DebugLog {

	public static boolean write_log = false;
	
	public static void DEBUG(String src) {

		if (write_log) {
			Log.i("DEBUGTAG", src);
		}
	}
}
