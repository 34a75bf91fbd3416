/*
 * Stand-in for the Baidu map SDK: options for a new MapView.
 */
package com.baidu.mapapi.map;

public class BaiduMapOptions {

	boolean zoomControlsEnabled = true;

	public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
		this.zoomControlsEnabled = enabled;
		return this;
	}
}
