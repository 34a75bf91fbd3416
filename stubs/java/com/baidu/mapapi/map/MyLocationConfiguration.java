/*
 * Stand-in for the Baidu map SDK: how the "my location" layer is drawn. No map is drawn, so it
 * keeps nothing.
 */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

	public enum LocationMode {
		NORMAL
	}

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
	}
}
