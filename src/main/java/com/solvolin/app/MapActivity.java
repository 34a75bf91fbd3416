/*
 * Reads the shops from the intent as a serialized list and adds one marker per shop to a Baidu
 * MapView built in code. Each marker stores its list index in its extra info. Tapping a marker
 * restores the previous marker's normal icon, highlights the tapped one and fills the panel below
 * the map. Tapping the panel opens the detail page of the selected shop. The map view's resume,
 * pause and destroy are driven from this activity's own lifecycle.
 */
package com.solvolin.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Shops as markers on the map; a tapped marker shows the shop's name and address below the map,
 * and a tap there opens the shop's page.
 */
public class MapActivity extends BaseActivity implements BaiduMap.OnMarkerClickListener, View.OnClickListener {

	/**
	 * Serializable so the whole list can travel as one intent extra.
	 */
	public static class Model implements Serializable {
		private static final long serialVersionUID = 1L;
		public int id;
		public double latitude;
		public double longitude;
		public String name;
		public float star;
		public String distance;
		public String address;
		public String logo;
		/** "2" in the shop list marks a recommended shop. */
		public int sort;

		public Model(int id, double latitude, double longitude, String name, float star, String distance,
				String address, String logo) {
			this.id = id;
			this.latitude = latitude;
			this.longitude = longitude;
			this.name = name;
			this.star = star;
			this.distance = distance;
			this.address = address;
			this.logo = logo;
		}
	}

	public static void open(Context context, ArrayList<Model> list, long serviceId, String title) {
		Intent intent = new Intent(context, MapActivity.class);
		// The list travels serialized as a single ArrayList extra.
		intent.putExtra("list", list);
		intent.putExtra("serviceId", serviceId);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	private ArrayList<Model> list;
	private BaiduMap mBaiduMap;
	private Marker currentMarker;
	private Model current;
	private View containerView;
	private TextView nameView, addrView;
	private MapView mapView;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		list = (ArrayList<Model>) getIntent().getSerializableExtra("list");
		// A missing list gives a map with no markers and no centring.
		if (list == null) {
			list = new ArrayList<Model>();
		}
		setContentView(R.layout.activity_map);
		((TextView) findViewById(R.id.bar_title)).setText(getIntent().getStringExtra("title"));
		// The map's container is excluded from swipe-to-close, so panning the map sideways does
		// not finish the screen.
		disableBack(findViewById(R.id.map));
		containerView = findViewById(R.id.container);
		containerView.setOnClickListener(this);
		nameView = (TextView) findViewById(R.id.name);
		addrView = (TextView) findViewById(R.id.addr);
		BaiduMapOptions options = new BaiduMapOptions();
		options.zoomControlsEnabled(true);
		// Created with options that turn on the zoom controls, then placed inside the layout's map
		// container.
		mapView = new MapView(this, options);
		((ViewGroup) findViewById(R.id.map)).addView(mapView);
		mBaiduMap = mapView.getMap();
		mBaiduMap.setOnMarkerClickListener(this);
		for (int i = 0; i < list.size(); i++) {
			Model m = list.get(i);
			Marker marker = (Marker) mBaiduMap.addOverlay(new MarkerOptions()
					.position(new LatLng(m.latitude, m.longitude)).icon(BitmapDescriptorFactory.fromResource(icon(m))));
			Bundle extra = new Bundle();
			// Stores the index rather than the model; onMarkerClick reads it back to find the shop
			// in list, so list must keep its order.
			extra.putInt("index", i);
			marker.setExtraInfo(extra);
		}
		// Centres on the first shop only; with no shops the map keeps its default position.
		if (list.size() > 0) {
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(list.get(0).latitude, list.get(0).longitude)));
		}
	}

	private static int icon(Model m) {
		// Shops with sort 2 get the pin icon and all others the location icon. onMarkerClick
		// reuses this to restore a marker that is no longer selected.
		return m.sort == 2 ? R.drawable.map_pin : R.drawable.map_icon_location;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		if (currentMarker != null) {
			// Uses the previously selected model, still held in current, to pick the icon to
			// restore before current is replaced.
			currentMarker.setIcon(BitmapDescriptorFactory.fromResource(icon(current)));
		}
		currentMarker = marker;
		current = list.get(marker.getExtraInfo().getInt("index"));
		marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_icon_location_highlighted));
		nameView.setText(current.name);
		addrView.setText(current.address + "  " + current.distance);
		containerView.setVisibility(View.VISIBLE);
		// Returning true marks the tap as handled here.
		return true;
	}

	@Override
	public void onClick(View v) {
		// Before any marker has been tapped there is no shop, so the tap does nothing.
		if (current != null) {
			ShopDetailActivity.open(this, current.id);
		}
	}
}
