/*
 * Sends both durations through show, which makes the toast at once on the main thread and
 * otherwise posts the same call to a Handler on the main looper.
 */
package com.solvolin.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short and long toasts. A call from a worker thread is passed on to the main thread.
 */
public class ShowToast {

	public static void alertShortOfWhite(Context context, String msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	public static void alertLongOfWhite(Context context, String msg) {
		show(context, msg, Toast.LENGTH_LONG);
	}

	private static void show(final Context context, final String msg, final int duration) {
		// myLooper is null on a thread without a looper, and that case also takes the posting
		// branch.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, msg, duration).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, duration).show();
				}
			});
		}
	}
}
