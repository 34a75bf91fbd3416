/*
 * Shows a paged, sortable list of either fuel stations or service providers, chosen by the
 * requestType extra that open() puts in the launching intent. onCreate copies the extras into the
 * req_ fields, wires up the list and the filter tabs, then loads page 1 with requestStation or
 * requestShop. Each request sends the location, the filters, the sort and pageNum. Its success
 * handler adds the parsed rows to list, which the adapter shows, and to mapList in the same order.
 * Scrolling to the bottom, the retry button and the area and sort dialogs all reset or advance
 * pageNum and call the same request method again. isRequesting stops a bottom scroll from starting
 * a second load while one is running, and the tab backgrounds follow the show and dismiss
 * callbacks of the two dialogs.
 */
package com.solvolin.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.adapter.MoreListItemAdapter;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.SimpleRequest;
import com.solvolin.app.network.respond.ResponedDataList;
import com.solvolin.app.utils.LocationUtils;
import com.solvolin.app.utils.ResultMap;
import com.solvolin.app.utils.Sysout;
import com.solvolin.app.widget.CatSortDialog;
import com.solvolin.app.widget.CatTwoDialog;
import com.solvolin.utils.ShowToast;
import com.mengle.lib.wiget.BaseListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Handles its own clicks and acts as the show and dismiss listener for both filter dialogs, so the
 * two filter tabs can be highlighted while a dialog is open.
 */
public class ListActivity extends BaseActivity implements View.OnClickListener,CatTwoDialog.OnStateChange,CatSortDialog.OnStateChange2{
	
	/**
	 * 加油站列表
	 */
	public static final int REQUEST_STATIONS = 2;
	
	/**
	 * 商户列表
	 */
	public static final int REQUEST_SHOP = 1;
	
	/**
	 * Any requestType other than REQUEST_STATIONS is loaded through requestShop; this value only
	 * changes which price field the price sort uses.
	 */
	public static final int REQUEST_RESCURE = 3;
	
	/**
	 * Sort codes delivered by the CatSortDialog callback; onClick maps each one to a server field
	 * name and order.
	 */
	public static final int SORT_DEFAULT = 1;
	public static final int SORT_PRICE = 2;
	public static final int SORT_STAR = 3;
	
	/**
	 * Packs every filter into the intent for onCreate to read back, where missing ints and the
	 * float default to 0. The request methods call length() on keyWord, carBrand, oilBrand and
	 * serviceIdList without a null check, so these are expected to be non-null, with an empty
	 * string meaning no filter.
	 */
	public static void open(Context context,String titleType,int requestType,int serviceId,String keyWord,String carBrand,String oilBrand,int area,float distance,String serviceIdList){
		Intent intent =new Intent(context, ListActivity.class);
		intent.putExtra("requestType",requestType);
		intent.putExtra("serviceId",serviceId);
		intent.putExtra("titleType",titleType);
		intent.putExtra("keyWord", keyWord);
		intent.putExtra("carBrand",carBrand);
		intent.putExtra("oilBrand", oilBrand);
		intent.putExtra("area", area);
		intent.putExtra("distance",distance);
		intent.putExtra("serviceIdList", serviceIdList);
		context.startActivity(intent);
	}
	
	/**
	 * Filter values read from the intent; req_area and the two sort fields are later changed by
	 * the dialogs before a reload.
	 */
	private String titleType;
	private int requestType;
	private int req_serviceId;
	private String req_keyWord;
	private String req_carBrand;
	private String req_oilBrand;
	private int req_area;
	private float req_distance;
	private String req_serviceId_list;
	
	private String serviceIdList;
	
	/**
	 * Sent as sortFieldName and sortOrder, and only when non-empty.
	 */
	private String req_srotName;
	private String req_srotOrder; 
	
	//请求的页面大小 一页20
	private int pageSize = 20;
	
	//请求的页数
	private int pageNum = 1;

	// 指示进度
	private LinearLayout processlayout = null;

	private RelativeLayout filterlayout;
	
	private RelativeLayout navlayout;
	
