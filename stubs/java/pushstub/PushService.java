/*
 * Stand-in for the push service, which lives outside the app: it delivers a push message the way
 * the app receives one, as the broadcast its PushReceiver handles (action com.solvolin.app.PUSH,
 * the message as the Parcelable extra "model").
 */
package pushstub;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

public class PushService {

	private PushService() {
	}

	public static void deliver(Context context, Parcelable message) {
		Intent intent = new Intent("com.solvolin.app.PUSH");
		intent.setPackage(context.getPackageName());
		intent.putExtra("model", message);
		context.sendBroadcast(intent);
	}
}
