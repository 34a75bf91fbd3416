/*
 * Stand-in for the Baidu map SDK: options for a new MapView.
 */
package com.baidu.mapapi.map;

public class BaiduMapOptions {

	public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
		return this;
	}
}
