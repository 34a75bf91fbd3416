/*
 * Shows the message as a short toast through ShowToast.alertShortOfWhite, passing the context
 * along unchanged.
 */
package com.solvolin.app.utils;

import android.content.Context;

import com.solvolin.utils.ShowToast;

/**
 * Tells the user about a failed request.
 */
public class HandleException {

	public static void alertShort(Context context, String msg) {
		ShowToast.alertShortOfWhite(context, msg);
	}
}
