/*
 * Lists service shops in a paged, refreshable list, filtered by shop type and car brand.
 * FindShopRequest keeps the filter parameters and paging. requestShop installs one response
 * handler that fills mList for the list and mapList for the map view. The type filter comes from a
 * drop-down dialog. The brand comes from the default car, or from a car passed back through
 * onNewIntent, which the SINGLE_TOP launch flag allows. Each filter change updates a request
 * parameter and calls refresh.
 */
package com.solvolin.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.solvolin.app.adapter.FindShopAdapter;
import com.solvolin.app.utils.UserCar;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.FindShopRequest;
import com.solvolin.app.network.data.FindShopData;
import com.solvolin.app.utils.OtherUtils;
import com.solvolin.app.utils.Preferences;
import com.solvolin.app.utils.Sysout;
import com.solvolin.app.widget.TechnicianTypesSortDialog;
import com.solvolin.utils.LibraryUtils;
import com.mengle.lib.wiget.BaseListView;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/** 找服务门店 */
public class FindShopActivity extends BaseActivity implements View.OnClickListener, BaseListView.OnLoadListener, AdapterView.OnItemClickListener{
	
	private TextView locBtn, sortBtn;
	private View imageView1, 
				 layoutType,
				 nodata,
				 layout1
				 ;
	private BaseListView listView;
	private FindShopRequest request;
	/**
	 * Rows shown by the adapter. It is cleared when page 1 arrives and extended on later pages.
	 */
	private List<FindShopData.ShopData> mList;
	private FindShopAdapter adapter;
	private TechnicianTypesSortDialog mTypeSortDialog;
	/**
	 * Car whose brand filters the list. It can be null if no default car is stored.
	 */
	private UserCar userCar;
	
	public static void open(Context context){
		Intent it = new Intent(context, FindShopActivity.class);
		it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(it);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_shop);
		
		
		locBtn = (TextView) findViewById(R.id.loc_btn);
		sortBtn = (TextView) findViewById(R.id.sort_btn);
		
		layoutType = findViewById(R.id.layoutType);
		imageView1 = findViewById(R.id.imageView1);
		listView = (BaseListView) findViewById(R.id.listview);
		nodata = findViewById(R.id.noData);
		layout1 = findViewById(R.id.layout1);
		
		layoutType.setOnClickListener(this);
		findViewById(R.id.nav_right_btn).setOnClickListener(this);
		findViewById(R.id.loc_btn).setOnClickListener(this);
		findViewById(R.id.sort_btn).setOnClickListener(this);
		findViewById(R.id.layoutSort).setOnClickListener(this);
		findViewById(R.id.btn_refresh).setOnClickListener(this);
		
		request = new FindShopRequest(this);
		
		//将车辆品牌设置为默认车辆品牌
		userCar = Preferences.getDefaultCar();
		// The brand is set before requestShop, so the first page is already filtered by the
		// default car.
		if (userCar != null){
			sortBtn.setText(userCar.getBrand());
			request.putParam("brand", userCar.getBrandid());
		}
		initView();
		requestShop();
		
