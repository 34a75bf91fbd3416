/*
 * Thin wrappers over Log.d: out uses the fixed tag Sysout, and log takes the caller's tag.
 */
package com.solvolin.app.utils;

import android.util.Log;

import com.solvolin.app.BuildConfig;

/**
 * Debug output (request URLs, parameters, replies). Written to the log only in debug builds.
 */
public class Sysout {
	private static final String TAG = "Sysout";

	public static void out(String msg) {
		log(TAG, msg);
	}

	public static void log(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			// String.valueOf lets a null message be logged as the text null.
			Log.d(tag, String.valueOf(msg));
		}
	}
}
