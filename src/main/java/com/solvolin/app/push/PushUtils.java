/*
 * Only logs, in debug builds, that push is ready and whether the user is logged in; nothing is
 * bound or registered here.
 */
package com.solvolin.app.push;

import com.solvolin.app.App;
import com.solvolin.app.utils.Sysout;

/**
 * Push start. This build has no push service to bind: push messages reach the app as the
 * PushReceiver.INTENT_PUSH broadcast, which the manifest's PushReceiver handles.
 */
public class PushUtils {

	public static void startPush() {
		Sysout.log("PushUtils", "push ready, logged in: " + App.IsLogin());
	}
}
