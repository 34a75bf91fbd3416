/*
 * Stand-in for the Baidu navigation SDK: start and end of a navigation.
 */
package com.baidu.mapapi.navi;

import com.baidu.mapapi.model.LatLng;

public class NaviParaOption {

	String endName;
	LatLng endPoint;

	/**
	 * This and startPoint drop their argument, unlike the SDK, which keeps the start.
	 */
	public NaviParaOption startName(String name) {
		return this;
	}

	public NaviParaOption startPoint(LatLng point) {
		return this;
	}

	public NaviParaOption endName(String name) {
		this.endName = name;
		return this;
	}

	public NaviParaOption endPoint(LatLng point) {
		this.endPoint = point;
		return this;
	}
}
