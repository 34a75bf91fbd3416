/*
 * Shows a scrolling, paged list of technicians for the user's default car, optionally seeded with
 * a JSON list passed in the intent. onCreate parses that list, wires the filter tabs and list
 * view, and then calls requestMsg, which builds the single TechnicianListRequest that every later
 * action reuses. All responses go through requestHandler, which fills mList in place and zeroes
 * the request's mPageCount when a page is empty or fails. The type and sort dialogs, a car change
 * arriving through onNewIntent, and list callbacks all adjust that same request's params or car
 * and call refresh or requestagain on it.
 */
package com.solvolin.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.adapter.TechnicianAdapter;
import com.solvolin.app.model.Technician;
import com.solvolin.app.utils.UserCar;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.technician.TechnicianListRequest;
import com.solvolin.app.utils.Preferences;
import com.solvolin.app.utils.Sysout;
import com.solvolin.app.widget.TechnicianSortDialog;
import com.solvolin.app.widget.TechnicianTypesSortDialog;
import com.solvolin.utils.LibraryUtils;
import com.mengle.lib.wiget.BaseListView;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

import org.apache.http.Header;

public class FindTechnicianActivity extends BaseActivity implements View.OnClickListener, BaseListView.OnLoadListener{

	private BaseListView mListView;

	private View layout1;
	private View filtertab;
	
	private TextView mTypeSortBtn; //类型排序
	private TextView mSortBtn;     //技能排序
	
	private TechnicianAdapter mAdapter;
	private ArrayList<Technician> mList;
	private TechnicianListRequest mRequest;
	private TechnicianSortDialog mSortDialog;
	private TechnicianTypesSortDialog mTypeSortDialog;
	private UserCar userCar;
	private TextView textBrand;
	private View layoutBrand;
	private View layoutSort;
	private View layoutType;
	private View imageView1;
	private View imageView2;

