/*
 * Home screen. It shows either the default car or an add-car entry, a one-row strip of recommended
 * technicians, a new-reply marker, and buttons that open other screens. On every resume it
 * re-reads the default car, checks for new replies when the user is logged in, and requests
 * technicians with a page size of 6. The technician response fills `mList` behind the grid adapter
 * and sizes the grid to one column per technician. The reply check and incoming push messages both
 * drive `mNewReplyTip`, and opening the question list hides it. Actions that need an account go
 * through checkLogin.
 */
package com.solvolin.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvolin.app.App;
import com.solvolin.app.AskActivity;
import com.solvolin.app.CarBrandActivity;
import com.solvolin.app.FindTechnicianActivity;
import com.solvolin.app.ListActivity;
import com.solvolin.app.LoginActivity;
import com.solvolin.app.MainActivity;
import com.solvolin.app.QuestionListActivity;
import com.solvolin.app.R;
import com.solvolin.app.SelectCityActivity;
import com.solvolin.app.TechnicianDetailActivity;
import com.solvolin.app.TechnicianOrderListActivity;
import com.solvolin.app.adapter.RecommendTechnicianAdapter;
import com.solvolin.app.model.PushDataModel;
import com.solvolin.app.model.Technician;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.CheckNewReplyRequest;
import com.solvolin.app.network.TechnicianListRequest;
import com.solvolin.app.utils.BitmapLoader;
import com.solvolin.app.utils.Preferences;
import com.solvolin.app.utils.UserCar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 主页
 *
 */
public class MainPageFragment extends BasePageFragment implements View.OnClickListener,RecommendTechnicianAdapter.itemAction {
	private TextView cityView;
	/**
	 * Null when no default car is stored.
	 */
	private UserCar mCar;
	/**
	 * Binds the car icon, name and mileage views found on the fragment's root view.
	 */
	private ViewHolder mHolder;
	private View mLayoutRecommend;
	private GridView mGridView;
	private View mAddCar;
	private View mChangeCar;
	private List<Technician> mList;
	private RecommendTechnicianAdapter mAdapter;
	private View mNewReplyTip;

	public static MainPageFragment newInstance() {
		MainPageFragment fragment = new MainPageFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_mainpage, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		cityView = (TextView) view.findViewById(R.id.city_name);
		view.findViewById(R.id.btn_city).setOnClickListener(this);
		view.findViewById(R.id.ask).setOnClickListener(this);
		view.findViewById(R.id.findtechnician).setOnClickListener(this);
		view.findViewById(R.id.order).setOnClickListener(this);
		view.findViewById(R.id.question).setOnClickListener(this);
		view.findViewById(R.id.modifydistance).setOnClickListener(this);
		view.findViewById(R.id.search_btn).setOnClickListener(this);
		mLayoutRecommend = view.findViewById(R.id.layoutRecommend);
		mNewReplyTip = view.findViewById(R.id.newreplytip);
		mAddCar = view.findViewById(R.id.addcar);
		mChangeCar = view.findViewById(R.id.changecar);
		mAddCar.setOnClickListener(this);
		mChangeCar.setOnClickListener(this);
		mHolder = new ViewHolder(view);
		mGridView = (GridView)view.findViewById(R.id.gridview);
		mList = new ArrayList<Technician>();
		mAdapter = new RecommendTechnicianAdapter(getActivity(), mList,this);
		mGridView.setAdapter(mAdapter);	
		// Hidden until a response with at least one technician arrives.
		mLayoutRecommend.setVisibility(View.GONE);
	}

	@Override
	public void onCarInfoUpdated(UserCar car) {
		super.onCarInfoUpdated(car);
		mHolder.setData(getActivity(), car);
	}

