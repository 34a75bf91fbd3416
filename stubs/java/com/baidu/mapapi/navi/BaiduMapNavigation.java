/*
 * Stand-in for the Baidu navigation SDK. There is no map app here, so openBaiduMapNavi always
 * throws BaiduMapAppNotSupportNaviException. openWebBaiduMapNavi hands the destination to
 * whatever app views "geo:" links (nothing happens when none is installed).
 */
package com.baidu.mapapi.navi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapNavigation {

	private BaiduMapNavigation() {
	}

	public static void openBaiduMapNavi(NaviParaOption option, Context context)
			throws BaiduMapAppNotSupportNaviException {
		// Thrown even when a map app is present; the Baidu SDK throws it only when Baidu Maps
		// can't navigate, and otherwise opens that app's navigation.
		throw new BaiduMapAppNotSupportNaviException("no map app installed");
	}

	public static void openWebBaiduMapNavi(NaviParaOption option, Context context) {
		if (option == null || option.endPoint == null) {
			return;
		}
		String point = option.endPoint.latitude + "," + option.endPoint.longitude;
		String label = option.endName != null ? "(" + option.endName + ")" : "";
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point + Uri.encode(label)));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// no app for geo: links
		}
	}
}
