/*
 * Stand-in for the Baidu search SDK's route search. drivingSearch answers its listener on the
 * main thread with one driving route between the two nodes given (a straight line). It returns
 * false, and answers nothing, when a node is missing or the search was destroyed.
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

public class RoutePlanSearch {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;
	private boolean destroyed;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		if (destroyed || option == null || option.from == null || option.to == null
				|| option.from.getLocation() == null || option.to.getLocation() == null) {
			return false;
		}
		// The answer is built locally as a straight line; the SDK asks Baidu's server for a road
		// route.
		final DrivingRouteResult result = new DrivingRouteResult(
				new DrivingRouteLine(option.from.getLocation(), option.to.getLocation()));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetDrivingRouteResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
		listener = null;
	}
}