	private View noData;

	private TextView title;
	
	private View sortContainer;
	private TextView sortBtn;
	
	private View locContainer;
	private TextView locBtn;
	
	private BaseListView listView;
	
	private MoreListItemAdapter adapter;
	
	private List<MoreListItemAdapter.Model> list = new ArrayList<MoreListItemAdapter.Model>();
	
	private CatTwoDialog twoDialog;
	
	private CatSortDialog sortDialog;
	
	/**
	 * Set true when a request starts and false on every exit path of both handlers;
	 * onScrollToBottom only requests another page while it is false.
	 */
	private boolean isRequesting=false;
	
	/**
	 * Kept parallel to list: entry i is built from list entry i by toMapModel, so the click
	 * handlers can use one index on both.
	 */
	private ArrayList<MapActivity.Model> mapList = new ArrayList<MapActivity.Model>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		titleType =getIntent().getStringExtra("titleType");
		requestType = getIntent().getIntExtra("requestType",0);
		req_serviceId = getIntent().getIntExtra("serviceId",0);
		req_keyWord = getIntent().getStringExtra("keyWord");
		req_area = getIntent().getIntExtra("area",0);
		req_distance = getIntent().getFloatExtra("distance",0f);
		req_carBrand = getIntent().getStringExtra("carBrand");
		req_oilBrand = getIntent().getStringExtra("oilBrand");
		req_serviceId_list = getIntent().getStringExtra("serviceIdList");
		
		// Same field and order as SORT_DEFAULT, so the first load matches the dialog's default
		// choice.
		req_srotName="distance";
		req_srotOrder="asc";
		
		this.setContentView(R.layout.list_layout);
		
		this.findViewById(R.id.nav_right_btn).setOnClickListener(this);
		
		this.findViewById(R.id.retry).setOnClickListener(this);
		
		this.noData = this.findViewById(R.id.noData);
		
		this.sortContainer = this.findViewById(R.id.sort_container);
		this.sortContainer.setOnClickListener(this);
		
		locContainer = this.findViewById(R.id.loc_container);
		this.locContainer.setOnClickListener(this);
		
		this.locBtn = (TextView)this.findViewById(R.id.loc_btn);
		this.sortBtn = (TextView)this.findViewById(R.id.sort_btn);
		processlayout = (LinearLayout) this.findViewById(R.id.processlayout);
		title = (TextView) this.findViewById(R.id.title);
		title.setText(titleType);

		listView = (BaseListView) this.findViewById(R.id.listview);
		// Matches pageSize, the number of rows requested per page.
		listView.setLimit(20);
		
		adapter = new MoreListItemAdapter(this, requestType,list);
		
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

