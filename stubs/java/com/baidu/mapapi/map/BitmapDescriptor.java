/*
 * Stand-in for the Baidu map SDK: an icon for a marker or info window, made from a drawable
 * resource id or from a view.
 */
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {

	final int resourceId;
	final View view;

	BitmapDescriptor(int resourceId, View view) {
		this.resourceId = resourceId;
		this.view = view;
	}

	/** The drawable resource id, or 0 when made from a view. */
	public int getResourceId() {
		return resourceId;
	}
}