	public static void open(Context context){
		Intent intent = new Intent(context, FindTechnicianActivity.class);
		context.startActivity(intent);
	}
	public static void open(Context context, String list){
		Intent intent = new Intent(context, FindTechnicianActivity.class);
		intent.putExtra("json", list);
		context.startActivity(intent);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		userCar = Preferences.getDefaultCar();
		try
		{
			// The "json" extra is absent when the activity is started through open(Context), and
			// Gson returns null for a null string, hence the null check below; malformed JSON
			// throws and is caught here instead.
			mList =  new Gson().fromJson(intent.getStringExtra("json"), new TypeToken<ArrayList<Technician>>() {}.getType());
		}
		catch(Exception e)
		{
			mList = new ArrayList<Technician>();
		}
        if(mList == null)
        {
        	mList = new ArrayList<Technician>();
        }
        setContentView(R.layout.activity_find_technician);
        findViewById(R.id.right_nav_btn).setOnClickListener(this);
		layout1 = findViewById(R.id.layout1);
		filtertab = findViewById(R.id.filtertab);
		mTypeSortBtn = (TextView) findViewById(R.id.type_btn);
        mSortBtn = (TextView) findViewById(R.id.sort_btn);
        textBrand = (TextView) findViewById(R.id.textBrand);
        layoutBrand = findViewById(R.id.layoutBrand);
        layoutSort = findViewById(R.id.layoutSort);
        layoutType = findViewById(R.id.layoutType);
        imageView1 = findViewById(R.id.imageView1);
        imageView2 = findViewById(R.id.imageView2);
        mTypeSortBtn.setOnClickListener(this);
        mSortBtn.setOnClickListener(this);
        textBrand.setOnClickListener(this);
        layoutType.setOnClickListener(this);
        layoutSort.setOnClickListener(this);
        layoutBrand.setOnClickListener(this);
        
        mListView = (BaseListView) findViewById(R.id.listview);
        // requestHandler later clears and appends to this same mList object and then calls
        // notifyDataSetChanged, so mList must not be reassigned after this point.
        mAdapter = new TechnicianAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnLoadListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row id, cast to int, is used as the index into the adapter.
				Technician technician = (Technician)mAdapter.getItem((int)id);
				TechnicianDetailActivity.open(FindTechnicianActivity.this, technician.id);
			}
        });
        
        // Must run after textBrand and mList are set up, because requestMsg writes the brand label
        // and checks the list size.
        requestMsg();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only an intent with carinfo=true swaps the car: the parcelable "car" is flagged for
		// upload, saved as the default, the list is emptied, and the request is refreshed for that
		// car; mRequest already exists from onCreate.
		boolean carinfo = intent.getBooleanExtra("carinfo", false);
		if(carinfo)
		{
			userCar = intent.getParcelableExtra("car");
			userCar.setNeedUpload(true);
			Preferences.setDefaultCar(userCar);
			mList.clear();
			mAdapter.notifyDataSetChanged();
			textBrand.setText(userCar.getBrand());
			mRequest.setCar(userCar);
			mRequest.refresh();
		}
	}
	
	private void requestMsg() {
		mRequest = new TechnicianListRequest();
    	if(userCar != null)
    	{
    		textBrand.setText(userCar.getBrand());
    		mRequest.setCar(userCar);
    	}
    	// A seeded list skips the first fetch, but the handler is still attached so that later
    	// refresh and requestagain calls deliver their pages to it.
    	if(mList.size() == 0)
    	{
    		mRequest.request(requestHandler);
    	}else {
    		mRequest.setRequestHandler(requestHandler);
		}
	}
	
	BaseClient.SimpleRequestHandler requestHandler = new BaseClient.SimpleRequestHandler(){

		@Override
		public void onSuccess(Object object) {
			closeNetProcDiag();
			TechnicianListRequest.TechnicianListResult result  = (TechnicianListRequest.TechnicianListResult) object;
	    	// A first page replaces the list. A later page that is null or empty, a null list, or
	    	// a non-OK result all set mPageCount to 0, and onScrollToBottom only asks for more
	    	// while hasNext() holds.
	    	if(result.isOK())
	    	{
	    		//当结果为第一页时，清除原有数据列表
	    		if(result.isFirst()){
	    			mList.clear();
	    		}else{
	    			//第一页有数据，滚动列表到底部时没有数据
	    			if(result.getList() == null || result.getList().size() == 0)
	    			{
	    				mRequest.mPageCount = 0;
	    			}
	    		}
	    		
		        if(result.getList() != null)
		        mList.addAll(result.getList());
		        else mRequest.mPageCount = 0;
		        
		        mAdapter.notifyDataSetChanged();
			}
	    	else
	    	{
	    		mRequest.mPageCount = 0;
	    	}
		}

		@Override
		public void onStart() {
			showNetProcDiag();
		}

		@Override
		public void onServerError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			// The error body is only logged as text; the user sees no message, and the progress
			// dialog is closed.
			String msg = new String(responseBody);
			Sysout.out(msg);
			closeNetProcDiag();
			
		}
		
	};

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.right_nav_btn:
			// The map gets the current list as JSON when there are rows; otherwise it opens with
			// no data.
			if(mList.size()>0)
			TechnicianMapActivity.open(this,new Gson().toJson(mList));
			else
				TechnicianMapActivity.open(this);
			break;
		case R.id.type_btn:
		case R.id.layoutType:
			// The dialog and its callbacks are created once, on the first tap; later taps only
			// retake the screenshot and toggle it.
			if(mTypeSortDialog==null){
				mTypeSortDialog = new TechnicianTypesSortDialog(this, layoutType);
				mTypeSortDialog.setCallback(new TechnicianTypesSortDialog.TechTypeSortCallback() {
					
					@Override
					public void oncallback(String name,int sort) {
						// A sort value of 0 or less clears the type filter: the label returns to
						// its default text and "type" is removed. Any positive value is sent as
						// "type". Both paths refetch from the first page.
						if(sort<=0){
							mTypeSortBtn.setText("门店分类");
							mRequest.removeParam("type");
						}else{
							mTypeSortBtn.setText(name);
							mRequest.putParam("type", sort);
						}

						mRequest.refresh();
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

			// Crops the bottom band of a full activity screenshot to the height of layout1, e.g. a
			// 1920-pixel-tall capture with layout1 at 1500 keeps rows 420 to 1919. This band and
			// the tab height are passed to the dialog.
			int height = layout1.getHeight();
			Bitmap bitmap = LibraryUtils.GetActivityBitmap(FindTechnicianActivity.this);
			bitmap = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() - height, bitmap.getWidth(), height);
			mTypeSortDialog.setBitmap(bitmap, filtertab.getHeight());
			mTypeSortDialog.toggle();
			break;
		case R.id.sort_btn:
		case R.id.layoutSort:
			if(mSortDialog == null){
				mSortDialog = new TechnicianSortDialog(FindTechnicianActivity.this, layoutSort);
				mSortDialog.setCallback(new TechnicianSortDialog.TechnicianSortCallback(){
					@Override
					public void oncallback(String name,int sort) {
						mSortBtn.setText(name);
						// Unlike the type filter, every sort choice sets "panne"; there is no path
						// that removes it.
						mRequest.putParam("panne", sort);
						mRequest.refresh();
					}
				});
				mSortDialog.setOnStateChange(new TechnicianSortDialog.OnTechnicianSortStateChange(){
					@Override
					public void ondismiss() {
						setBtnBack(0);
					}
					
					@Override
					public void onshow() {
						setBtnBack(2);
					}});
			}
			
			height = layout1.getHeight();
			bitmap = LibraryUtils.GetActivityBitmap(FindTechnicianActivity.this);
			bitmap = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() - height, bitmap.getWidth(), height);
			mSortDialog.setBitmap(bitmap, filtertab.getHeight());
			mSortDialog.toggle();
			break;
		case R.id.textBrand:
		case R.id.layoutBrand:
			CarBrandActivity.open(this) ;
			break;
		default:
			break;
		}
	}
	/**
	 * Code 1 marks the type dialog as open, 2 the sort dialog, and any other value (0 from either
	 * dismiss) resets both arrows and both text colours.
	 */
	private void setBtnBack(int i){
		switch (i) {
		case 1:
			ViewHelper.setRotation(imageView1, 180);
			mTypeSortBtn.setTextColor(0xffa6a6a6);
			break;
		case 2:
			ViewHelper.setRotation(imageView2, 180);
			mSortBtn.setTextColor(0xffa6a6a6);
			break;
		default:
			mTypeSortBtn.setTextColor(0xff2a2a2a);
			mSortBtn.setTextColor(0xff2a2a2a);
			ViewHelper.setRotation(imageView1, 0);
			ViewHelper.setRotation(imageView2, 0);
			break;
		}
	}

	/**
	 * Returns false; paging is driven by onScrollToBottom and onLoadSuccess rather than by offset
	 * and limit.
	 */
	@Override
	public boolean onLoad(int offset, int limit) {
		return false;
	}

	@Override
	public void onLoadSuccess() {
		mRequest.refresh();
	}

	@Override
	public void onScrollToBottom() {
		if(mRequest.hasNext())
			mRequest.requestagain();
	}
	@Override
	protected Integer finishBtn() 
	{
		// Supplies the id of the back button to BaseActivity.
		return R.id.nav_left_btn;
	}
}
