/*
 * Stand-in for the Baidu map SDK: the description of something to add to a BaiduMap.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Overlay createOverlay();
}