		listView.getRefreshableView().setOnItemClickListener(this);
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		boolean b = intent.getBooleanExtra("carinfo", false);
		if(b){
			// The "car" parcelable is required when "carinfo" is true, since it is dereferenced
			// straight away.
			userCar = intent.getParcelableExtra("car");
			userCar.setNeedUpload(true);
			Preferences.setDefaultCar(userCar);
			// The old rows are cleared at once, so shops of the previous brand are not shown while
			// the new page loads.
			mList.clear();
			adapter.notifyDataSetChanged();
			sortBtn.setText(userCar.getBrand());
			request.putParam("brand", userCar.getBrandid());
			request.refresh();
			}
	}

	/**
	 * Map markers built in step with mList from each page, passed to MapActivity by the right nav
	 * button.
	 */
	private ArrayList<MapActivity.Model> mapList = new ArrayList<MapActivity.Model>();

	/**
	 * Indexes 1 to 5 all return mainpage_new. Index 0 returns 0, and any id outside 0 to 5 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int getGB(int id){
		int[] gb = new int[6];
		gb[1] = R.drawable.mainpage_new;
		gb[2] = R.drawable.mainpage_new;
		gb[3] = R.drawable.mainpage_new;
		gb[4] = R.drawable.mainpage_new;
		gb[5] = R.drawable.mainpage_new;
		return gb[id];
	}

	@Override
	protected void onViewInitOver() {
	}
	
	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}

	private void initView(){
		mList = new ArrayList<FindShopData.ShopData>();
		adapter = new FindShopAdapter(this, mList);
		listView.setAdapter(adapter);
		listView.setOnLoadListener(this);
	}
	
	/**
	 * idx 1 marks the type drop-down as open: grey label and arrow turned 180 degrees. Any other
	 * value restores the dark label and the arrow at 0.
	 */
	private void setBtnBack(int idx){
		switch (idx) {
		case 1:
			locBtn.setTextColor(0xffa6a6a6);
			ViewHelper.setRotation(imageView1, 180);
			break;

		default:
			locBtn.setTextColor(0xff2a2a2a);
			ViewHelper.setRotation(imageView1, 0);
			break;
		}
	}
	
	@Override
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.layoutType:
		case R.id.loc_btn:{
			// The dialog and its callbacks are created once, on the first tap, and reused after
			// that.
			if(mTypeSortDialog == null){
				mTypeSortDialog = new TechnicianTypesSortDialog(this, layoutType);
				mTypeSortDialog.setCallback(new TechnicianTypesSortDialog.TechTypeSortCallback() {
					
					public void oncallback(String name, int nSort) {
						// nSort of 0 or less means no type: the label is reset and the "type"
						// parameter removed. Any positive sort becomes the filter.
						if(nSort <= 0){
							locBtn.setText("门店分类");
							request.removeParam("type");
						}else{
							locBtn.setText(name);
							request.putParam("type", nSort);
						}
						request.refresh();
					}
				});
				mTypeSortDialog.setOnStateChange(new TechnicianTypesSortDialog.OnTechTypeSortStateChange() {
					
					@Override
					public void ondismiss() {
						setBtnBack(0);
					}
					
					@Override
					public void onshow() {
						setBtnBack(1);
					}
				});
			}
			int h1 = layout1.getHeight();
			Bitmap bgBitmap = LibraryUtils.GetActivityBitmap(this);
			// The dialog background is the bottom h1 rows of a screenshot of the activity. For
			// example, a 1920-pixel-high screenshot with layout1 1500 high is cut from y=420 to
			// the bottom.
			Bitmap bm = Bitmap.createBitmap(bgBitmap, 0, bgBitmap.getHeight()-h1, bgBitmap.getWidth(), h1);
			mTypeSortDialog.setBitmap(bm, locBtn.getHeight());
			mTypeSortDialog.toggle();
			break;
		}
		case R.id.layoutSort:
		case R.id.sort_btn:{
			CarBrandActivity.open(this);
			break;
		}

		case R.id.btn_refresh:
			// The retry button repeats the request rather than resetting to page 1.
			request.requestagain();
			break;
		case R.id.nav_right_btn:
			MapActivity.open(this, mapList, 0L, "商户");
			break;
		default:
			break;
		}
	
	}
	private void requestShop(){
		request.request(new BaseClient.SimpleRequestHandler() {
			@Override
			public void onStart() {
				showNetProcDiag();
			}
			
			@Override
			public void onSuccess(Object result) {
				FindShopActivity.this.closeNetProcDiag();
				FindShopData obj = (FindShopData)result;
				List<FindShopData.ShopData> list = obj.data.list;
				// A currentPage of 1 or less means a fresh first page, so both lists are replaced
				// instead of extended.
				if(1 >= obj.data.pageInfo.currentPage){
					mList.clear();
					mapList.clear();
				}
				if(list != null){
					mList.addAll(list);
					for (FindShopData.ShopData shopData : list) {
						MapActivity.Model m = new MapActivity.Model(shopData.id, shopData.latitude,
								shopData.longitude, shopData.providerName, (float) shopData.creditrank,
								OtherUtils.doubleDot2(shopData.distance), shopData.providerAddress, shopData.logo);
						m.sort = shopData.getSort();
						mapList.add(m);
					}
				}else{
					// A null list sets mPageCount to 0, the request's page count field.
					request.mPageCount = 0;
				}
				adapter.notifyDataSetChanged();
				
				// The empty view follows the total row count, not the size of this page.
				if(mList.size()==0){
					nodata.setVisibility(View.VISIBLE);
				}else{
					nodata.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onServerError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				String msg = new String(responseBody);
				Sysout.out(msg);
				FindShopActivity.this.closeNetProcDiag();
				// After an error the existing rows stay. The empty view is shown only if none were
				// loaded before.
				if(mList.size()==0) nodata.setVisibility(View.VISIBLE);
				else nodata.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public boolean onLoad(int offset, int count) {
		// Returns false for every offset and count; pages are loaded through onScrollToBottom and
		// onLoadSuccess instead.
		return false;
	}

	@Override
	public void onLoadSuccess() {
		request.refresh();
	}

	@Override
	public void onScrollToBottom() {
		// The next page is requested only while the request reports more pages.
		if(request.hasNext()){
			request.requestagain();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row id, not the position, is used as the index into mList, so this relies on
		// FindShopAdapter's getItemId returning the list index.
		long shopid = mList.get((int) id).id;
		ShopDetailActivity.open(this, shopid);
	}
}
