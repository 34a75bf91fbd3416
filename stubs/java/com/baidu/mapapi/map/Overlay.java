/*
 * Stand-in for the Baidu map SDK: something shown on a BaiduMap; remove() takes it off again.
 */
package com.baidu.mapapi.map;

public class Overlay {

	BaiduMap map;

	Overlay() {
	}

	public void remove() {
		if (map != null) {
			map.removeOverlay(this);
			map = null;
		}
	}
}
