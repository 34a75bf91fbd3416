/*
 * Stand-in for the QQ SDK. It acts as an installed QQ client that accepts every share:
 * shareToQQ records the parameters in sharedToQQ (for tests); it and shareToQzone then answer
 * the listener's onComplete on the main thread with {"ret":0}.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tencent {

	/** Parameters of every QQ share, oldest first. */
	public static final List<Bundle> sharedToQQ = Collections.synchronizedList(new ArrayList<Bundle>());

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		sharedToQQ.add(params != null ? new Bundle(params) : new Bundle());
		answer(listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		answer(listener);
	}

	/**
	 * Completes every share at once; the real SDK hands the share to the QQ client and reports
	 * what the user did there.
	 */
	private static void answer(final IUiListener listener) {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				JSONObject response = new JSONObject();
				try {
					response.put("ret", 0);
				} catch (JSONException e) {
					// cannot happen for an int
				}
				listener.onComplete(response);
			}
		});
	}
}
