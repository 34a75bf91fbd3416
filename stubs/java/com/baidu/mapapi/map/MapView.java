/*
 * Stand-in for the Baidu map SDK's map view: a plain view that draws no map. It owns the
 * BaiduMap that keeps the overlays, status and listeners.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

	private final BaiduMap map = new BaiduMap();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only a flat colour shows, where the Baidu view draws map tiles.
		setBackgroundColor(0xffe8e4d8);
	}

	public MapView(Context context, BaiduMapOptions options) {
		this(context, (AttributeSet) null);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
		// nothing runs in the background
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
