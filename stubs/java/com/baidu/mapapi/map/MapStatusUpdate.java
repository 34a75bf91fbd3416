/*
 * Stand-in for the Baidu map SDK: a change of map status, applied by BaiduMap.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	private final MapStatus status;
	private final LatLng target;

	MapStatusUpdate(MapStatus status, LatLng target) {
		this.status = status;
		this.target = target;
	}

	MapStatus applyTo(MapStatus current) {
		if (status != null) {
			return status.target != null ? status : new MapStatus(current.target);
		}
		return new MapStatus(target != null ? target : current.target);
	}
}
