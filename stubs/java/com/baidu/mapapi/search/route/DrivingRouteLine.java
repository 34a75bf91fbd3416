/*
 * Stand-in for the Baidu search SDK: a driving route (here a straight line between the two nodes).
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

public class DrivingRouteLine extends RouteLine {

	DrivingRouteLine(LatLng starting, LatLng terminal) {
		super(starting, terminal);
	}
}
