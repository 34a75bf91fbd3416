/*
 * Stand-in for the Baidu map SDK: an icon for a marker or info window. No map is drawn, so it
 * keeps nothing.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	BitmapDescriptor() {
	}
}
