/*
 * Stand-in for the Umeng analytics SDK's config: the channel is the manifest's
 * <meta-data android:name="UMENG_CHANNEL">, or null when there is none.
 */
package com.umeng.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AnalyticsConfig {

	private AnalyticsConfig() {
	}

	@SuppressWarnings("deprecation") // the value may be a number as well as a string
	public static String getChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData == null) {
				return null;
			}
			Object value = info.metaData.get("UMENG_CHANNEL");
			return value != null ? value.toString() : null;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