	@Override
	public void onResume() {
		super.onResume();
		mCar = Preferences.getDefaultCar();
		// With no car, only the entry buttons swap, and the car header keeps whatever it showed
		// before.
		if(mCar ==null){
			mAddCar.setVisibility(View.VISIBLE);
			mChangeCar.setVisibility(View.GONE);
		}else{
			mAddCar.setVisibility(View.GONE);
			mChangeCar.setVisibility(View.VISIBLE);
			mHolder.setData(getActivity(), mCar);
		}
		
		// When logged out, the marker keeps its current visibility.
		if (App.IsLogin()) {
			CheckNewReply();
		}
		// Runs on every resume, so the strip is fetched again each time the screen returns.
		requestrecommendTechnician();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onReceivePushMsg(PushDataModel model) {
		if (App.IsLogin()) {
			mNewReplyTip.setVisibility(View.VISIBLE);
		}
	}

	private void requestrecommendTechnician() {
		TechnicianListRequest mRequest = new TechnicianListRequest(1);
		mRequest.putParam("pageSize", 6);
		mRequest.request(new BaseClient.SimpleRequestHandler() {
			@Override
			public void onSuccess(Object object) {
				// The response can arrive after the fragment has been detached. The sizing below
				// needs the activity's window, so it stops here.
				if (getActivity() == null) {
					return;
				}
				TechnicianListRequest.TechnicianListResult result = (TechnicianListRequest.TechnicianListResult) object;
				// Hides the strip but leaves the previous items in mList and the adapter.
				if (!result.isOK() || result.getList() == null) {
					mLayoutRecommend.setVisibility(View.GONE);
					return;
				}
				mList.clear();
				mList.addAll(result.getList());
				mAdapter.notifyDataSetChanged();
				int value = mList.size();
				if(value>0){
					mLayoutRecommend.setVisibility(View.VISIBLE);
				}else{
					mLayoutRecommend.setVisibility(View.GONE);
					return;
				}
				DisplayMetrics  dm  = new  DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);   
		        float density  = dm.density;
		        // Each item takes 96 dp plus 5 dp of spacing. For 3 technicians at density 2.0,
		        // the width is 3*101*2 = 606 px, the columns are 192 px and the spacing is 10 px,
		        // which uses 596 px and leaves 10 px at the end. With numColumns equal to the item
		        // count, everything sits in one row.
		        int gridviewWidth = (int)(value *(96+5) * density); 
		        int itemWidth = (int)(96 * density); 
		        // LinearLayout.LayoutParams requires the grid's parent to be a LinearLayout.
		        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,LinearLayout.LayoutParams.MATCH_PARENT);
		        mGridView.setLayoutParams(params); 
		        mGridView.setColumnWidth(itemWidth); 
		        mGridView.setHorizontalSpacing((int)(5 * density)); 
		        mGridView.setStretchMode(GridView.NO_STRETCH) ; 
		        mGridView.setNumColumns(value); 
			}

			@Override
			public void onServerError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Hides the strip when the request fails.
				mLayoutRecommend.setVisibility(View.GONE);
			}

			@Override
			public void onStart() {
			}
		});
	}

	private class ViewHolder {
		public ImageView icon;
		public TextView type;
		public TextView distance;

		public ViewHolder(View view) {
			icon = (ImageView) view.findViewById(R.id.icon);
			type = (TextView) view.findViewById(R.id.type);
			distance = (TextView) view.findViewById(R.id.distance);
		}
		
		public void setData(Context context, UserCar car) {
			if (car != null) {
				BitmapLoader.displayImage(context, car.getCarLogo(), icon);
				type.setText(car.getBrand() + " " + car.getModel() + " " + car.getModelDetail());
				distance.setText(car.getMileage());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// Adding a car and changing the car both start at the brand picker.
		case R.id.addcar:
		case R.id.changecar:
			CarBrandActivity.open(getActivity());
			break;
		// Shows the dialog held by the host, so the host must be MainActivity.
		case R.id.modifydistance:
			((MainActivity)getActivity()).mDialog.show();
			break;
		case R.id.question:
			if (checkLogin()) {
				QuestionListActivity.open(getActivity());
				// INVISIBLE hides the marker but keeps its space in the layout.
				mNewReplyTip.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.order:
			if(checkLogin()){
				TechnicianOrderListActivity.open(getActivity());
			}
			break;
		case R.id.btn_city:
			SelectCityActivity.open(getActivity());
			break;
		case R.id.search_btn:
			ListActivity.open(getActivity(), "", 4, 0, "", "", "", 0, 0, "");
			break;
		case R.id.ask:
			if(checkLogin()){
				AskActivity.open(getActivity());
			}
			break;
		case R.id.findtechnician:
			FindTechnicianActivity.open(getActivity());
			break;
		default:
			break;
		}
	}

	@Override
	public void onAction(Technician technician) {
		// Adapter callback when a recommended technician is tapped.
		TechnicianDetailActivity.open(getActivity(), technician);
	}
	
	private void updateCarKm(String km) {
		Intent intent = new Intent("updateDefaultCar");
		intent.putExtra("mile", km);
		intent.putExtra("modeldetailid", mCar.getModeldetailid());
		App.getInstance().sendOrderedBroadcast(intent, null);
	}
	
	/**
	 * When logged out, this opens the login screen and returns false, so the caller skips its
	 * action and the user has to tap again after logging in.
	 */
	private boolean checkLogin() {
		if (App.IsLogin()) {
			return true;
		} else {
			LoginActivity.open(getActivity());
			return false;
		}
	}

	/**
	 * Sets the marker only from an OK result. A non-OK result or a server error leaves it as it
	 * was.
	 */
	private void CheckNewReply() {
		CheckNewReplyRequest request = new CheckNewReplyRequest();
		request.request(new BaseClient.SimpleRequestHandler() {
			@Override
			public void onSuccess(Object object) {
				CheckNewReplyRequest.CheckNewReplyResult result = (CheckNewReplyRequest.CheckNewReplyResult) object;
				if (result.isOK()) {
					if (result.HasReply()) {
						mNewReplyTip.setVisibility(View.VISIBLE);
					} else {
						mNewReplyTip.setVisibility(View.INVISIBLE);
					}
				}
			}

			@Override
			public void onServerError(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
			}

			@Override
			public void onStart() {
			}
		});
	}
}
