/*
 * Stand-in for the Baidu location SDK's client. After start() it reports a BDLocation to its
 * listeners on the main thread, then again every scan span (when that is 1000 ms or more) until
 * stop(). The fix comes from system properties, read at each report:
 *   stub.location.lat, stub.location.lng  (default 34.44, 113.42)
 *   stub.location.city, stub.location.addr (default none; only sent when the option asks for an address)
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static final double DEFAULT_LAT = 34.44;
	private static final double DEFAULT_LNG = 113.42;

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = currentFix();
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option != null ? option : new LocationClientOption();
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(report);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	public boolean isStarted() {
		return started;
	}

	private BDLocation currentFix() {
		BDLocation location = new BDLocation();
		location.latitude = readDouble("stub.location.lat", DEFAULT_LAT);
		location.longitude = readDouble("stub.location.lng", DEFAULT_LNG);
		// Accuracy is always 30 m and heading always 0 in this stub, unlike the Baidu client,
		// which reports what the fix measured.
		location.radius = 30f;
		location.direction = 0f;
		if (option.isNeedAddress) {
			location.city = System.getProperty("stub.location.city");
			location.addrStr = System.getProperty("stub.location.addr");
		}
		return location;
	}

	private static double readDouble(String key, double fallback) {
		String value = System.getProperty(key);
		if (value == null) {
			return fallback;
		}
		try {
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}
