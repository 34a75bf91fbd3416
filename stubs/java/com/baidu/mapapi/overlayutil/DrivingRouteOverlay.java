/*
 * Stand-in for the Baidu map overlay utilities: shows a driving route on a BaiduMap as a start
 * marker and an end marker. As a marker click listener it consumes taps on its own markers.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay implements BaiduMap.OnMarkerClickListener {

	private final BaiduMap map;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private DrivingRouteLine route;

	public DrivingRouteOverlay(BaiduMap map) {
		this.map = map;
	}

	public void setData(DrivingRouteLine route) {
		this.route = route;
	}

	public void addToMap() {
		removeFromMap();
		if (route == null) {
			return;
		}
		// Only the two end markers are drawn; the SDK's overlay also draws the route's polyline
		// and step nodes.
		if (route.getStarting() != null) {
			overlays.add(map.addOverlay(new MarkerOptions().position(route.getStarting()).zIndex(10)));
		}
		if (route.getTerminal() != null) {
			overlays.add(map.addOverlay(new MarkerOptions().position(route.getTerminal()).zIndex(10)));
		}
	}

	public void removeFromMap() {
		for (Overlay o : overlays) {
			o.remove();
		}
		overlays.clear();
	}

	/** Centres the map between the two ends of the route. */
	public void zoomToSpan() {
		if (route == null || route.getStarting() == null || route.getTerminal() == null) {
			return;
		}
		LatLng a = route.getStarting();
		LatLng b = route.getTerminal();
		LatLng centre = new LatLng((a.latitude + b.latitude) / 2, (a.longitude + b.longitude) / 2);
		// Only centres without zooming; the SDK zooms so the whole route fits in view.
		map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(centre).build()));
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return overlays.contains(marker);
	}
}
