/*
 * Stand-in for the kale activity-options library: starts the activity with a scale-up
 * transition from the view that was tapped.
 */
package com.kale.activityoptions.util;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.view.View;

public class ActivityOpen {

	private ActivityOpen() {
	}

	public static void open(Activity activity, View view, Intent intent) {
		if (view != null && Build.VERSION.SDK_INT >= 16) {
			ActivityOptions options = ActivityOptions.makeScaleUpAnimation(view, 0, 0,
					view.getWidth(), view.getHeight());
			activity.startActivity(intent, options.toBundle());
		} else {
			activity.startActivity(intent);
		}
	}
}