				//第一行是个SHOW ITEM所以点击某一行的时候position 从 1开始
				MoreListItemAdapter.Model model = null;
				// Non-station rows open either a technician detail or a provider detail screen;
				// station rows open the map with just that one station.
				if(requestType!=REQUEST_STATIONS) {
					if (position > 0) {
						model = (MoreListItemAdapter.Model) adapter.getItem(position - 1);

						if (model.isTechnician) {
							TechnicianDetailActivity.open(ListActivity.this, model.getId());
						} else {
							// Reads the same index from mapList because both lists are filled
							// together, row by row.
							MapActivity.Model mapModel = mapList.get(position - 1);

							String serviceidstr = serviceIdList;
							if (serviceidstr == null || serviceidstr.isEmpty())
								serviceidstr = model.getServicdIdStr();

							DetailActivity.open(ListActivity.this, model.getId(), -1, mapModel, serviceidstr);
						}
					}
				}
				else if(position>0){
					final MapActivity.Model mapModel =mapList.get(position-1);
					MapActivity.open(ListActivity.this, new ArrayList<MapActivity.Model>(){{add(mapModel);}}, -1L, ListActivity.this.title.getText().toString());
				}
			}
		});

		listView.setOnLoadListener(new BaseListView.OnLoadListener() {
			@Override
			public boolean onLoad(int offset, int limit) {
				Sysout.out("roll status ==============");
				return false;
			}

			@Override
			public void onLoadSuccess() {
				Sysout.out("roll status ?????????????????");
				// A reload starts again from page 1; page 1 responses clear the old rows before
				// adding new ones.
				pageNum =1;
				if(requestType==REQUEST_STATIONS){
					requestStation();
				}
				else {
					requestShop();
				}
			}

			@Override
			public void onScrollToBottom() {

				// pageNum is raised before the pageAll check. With pageAll 3 and pageNum 3, it
				// becomes 4 and the method returns, leaving pageNum past the last page until a
				// reload or retry sets it back to 1.
				if(isRequesting == false){
					pageNum++;
					if(pageNum>pageAll) return;
					if(requestType==REQUEST_STATIONS){
						requestStation();
					}
					else {
						requestShop();
					}
				}

			}
		});

		list.clear();
		mapList.clear();

		filterlayout = (RelativeLayout) this.findViewById(R.id.filtertab);
		navlayout = (RelativeLayout) this.findViewById(R.id.header_nav);
		// Station mode hides the filter tab because the area and sort dialogs reload only through
		// requestShop.
		if(requestType==REQUEST_STATIONS){
			filterlayout.setVisibility(View.GONE);
			navlayout.setVisibility(View.VISIBLE);
			requestStation();
		}
		else{
			filterlayout.setVisibility(View.VISIBLE);
			navlayout.setVisibility(View.VISIBLE);
			requestShop();
		}
		
		Sysout.out("size=" + adapter.getCount());
	}
	
	SimpleRequest requestStation = null;
	
	/**
	 * Total page count from the latest response's pageInfo. It starts at 1, so a bottom scroll
	 * before any response goes to page 2 and stops.
	 */
	int pageAll=1;
	
	SimpleRequest requestShop = null;
	
	private void requestStation(){
		
		isRequesting=true;
		
		// A new request object is built on each call, so parameters from an earlier call never
		// carry over.
		requestStation = new SimpleRequest("http://www.appserver.example/car/stations/appList",SimpleRequest.TYPE_LIST);
		
		BDLocation loc = LocationUtils.getInstance().getLocation();
		requestStation.addParm("longitude",loc.getLongitude());
		requestStation.addParm("latitude", loc.getLatitude());
		
		if(req_keyWord.length()>0)requestStation.addParm("word", req_keyWord);
		
		requestStation.addParm("pageNum",pageNum);	
		requestStation.addParm("pageSize",pageSize);	
		
		if(req_srotName.length()>0)requestStation.addParm("sortFieldName", req_srotName);
		if(req_srotOrder.length()>0)requestStation.addParm("sortOrder", req_srotOrder);
		
		processlayout.setVisibility(View.VISIBLE);
		noData.setVisibility(View.GONE);
		
		requestStation.request(new BaseClient.SimpleRequestHandler() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object object) {
				ResponedDataList res = (ResponedDataList)object;
				// An errCode of "0" means success. Any other code shows the empty view and steps
				// pageNum back, so that if page 3 failed, the next bottom scroll asks for page 3
				// again.
				if(!"0".equals(res.getErrCode())){
					processlayout.setVisibility(View.GONE);
					noData.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					if(pageNum>1) pageNum--;
					isRequesting=false;
					ShowToast.alertShortOfWhite(ListActivity.this, "加油站获取错误，原因 : " + res.getErrMsg());
					return;
				}
				
				Map<String,Object> pagi = res.getList().pageInfo;
				int pageNumRes =ResultMap.getInt(pagi, "currentPage"); 
				pageAll =ResultMap.getInt(pagi, "totalPage"); 
				
				// Drops answers that are not for the page now wanted, for example a page 3
				// response that arrives after a retry has reset pageNum to 1. pageAll has already
				// been updated by this point.
				if(pageNum != pageNumRes || pageNumRes> pageAll){
					processlayout.setVisibility(View.GONE);
					isRequesting=false;
					return ;
				}

				// Page 1 replaces the rows; later pages are appended after them.
				if(1== pageNum){
 					list.clear();
					mapList.clear();
				}
				
				for(int i =0; i < res.getList().list.size();i++){
					Map<String,Object> item = (Map<String,Object>) res.getList().list.get(i);
					
					// The server distance is divided by 1000 and rounded half-up to one decimal:
					// 1250 becomes 1.25 and then "1.3km", and 1234 becomes "1.2km".
					float distance=ResultMap.getFloat(item,"distance")/1000f;
					BigDecimal b = new BigDecimal(distance);
					float distancep1=b.setScale(1,BigDecimal.ROUND_HALF_UP).floatValue();
					
					// Station rows set rating, both prices and comment count to 0 and leave the
					// last three strings empty. They read coordinates from lng and lat, where
					// provider rows use longitude and latitude.
					MoreListItemAdapter.Model model = new MoreListItemAdapter.Model(
							
							ResultMap.getInt(item,"id"),
							"http://www.appserver.example/car/image/"  + ResultMap.getString(item, "logo"),   //商户logo
							0,                                                               //评分,站点用不到
							ResultMap.getString(item, "title"),                              //商户title
							ResultMap.getString(item, "address"),                            //商户地址
							0,                                                               //商户价格(协议),站点用不到
							0,                                                               //商户价格(原始), 站点用不到
				            0,                                                               //商户评论数, 站点用不到
					        distancep1+"km",
					        ResultMap.getFloat(item,"lng"),
					        ResultMap.getFloat(item,"lat"),
					        ResultMap.getString(item, "number"),
							ResultMap.getBoolean(item,"hasLogoYijie"),
							"","","");

					list.add(model);
					mapList.add(model.toMapModel());
				}
				
				adapter.notifyDataSetChanged();
				
				processlayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				isRequesting=false;
			}
			
			@Override
			public void onStart() {
				
			}
			
			// Rows already shown stay visible, and the empty view appears only if nothing has
			// loaded yet. The toast adds the response body text when the server returned one.
			@Override
			public void onServerError(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				processlayout.setVisibility(View.GONE);
				if(list.size()<=0){
					noData.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
				if(pageNum>1) pageNum--;
				isRequesting=false;
				ShowToast.alertShortOfWhite(ListActivity.this,"网络异常" + (arg2 == null ? "" : new String(arg2)));
			}
		});
	}
	
	
	private void requestShop(){
		
		isRequesting=true;
		
		requestShop = new SimpleRequest("http://www.appserver.example/car/providers/appList",SimpleRequest.TYPE_LIST);
		
		// A service id list, when present, takes precedence over the single id, and the single id
		// is sent only when positive.
		if(req_serviceId_list.length()>0)requestShop.addParm("serviceId", req_serviceId_list);
		else if(req_serviceId > 0) requestShop.addParm("serviceId",req_serviceId);
		
		Sysout.out("req_keyWord=" + req_keyWord);

		if(req_keyWord.length()>0)requestShop.addParm("word", req_keyWord);
		if(req_carBrand.length() >0)requestShop.addParm("carBrand", req_carBrand);
		if(req_oilBrand.length() >0)requestShop.addParm("oilBrand", req_oilBrand);
		// Area and distance are sent only when positive, so their 0 defaults mean no limit.
		if(req_area > 0)requestShop.addParm("area", req_area);
		
		BDLocation loc = LocationUtils.getInstance().getLocation();
		requestShop.addParm("longitude",loc.getLongitude());
		requestShop.addParm("latitude", loc.getLatitude());
		
		requestShop.addParm("pageNum",pageNum);	
		requestShop.addParm("pageSize",pageSize);
		
		if(req_srotName.length()>0)requestShop.addParm("sortFieldName", req_srotName);
		if(req_srotOrder.length()>0)requestShop.addParm("sortOrder", req_srotOrder);
		
		if(req_distance>0)requestShop.addParm("distance", req_distance);
		
		processlayout.setVisibility(View.VISIBLE);
		noData.setVisibility(View.GONE);
		
		requestShop.request(new BaseClient.SimpleRequestHandler() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object object) {
				ResponedDataList res = (ResponedDataList) object;

				// The progress view is hidden before branching, so every success path, including a
				// discarded page, leaves it off.
				processlayout.setVisibility(View.GONE);
				
				if(!"0".equals(res.getErrCode())){
					noData.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					if(pageNum>1) pageNum--;
					isRequesting=false;
					ShowToast.alertShortOfWhite(ListActivity.this,"商户获取错误，原因 : " + res.getErrMsg());
					return;
				}
				
				Map<String, Object> pagi = res.getList().pageInfo;
				int pageNumRes = ResultMap.getInt(pagi, "currentPage");
				pageAll = ResultMap.getInt(pagi, "totalPage");

				Sysout.out("当前页数:" + pageNum +"返回页数:" + pageNumRes + "总页数:"+ pageAll);
				
				if(pageNum != pageNumRes || pageNumRes> pageAll){
					isRequesting=false;
					return ;
				}
				
				if(1== pageNum){
					list.clear();
					mapList.clear();
				}
				MoreListItemAdapter.Model model;
				for(int i =0; i < res.getList().list.size();i++){

					Map<String,Object> item = (Map<String,Object>)res.getList().list.get(i);
					int id=ResultMap.getInt(item, "id");
					String logo="http://www.appserver.example/car/image/"  + ResultMap.getString(item, "logo");
					float commentMarkPoint=ResultMap.getFloat(item,"commentMarkPoint");
					String providerName=ResultMap.getString(item, "providerName");
					String providerAddress=ResultMap.getString(item, "providerAddress");
					int priceAgreement=ResultMap.getInt(item,"priceAgreement");
					int priceOrigin=ResultMap.getInt(item,"priceOrigin");
					int commentNum=ResultMap.getInt(item,"commentNum");
					float distance=ResultMap.getFloat(item,"distance")/1000f;
					BigDecimal b = new BigDecimal(distance);
					float distancep1=b.setScale(1,BigDecimal.ROUND_HALF_UP).floatValue();
					String distanceText=distancep1+"km";
					float longitude=ResultMap.getFloat(item,"longitude");
					float latitude=ResultMap.getFloat(item,"latitude");
					String serviceId=ResultMap.getString(item, "serviceId");
					String telephone=ResultMap.getString(item, "telephone");
					String rescuePhone=ResultMap.getString(item, "rescuePhone");
					String rescueRange=ResultMap.getString(item, "rescueRange");
					// Provider rows pass false for the flag that station rows fill from
					// hasLogoYijie, and add the rescue phone, service id and rescue range.
					model = new MoreListItemAdapter.Model(id, logo, commentMarkPoint, providerName, providerAddress, priceAgreement, priceOrigin, commentNum, distanceText, longitude, latitude,telephone,false,rescuePhone,serviceId,rescueRange);
					list.add(model);
					mapList.add(model.toMapModel());
				}

				adapter.notifyDataSetChanged();
				
				listView.setVisibility(View.VISIBLE);
				
				isRequesting=false;
			}
			
			@Override
			public void onStart() {
				
			}
			// Same recovery as the station path, keeping rows and stepping pageNum back, but with
			// no toast.
			@Override
			public void onServerError(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				processlayout.setVisibility(View.GONE);
				if(list.size()<=0){
					noData.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
				if(pageNum>1) pageNum--;
				isRequesting=false;
			}
		});
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.nav_right_btn:
			// Passes every row loaded so far, through mapList, together with the current service
			// id and title.
			MapActivity.open(this, mapList,req_serviceId,title.getText().toString());
			break;
		case R.id.retry:
			// Retry reloads page 1 in whichever mode the screen is in.
			pageNum=1;
			if(requestType==REQUEST_STATIONS) requestStation();
			else requestShop();
			break;
              
		case R.id.loc_container:
			// The dialog is created once and reused, so its callback and its data from setData are
			// set only on the first tap; later taps just toggle it.
			if(twoDialog == null){
				twoDialog = new CatTwoDialog(this,v);
				twoDialog.setCallback(new CatTwoDialog.Callback() {
					@Override
					public void oncallback(String name, int id) {
						ListActivity.this.locBtn.setText(name);
						// The chosen area id replaces req_area, and provider page 1 is reloaded
						// with it.
						ListActivity.this.req_area = id;
						ListActivity.this.pageNum = 1;
						requestShop();
						adapter.notifyDataSetChanged();
					}
				});
				twoDialog.setData(req_serviceId, req_serviceId_list, req_oilBrand, req_carBrand);
				twoDialog.setOnStateChange(this);
			}
			twoDialog.toggle();
			break;
			
		case R.id.sort_container:
			if(sortDialog == null){
				sortDialog = new CatSortDialog(this,v);
				sortDialog.setCallback(new CatSortDialog.Callback() {
					@Override
					public void oncallback(String name,int sort) {
						ListActivity.this.sortBtn.setText(name);
						// A price sort uses priceOrigin in rescue mode and priceAgreement
						// otherwise, both ascending; a star sort uses commentMarkPoint,
						// descending. Any other code keeps the previous sort fields but still
						// reloads page 1.
						switch (sort) {
							case SORT_DEFAULT:
								ListActivity.this.req_srotName = "distance";
								ListActivity.this.req_srotOrder = "asc";
								break;
							case SORT_PRICE:
								if(REQUEST_RESCURE==ListActivity.this.requestType)
									ListActivity.this.req_srotName = "priceOrigin";
								else
									ListActivity.this.req_srotName = "priceAgreement";
								ListActivity.this.req_srotOrder = "asc";
								break;
							case SORT_STAR:
								ListActivity.this.req_srotName = "commentMarkPoint";
								ListActivity.this.req_srotOrder = "desc";
								break;
						}
						ListActivity.this.pageNum = 1;
						requestShop();
					}
				});
				sortDialog.setOnStateChange(this);
			}
			sortDialog.toggle();
			break;
			
		}
	}

	/**
	 * Called for the area dialog: while it shows, the area tab is marked selected and the sort tab
	 * unselected, and on dismiss both return to the plain background.
	 */
	@Override
	public void ondismiss() {
		locContainer.setBackgroundResource(R.drawable.common_filter_tab_background);
		sortContainer.setBackgroundResource(R.drawable.common_filter_tab_background);
	}
	@Override
	public void onshow() {
		locContainer.setBackgroundResource(R.drawable.common_filter_tab_background_selected);
		sortContainer.setBackgroundResource(R.drawable.common_filter_tab_background_noselected);
	}


	/**
	 * Mirror of ondismiss and onshow for the sort dialog, with the sort tab selected instead.
	 */
	@Override
	public void ondismiss2() {
		locContainer.setBackgroundResource(R.drawable.common_filter_tab_background);
		sortContainer.setBackgroundResource(R.drawable.common_filter_tab_background);
	}
	@Override
	public void onshow2() {
		locContainer.setBackgroundResource(R.drawable.common_filter_tab_background_noselected);
		sortContainer.setBackgroundResource(R.drawable.common_filter_tab_background_selected);
	}


	@Override
	protected Integer finishBtn() {
		// Gives the base activity the id of the left navigation button.
		return R.id.nav_left_btn;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 returns the list as JSON under "sList", which
		// replaces the current rows.
		if (data != null && RESULT_OK == resultCode) {
			// Only RESULT_OK with non-null data is handled; other results leave the rows
			// unchanged.
			switch (requestCode) {
			case 0:
				String jsonstr = data.getStringExtra("sList");
				list.clear();
				mapList.clear();

				Gson gson = new Gson();
				// The TypeToken keeps the element type at runtime, so Gson builds
				// MoreListItemAdapter.Model objects rather than plain maps.
				list =  gson.fromJson(jsonstr, new TypeToken<List<MoreListItemAdapter.Model>>() {}.getType()) ;
				adapter.notifyDataSetChanged();

				break;
			}
		}
	}

}
