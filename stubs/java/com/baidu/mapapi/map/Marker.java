/*
 * Stand-in for the Baidu map SDK: a marker on a BaiduMap, with a Bundle of extra info.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

	private LatLng position;
	private Bundle extraInfo;

	Marker(LatLng position) {
		this.position = position;
	}

	public LatLng getPosition() {
		return position;
	}

	/**
	 * Ignored; Baidu's marker redraws with the icon.
	 */
	public void setIcon(BitmapDescriptor icon) {
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}
}
