/*
 * Shows up to 20 technicians as markers on a map, tracks the device location, and lets the user
 * pick a technician to see details, plan a driving route or start navigation. The technician list
 * arrives as JSON in the launching intent; when that is empty it comes from a server request, and
 * a long press asks for technicians around the pressed point. initOverlay redraws markers from the
 * shared list, and each marker carries its technician as JSON. onMakerClick reads that JSON back
 * to fill the bottom panel and the info window bubble. currentMarker and showinfo hold selection
 * state shared by clicks, routing and navigation, while routeOverlay switches marker taps between
 * selection and the route overlay.
 */
package com.solvolin.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.adapter.MoreListItemAdapter;
import com.solvolin.app.model.Technician;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.technician.TechnicianListRequest;
import com.solvolin.app.utils.BitmapLoader;
import com.solvolin.app.utils.LocationUtils;
import com.solvolin.app.utils.Preferences;
import com.solvolin.app.utils.Sysout;
import com.solvolin.utils.ShowToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Acts as its own listener for route results, button clicks, map taps, long presses and map status
 * changes; the three status-change callbacks and the transit and walking results do nothing.
 */
public class TechnicianMapActivity extends BaseActivity implements
		OnGetRoutePlanResultListener, View.OnClickListener,
		BaiduMap.OnMapLongClickListener, BaiduMap.OnMapStatusChangeListener,
		BaiduMap.OnMapClickListener {
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private LocationClient mLocClient;
	private MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * True while the bubble is taken to be on screen. It starts true, is set by the delayed show
	 * in onMakerClick, and is cleared wherever this class hides the bubble.
	 */
	private boolean showinfo = true;
	/**
	 * Seeded from the cached location so routing and navigation have a start point before the
	 * first fix, then replaced by each fix the listener receives.
	 */
	private BDLocation currentLocation = LocationUtils.getInstance()
			.getLocation();
	private View containerView;
	private TextView nameView;
	private TextView addrView;
	private MyLocationData.Builder builder = null;
	/**
	 * Set by the first initOverlay call that centres the map, so later redraws, such as after a
	 * long press, neither auto-select the first marker nor recentre.
	 */
	private boolean isSetStatus = false;
	/**
	 * Technicians on the map, refilled in place by both request handlers and sent back as JSON
	 * when returning to the list screen.
	 */
	private ArrayList<Technician> list;
	/**
	 * Pin at the last long-pressed point; the handlers remove the previous pin before adding
	 * another.
	 */
	private Overlay longPressIcon;
	List<MoreListItemAdapter.Model> sList;
	private MyMarkerClickListener myMarkerClickListener = new MyMarkerClickListener();
	private RoutePlanSearch mSearch = null;
	private RouteLine route = null;
	/**
	 * Non-null while a driving route is drawn; drive and onMapLongClick check it to decide whether
	 * to remove the route or ignore the press.
	 */
	private DrivingRouteOverlay routeOverlay;
	private TextView returnToList;
	/**
	 * Marker last passed to onMakerClick; it is the route and navigation destination and gets the
	 * plain icon back on the next selection.
	 */
	private Marker currentMarker;

	/**
	 * Passes the technicians as a JSON array string under "list", the form onCreate parses.
	 */
	public static void open(Activity context, String list) {
		Intent intent = new Intent(context, TechnicianMapActivity.class);
		intent.putExtra("list", list);
		context.startActivity(intent);
	}

	/**
	 * Without the extra the list ends up empty, so onCreate fetches technicians from the server.
	 */
	public static void open(Activity context) {
		Intent intent = new Intent(context, TechnicianMapActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Gson yields null for a missing extra and throws on malformed JSON; both cases fall back
		// to an empty list, so later code in onCreate never sees null.
		try {
			list = new Gson().fromJson(intent.getStringExtra("list"),
					new TypeToken<ArrayList<Technician>>() {
					}.getType());
		} catch (Exception e) {
			list = new ArrayList<Technician>();
		}
		if (list == null) {
			list = new ArrayList<Technician>();
		}
		setContentView(R.layout.map_layout);
		((TextView) findViewById(R.id.bar_title)).setText("附近技师");
		disableBack(findViewById(R.id.map));
		findViewById(R.id.route_btn).setOnClickListener(this);
		findViewById(R.id.nav_btn).setOnClickListener(this);
		containerView = findViewById(R.id.container);
		nameView = (TextView) findViewById(R.id.name);
		addrView = (TextView) findViewById(R.id.addr);
		returnToList = (TextView) findViewById(R.id.right_nav_btn);
		returnToList.setVisibility(View.VISIBLE);
		returnToList.setOnClickListener(this);
		// 地图初始化
		BaiduMapOptions mapOptions = new BaiduMapOptions();
		mapOptions.zoomControlsEnabled(true);
		mMapView = new MapView(TechnicianMapActivity.this, mapOptions);
		// Results of drivingSearch arrive asynchronously in onGetDrivingRouteResult.
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);
		((ViewGroup) findViewById(R.id.map)).addView(mMapView);
		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setOnMapClickListener(this);
		mBaiduMap.setOnMapLongClickListener(this);
		mBaiduMap
				.setMyLocationConfigeration(new MyLocationConfiguration(
						MyLocationConfiguration.LocationMode.NORMAL, true,
						null));
		mBaiduMap.setOnMapStatusChangeListener(this);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a fix every 1000 ms; each one goes to MyLocationListenner, which moves the
		// location dot and updates currentLocation.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();

		// Markers come from the intent when it had technicians; otherwise requestRound fills the
		// list and draws them when the response arrives.
		if (list.size() != 0) {
			initOverlay(true);
		} else {
			requestRound();
		}
		if (!Preferences.getMapLongClick()) {// 如果用户没有展示地图长按提示
			// 展示提示，并把preferences标记为提示过
			ShowToast.alertLongOfWhite(this, "长按地图试试吧");
			Preferences.setMapLongClick(true);
		}
	}

	/**
	 * Tapping the selected marker again toggles its bubble; tapping another marker hides the old
	 * bubble and shows the new one. The bubble appears only after a 350 ms delay, and showinfo
	 * turns true only then, so a tap inside that delay still sees the old state.
	 */
	private void onMakerClick(Marker marker, boolean ifmove) {
		// 判断气泡是否显示
		boolean show = true;
		if (currentMarker != null)
			currentMarker.setIcon(BitmapDescriptorFactory
					.fromResource(R.drawable.map_icon_location));
		if (currentMarker != null && currentMarker.equals(marker)) {
			if (showinfo)
				show = false;
			else
				show = true;
			// 如果上一次的位置不为空，判断新的marker是否和上一个marker一样，如果一样就把气泡消失，变成选中状态，否则就选中
			if (showinfo) {
				mBaiduMap.hideInfoWindow();
				showinfo = false;
			}
		} else {
			mBaiduMap.hideInfoWindow();
		}
		currentMarker = marker;
		// Markers without extra info, such as the long-press pin, hide the panel instead of
		// selecting a technician.
		if (marker != null && marker.getExtraInfo() != null) {
			final Technician model = Technician.fromJson(marker.getExtraInfo()
					.getString("model"), Technician.class);
			// The bottom panel shows the provider name and address only when the technician has a
			// provider.
			if (model.provider != null) {
				containerView.setVisibility(View.VISIBLE);
				nameView.setText(model.provider.providerName);
				addrView.setText(model.provider.providerAddress);
			} else {
				containerView.setVisibility(View.GONE);
			}
			marker.setIcon(BitmapDescriptorFactory
					.fromResource(R.drawable.map_icon_location_highlighted));
			// Fills the bubble layout. Distance is shown in km with one decimal: a distance of
			// 2345 is divided by 100 to 23 (23.45 before rounding), rounded to 23 and divided by
			// 10.0f, giving 2.3km.
			final View mapLocView = LayoutInflater.from(this).inflate(
					R.layout.map_selected_technicain, null);
			((TextView) mapLocView.findViewById(R.id.name))
					.setText(model.userName);
			((TextView) mapLocView.findViewById(R.id.rank)).setText(model
					.getOccupationLevel());
			((TextView) mapLocView.findViewById(R.id.info))
					.setText(model.description);
			((TextView) mapLocView.findViewById(R.id.ordernum))
					.setText(model.technicianOrderNum + "");
			((TextView) mapLocView.findViewById(R.id.location))
					.setText(Math.round((float) (model.distance / 100)) / 10.0f
							+ "km");
			((RatingBar) mapLocView.findViewById(R.id.star))
					.setRating(model.markpoint);
			BitmapLoader.displayImage(this, model.icon,
					(ImageView) mapLocView.findViewById(R.id.img));
			// 显示气泡
			if (show) {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The negative y offset lifts the bubble above the marker icon by a
						// twenty-fourth of the screen height, for example -80 px on a 1920 px tall
						// display. Tapping the bubble opens the technician's detail screen.
						WindowManager manage = getWindowManager();
						Display display = manage.getDefaultDisplay();
						// 定义用于显示该InfoWindow的坐标点
						InfoWindow infoWin = new InfoWindow(
								BitmapDescriptorFactory.fromView(mapLocView),
								new LatLng(model.latitude, model.longitude),
								-display.getHeight() / 24,
								new InfoWindow.OnInfoWindowClickListener() {
									@Override
									public void onInfoWindowClick() {
										TechnicianDetailActivity.open(
												TechnicianMapActivity.this,
												model.id);
									}
								});
						mBaiduMap.showInfoWindow(infoWin);
						showinfo = true;
					}
				}, 350);
			}
			// Pans to the technician over 300 ms; callers pass false when the map should stay
			// where the user long-pressed.
			if (ifmove)
				mBaiduMap
						.animateMapStatus(
								MapStatusUpdateFactory.newLatLng(new LatLng(
										model.latitude, model.longitude)), 300);
		} else {
			containerView.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears every overlay, including a drawn route and the pin. It then adds a marker at zIndex 9
	 * for each of the first 20 technicians, storing the technician as JSON in the marker's extras
	 * for onMakerClick.
	 */
	public void initOverlay(boolean ifmove) {
		mBaiduMap.clear();
		for (int i = 0; i < list.size(); i++) {
			if (i == 20)
				break;
			Technician model = list.get(i);
			// 定义Maker坐标点
			LatLng point = new LatLng(model.latitude, model.longitude);
			Sysout.out("zzm:" + model.latitude + "," + model.longitude);
			// 构建Marker图标
			OverlayOptions ooA = new MarkerOptions()
					.position(point)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.map_icon_location))
					.zIndex(9);
			// 在地图上添加Marker，并显示
			Marker marker = (Marker) mBaiduMap.addOverlay(ooA);
			final Marker firstmarker = marker;
			Bundle bundle = new Bundle();
			bundle.putString("model", model.toJson());
			marker.setExtraInfo(bundle);
			// The first marker is auto-selected after 500 ms only on the first centring call. With
			// ifmove the map centre is also set straight onto that technician.
			if (i == 0 && !isSetStatus) {
				isSetStatus = true;
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						onMakerClick(firstmarker, ifmove);
						if (ifmove) {
							final Technician mmodel = Technician
									.fromJson(firstmarker.getExtraInfo()
											.getString("model"),
											Technician.class);
							MapStatus mMapStatus = new MapStatus.Builder()
									.target(new LatLng(mmodel.latitude,
											mmodel.longitude)).build();
							MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
									.newMapStatus(mMapStatus);
							mBaiduMap.setMapStatus(mMapStatusUpdate);
						}
					}
				}, 500);
			}
		}
		// isSetStatus is still false here only when the list was empty; the map is then centred on
		// the cached location from LocationUtils.
		if (!isSetStatus) {
			isSetStatus = true;
			// 将地图移动到当前位置
			BDLocation location = LocationUtils.getInstance().getLocation();
			MapStatus mMapStatus = new MapStatus.Builder()
					.target(new LatLng(location.getLatitude(), location
							.getLongitude())).build();
			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
					.newMapStatus(mMapStatus);
			mBaiduMap.setMapStatus(mMapStatusUpdate);
		}
		// Registered again on every redraw, which also replaces a route overlay's marker listener.
		mBaiduMap.setOnMarkerClickListener(myMarkerClickListener);
	}

	/**
	 * Feeds each location fix into the map's location layer and keeps it as the start point for
	 * drive and startNav; fixes that arrive after onDestroy nulls mMapView are dropped.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mMapView == null)
				return;
			builder = new MyLocationData.Builder();
			MyLocationData locData = builder.accuracy(location.getRadius())
					.direction(location.getDirection())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			currentLocation = location;
		}
	}

	/**
	 * The map view needs the activity's pause and resume forwarded to it.
	 */
	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mLocClient.unRegisterLocationListener(myListener);
		// The listener is unregistered before the client stops. Setting mMapView to null
		// afterwards makes a late fix return early in onReceiveLocation.
		myListener = null;
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mBaiduMap.clear();
		mSearch.destroy();
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	/**
	 * Returning true marks the tap as handled after selecting the marker and panning to it.
	 */
	private class MyMarkerClickListener implements BaiduMap.OnMarkerClickListener {// 点击气泡触发事件
		@Override
		public boolean onMarkerClick(final Marker marker) {
			onMakerClick(marker, true);
			return true;
		}
	}

	/**
	 * Closes the bubble, then toggles the route: a drawn route is removed; otherwise a driving
	 * search runs from currentLocation to the selected marker. Nothing happens when there is no
	 * route and no selection.
	 */
	private void drive() {
		if (showinfo) {
			mBaiduMap.hideInfoWindow();
			showinfo = false;
		}
		// The route button toggles. A second press removes the route, keeps the markers and
		// restores marker selection.
		if (routeOverlay != null) {
			routeOverlay.removeFromMap();
			mBaiduMap.setOnMarkerClickListener(myMarkerClickListener);
			routeOverlay = null;
		} else if (currentMarker != null) {
			PlanNode enNode = PlanNode.withLocation(currentMarker
					.getPosition());
			PlanNode stNode = PlanNode
					.withLocation(new LatLng(currentLocation.getLatitude(),
							currentLocation.getLongitude()));
			mSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode)
					.to(enNode));
		}
	}

	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {

	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// An error or missing result shows a not-found toast and leaves routeOverlay null, so the
		// next press of the route button searches again.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			ShowToast.alertShortOfWhite(this, "抱歉，未找到结果");
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// Draws the first route line and hands marker taps to the overlay until drive removes
			// it and restores myMarkerClickListener; zoomToSpan fits the whole route on screen.
			route = result.getRouteLines().get(0);
			DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaiduMap);
			routeOverlay = overlay;
			mBaiduMap.setOnMarkerClickListener(overlay);
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
			return;
		}
		DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaiduMap);
		routeOverlay = overlay;
		mBaiduMap.setOnMarkerClickListener(overlay);
		overlay.setData(result.getRouteLines().get(0));
		overlay.addToMap();
		overlay.zoomToSpan();
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Returns to the list screen with the current technicians as JSON and closes this one.
		case R.id.right_nav_btn:
			FindTechnicianActivity.open(TechnicianMapActivity.this,
					new Gson().toJson(list));
			finish();
			break;
		case R.id.route_btn:
			drive();
			break;
		case R.id.nav_btn:
			startNav();
			break;
		}
	}

	/**
	 * Navigates from currentLocation to the selected marker, preferring the installed map app and
	 * falling back to web navigation when the app does not support it; does nothing with no
	 * selection.
	 */
	private void startNav() {
		if (currentMarker != null) {
			NaviParaOption para = new NaviParaOption().startName("从这里开始")
					.startPoint(
							new LatLng(currentLocation.getLatitude(),
									currentLocation.getLongitude()))
					.endName("到这里结束").endPoint(currentMarker.getPosition());
			try {
				BaiduMapNavigation.openBaiduMapNavi(para,
						TechnicianMapActivity.this);
			} catch (BaiduMapAppNotSupportNaviException e) {
				BaiduMapNavigation.openWebBaiduMapNavi(para,
						TechnicianMapActivity.this);
			}
		}
	}

	@Override
	public void onMapStatusChange(MapStatus arg0) {

	}

	@Override
	public void onMapStatusChangeFinish(MapStatus arg0) {

	}

	@Override
	public void onMapStatusChangeStart(MapStatus arg0) {

	}

	/**
	 * A tap on empty map closes the bubble but keeps the marker selected, so the route and
	 * navigation buttons still use it.
	 */
	@Override
	public void onMapClick(LatLng arg0) {
		if (showinfo) {
			mBaiduMap.hideInfoWindow();
			showinfo = false;
		}
	}

	@Override
	public boolean onMapPoiClick(MapPoi arg0) {
		return false;
	}

	/**
	 * Requests technicians with no coordinates given, replaces both list and sList with the result
	 * and redraws the markers; any earlier long-press pin is removed on success or server error.
	 */
	private void requestRound() {
		TechnicianListRequest mRequest = new TechnicianListRequest();
		mRequest.request(new BaseClient.SimpleRequestHandler() {
			@Override
			public void onSuccess(Object object) {
				TechnicianListRequest.TechnicianListResult result = (TechnicianListRequest.TechnicianListResult) object;
				list.clear();
				if (sList != null) {
					sList.clear();
				} else {
					sList = new ArrayList<MoreListItemAdapter.Model>();
				}
				// When isOK is false the lists stay cleared but the old markers remain on the map.
				if (result.isOK()) {
					for (int i = 0; i < result.getList().size(); i++) {
						Technician item = result.getList().get(i);
						MoreListItemAdapter.Model model = new MoreListItemAdapter.Model(
								(int) item.id, "http://www.appserver.example/car/image/"
										+ item.icon, item.provider.commentMarkPoint,
								item.userName, item.provider.providerAddress,
								0, 0, item.technicianAnswerNum,
								item.provider.distance + "km",
								item.provider.longitude, item.provider.latitude,
								item.provider.telephone, false,
								"", "0", "");
						sList.add(model);
						list.add(item);
					}
					initOverlay(true);
					if (longPressIcon != null) {
						longPressIcon.remove();
					}
				}
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onServerError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (longPressIcon != null) {
					longPressIcon.remove();
				}
			}
		});
	}

	/**
	 * Ignored while a route is drawn. Otherwise technicians around the pressed point are requested
	 * behind a progress dialog. On success the markers are redrawn without moving the map; on
	 * success or server error a pin marks the pressed point.
	 */
	@Override
	public void onMapLongClick(final LatLng latLng) {
		mBaiduMap.hideInfoWindow();
		if (routeOverlay == null) {
			TechnicianListRequest mRequest = new TechnicianListRequest();
			mRequest.putParam("longitude", latLng.longitude);
			mRequest.putParam("latitude", latLng.latitude);
			mRequest.request(new BaseClient.SimpleRequestHandler() {
				@Override
				public void onSuccess(Object object) {
					closeNetProcDiag();
					TechnicianListRequest.TechnicianListResult result = (TechnicianListRequest.TechnicianListResult) object;
					list.clear();
					if (sList != null) {
						sList.clear();
					} else {
						sList = new ArrayList<MoreListItemAdapter.Model>();
					}
					if (result.isOK()) {
						for (int i = 0; i < result.getList().size(); i++) {
							Technician item = result.getList().get(i);
							MoreListItemAdapter.Model model = new MoreListItemAdapter.Model(
									(int) item.id, "http://www.appserver.example/car/image/"
											+ item.icon, item.provider.commentMarkPoint,
									item.userName, item.provider.providerAddress,
									0, 0, item.technicianAnswerNum,
									item.provider.distance + "km",
									item.provider.longitude, item.provider.latitude,
									item.provider.telephone, false,
									"", "0", "");
							sList.add(model);
							list.add(item);
						}
						initOverlay(false);
						if (longPressIcon != null) {
							longPressIcon.remove();
						}
						// zIndex 8 keeps the pin below the technician markers at 9. It is added
						// after initOverlay because that call clears the map.
						OverlayOptions ooA = new MarkerOptions()
								.position(latLng)
								.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.map_pin))
								.zIndex(8);
						longPressIcon = mBaiduMap.addOverlay(ooA);
					}
				}

				@Override
				public void onStart() {
					showNetProcDiag();
				}

				@Override
				public void onServerError(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					closeNetProcDiag();
					if (longPressIcon != null) {
						longPressIcon.remove();
					}
					OverlayOptions ooA = new MarkerOptions()
							.position(latLng)
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.map_pin))
							.zIndex(8);
					longPressIcon = mBaiduMap.addOverlay(ooA);
				}
			});
		}
	}
}
