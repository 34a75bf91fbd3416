/*
 * Renders the signed-in user's personal page: name, points, avatar, default car, order counts and
 * badges for unread messages, new question replies and new coupons. onResume starts network
 * requests whose callbacks update these views and call MainActivity.setRedDot on the host. Three
 * flags stop a badge's query from running again until the user opens the matching screen. A new
 * avatar goes through the photo menu, then the camera or gallery, then the crop screen, then
 * onActivityResult, a background upload, a profile update request and a LoginHolder refresh. A
 * broadcast receiver re-reads the default car whenever the app action is sent.
 */
package com.solvolin.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.AllOrderActivity;
import com.solvolin.app.App;
import com.solvolin.app.CarInfoActivity;
import com.solvolin.app.FindMoreActivity;
import com.solvolin.app.LoginActivity;
import com.solvolin.app.MainActivity;
import com.solvolin.app.MoreActivity;
import com.solvolin.app.MsgListActivity;
import com.solvolin.app.MyCollectionActivity;
import com.solvolin.app.MyCoupenActivity;
import com.solvolin.app.QuestionListActivity;
import com.solvolin.app.R;
import com.solvolin.app.TechnicianOrderListActivity;
import com.solvolin.app.UserInfoActivity;
import com.solvolin.app.adapter.OrderAdapter;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.CheckNewReplyRequest;
import com.solvolin.app.network.CoupenListRequest;
import com.solvolin.app.network.FileImageUpload;
import com.solvolin.app.network.personal.UnreadMsgRequest;
import com.solvolin.app.network.personal.UpdateUserInfoRequest;
import com.solvolin.app.network.respond.RespondDataPhoto;
import com.solvolin.app.network.respond.RespondDataSimple;
import com.solvolin.app.network.technician.OrderCountRequest;
import com.solvolin.app.utils.BitmapLoader;
import com.solvolin.app.utils.GlobalUser;
import com.solvolin.app.utils.Preferences;
import com.solvolin.app.utils.UserCar;
import com.solvolin.app.widget.PhotoSelectMenu;
import com.solvolin.libs.activity.CameraActivity;
import com.solvolin.libs.selectimgpic.Bimp;
import com.solvolin.libs.selectimgpic.TestPicActivity;
import com.solvolin.utils.ShowToast;
import com.linj.FileOperateUtil;
import com.makeramen.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import net.loonggg.piccut.CutBmpActivity;

import org.apache.http.Header;

/**
 * The host activity must be a MainActivity, because setActivityDot and LoginHolder cast
 * getActivity() to it to set the red dot.
 */
public class TabZoneFragment extends BasePageFragment implements View.OnClickListener,PhotoSelectMenu.OnPhotoItemClickListener {
	private LoginHolder holder;
	private OrderHolder orderHolder;
	private View container;
	private View self_info;
	private BroadcastReceiver reciver;
	private UserCar localcar;
	private RoundedImageView avatar;

	/**
	 * Holds the boolean "read" item from the last successful unread-message response.
	 */
	private boolean mHasUnreadMsg=false;
	private TextView mycar,dicount;
	/**
	 * The three badge views are shown or hidden by the message, reply and coupon callbacks, and
	 * LoginHolder hides all of them when logged out.
	 */
	private View viewTop,img_newAsk,img_newmsg,img_newCoupon;
    Uri imageUri = null;
    private PhotoSelectMenu photoSelectMenu;
    /**
     * Each of these flags starts true and means its badge query runs on the next onResume; a
     * callback sets it false when it shows the badge, and the click that opens the matching screen
     * sets it true again.
     */
    private boolean isUnreadMsg = true;
    private boolean isCoupenList = true;
    private boolean isCheckNewReply = true;
	/**
	 * Decoded from the cropped file in onActivityResult and read by the upload thread in
	 * updateBitmap.
	 */
	private Bitmap photo=null;
	
	public TabZoneFragment(){
		
	}
	
	public static TabZoneFragment newInstance() {
		final TabZoneFragment fragment = new TabZoneFragment();
		return fragment;
	}	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null root, so the returned view is the root later passed to
		// onViewCreated.
		return inflater.inflate(R.layout.zone_layout, null);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// container must be assigned before the two holders are built, since their constructors
		// look up children of container.
		container = view;
		orderHolder = new OrderHolder();
		holder = new LoginHolder();
		self_info = view.findViewById(R.id.self_info);
		self_info.setOnClickListener(this);
		// Looked up in the activity's view tree, not this fragment's, so the activity layout must
		// contain R.id.dicount or the coupon callback will fail on a null view.
		dicount = (TextView) getActivity().findViewById(R.id.dicount);
		avatar=(RoundedImageView) view.findViewById(R.id.avatar);
		avatar.setOnClickListener(this);
		img_newmsg=view.findViewById(R.id.img_newmsg);
		mycar=(TextView) view.findViewById(R.id.mycar);
		viewTop=view.findViewById(R.id.view2);
		// Fills the car label once; later changes arrive through the receiver registered below,
		// which also calls setCar.
		setCar();
        reciver=new Reciver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.solvolin.app");
        // Registered on the activity for the custom action, and unregistered in onDestroy.
        getActivity().registerReceiver(reciver, filter);

		view.findViewById(R.id.all_order_btn).setOnClickListener(this);
		view.findViewById(R.id.all_order2_btn).setOnClickListener(this);
		view.findViewById(R.id.all_order3_btn).setOnClickListener(this);
		view.findViewById(R.id.all_order1_btn).setOnClickListener(this);
		view.findViewById(R.id.msg_btn).setOnClickListener(this);
		view.findViewById(R.id.setting).setOnClickListener(this);
		view.findViewById(R.id.layoutFind).setOnClickListener(this);
		view.findViewById(R.id.layoutMyAsk).setOnClickListener(this);
		view.findViewById(R.id.my_car_btn).setOnClickListener(this);
		view.findViewById(R.id.my_collection).setOnClickListener(this);
		view.findViewById(R.id.my_coupon).setOnClickListener(this);
		view.findViewById(R.id.my_yuyue).setOnClickListener(this);
		img_newAsk = view.findViewById(R.id.img_newAsk);
		img_newCoupon = view.findViewById(R.id.img_newCoupon);
        // File URI for temp.jpg at the root of external storage.
        String urlStr = "file://" + Environment.getExternalStorageDirectory().getPath() + "/" + "temp"+".jpg";
        this.imageUri = Uri.parse(urlStr);

        this.photoSelectMenu = new PhotoSelectMenu(getActivity());
        // Menu choices come back through onItemClick with position 0 or 1.
        this.photoSelectMenu.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		GlobalUser user=GlobalUser.getUser();
		// Runs on every resume, even when logged out, so the logged-out branch of setModel resets
		// the name, points and badges.
		holder.setModel(user);
		if(App.IsLogin()){
			// The host's red dot is cleared only when no badge is being held, that is when all
			// three flags are true; any check below that finds something new sets the dot again.
			if(isUnreadMsg && isCoupenList && isCheckNewReply) {
				((MainActivity) getActivity()).setRedDot(false);
			}
			if(isUnreadMsg) {
				getUnreadMsg();
			}

			// Order counts are fetched on every logged-in resume, with no flag.
			getOrderCount();

			if(isCoupenList) {
				getCoupenList();
			}
			if(isCheckNewReply) {
				CheckNewReply();
			}

			// Repeats the setCar logic so that a car chosen on another screen shows up when
			// returning.
			localcar=Preferences.getDefaultCar();
			if(localcar!=null){
			   mycar.setText(localcar.getBrand()+localcar.getModel()+localcar.getModelDetail());
			}
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(reciver);
	}

	/**
	 * Opens the login screen and returns false when not logged in, so each guarded click below
	 * navigates only for a logged-in user.
	 */
	private boolean checkLogin(){
		if(App.IsLogin()){
			return true;
		}
		LoginActivity.open(getActivity());
		return false;
	}
	public void setCar(){
		if(App.IsLogin()){
			localcar=Preferences.getDefaultCar();
			if(localcar!=null){
			 mycar.setText(localcar.getBrand()+localcar.getModel()+localcar.getModelDetail());
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {		
		case R.id.avatar:
			if(checkLogin()){
	            this.photoSelectMenu.showPopupWindow(viewTop);
			}
			break;
		case R.id.self_info:
			if(checkLogin()){
				UserInfoActivity.open(getActivity());
			}
			break;
		case R.id.msg_btn:
			if(checkLogin()){
				// Setting the flag back to true makes the unread check run on return, which clears
				// the badge if the messages were read.
				isUnreadMsg = true;
				MsgListActivity.open(getActivity());

			}
			break;
		case R.id.all_order3_btn:
			if(checkLogin()){
				AllOrderActivity.open(getActivity(), OrderAdapter.Status.待支付, "待付款");
			}
			break;
		case R.id.all_order2_btn:
			if(checkLogin()){
				AllOrderActivity.open(getActivity(), OrderAdapter.Status.待体验, "待服务");
			}
			break;
		case R.id.all_order1_btn:
			if(checkLogin()){
				AllOrderActivity.open(getActivity(), OrderAdapter.Status.待评价, "待评价");
			}
			break;
		case R.id.all_order_btn:
			if(checkLogin()){
				AllOrderActivity.open(getActivity(), null, "全部订单");
			}
			break;
        case R.id.my_car_btn:
        	if(checkLogin()){
        		CarInfoActivity.open(getActivity());
        	}
            break;

            
		// Find-more and settings open without a login check.
		case R.id.layoutFind:
			MobclickAgent.onEvent(getActivity(), "clickZone_FindMore");
			FindMoreActivity.open(getActivity());
			break;

		case R.id.layoutMyAsk:
			if(checkLogin()){
				// Re-enables the reply check, so the next onResume queries again.
				isCheckNewReply = true;
				MobclickAgent.onEvent(getActivity(), "clickHome_Questions");
				QuestionListActivity.open(getActivity());
			}
			break;
		case R.id.my_yuyue:
			if(checkLogin()){

					MobclickAgent.onEvent(getActivity(), "clickZone_Appointments");
					TechnicianOrderListActivity.open(getActivity());

			}
			break;
			
		case R.id.my_coupon:
			if(checkLogin()){
				// Re-enables the coupon check for the next onResume.
				isCoupenList = true;
				MobclickAgent.onEvent(getActivity(), "clickZone_Coupon");
				Intent intent = new Intent(getActivity(), MyCoupenActivity.class);
				// Started through the activity, so the result is delivered to the activity's
				// onActivityResult with this request code, not directly to this fragment.
				getActivity().startActivityForResult(intent, MyCoupenActivity.MYCOUPEN_RESULT_CODE);
			}
			
			break;
		case R.id.my_collection:
			if(checkLogin()){
				MobclickAgent.onEvent(getActivity(), "clickZone_Collection");
				MyCollectionActivity.open(getActivity());
			}
			break;

		case R.id.setting:
			MoreActivity.open(getActivity());
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The camera branch matches on the result code alone; the two other branches need the
		// request code and the result code to be equal to the expected constant.
		if(resultCode == CameraActivity.RESULT_CODE){
			if(data!=null){
				String  name = data.getStringExtra("imgName");
				String path = FileOperateUtil.getPathOfName(getActivity(), name);
				// Both image sources go to the crop screen with the same arguments; its result
				// comes back in the 0xF8 branch.
				CutBmpActivity.open(getActivity(), path,1.0f,150);
			}
		}else if(requestCode == TestPicActivity.REQUEST_CODE && requestCode == resultCode){
			// Takes the first selected path; the gallery is opened with 1 as its argument in
			// onItemClick.
			String path = Bimp.drr.get(0);
			CutBmpActivity.open(getActivity(), path,1.0f,150);
		}else if(requestCode == 0xF8 && requestCode == resultCode){
			if(data!=null){
				String filePath = data.getStringExtra("filePath");
				photo = FileOperateUtil.getBitmapOfFilePath(filePath);
		    	// Only the bitmap is passed to the thread, through the photo field.
		    	updateBitmap();
		    	Bimp.cleanBitmap();
			}
		}
}

	private void updateBitmap(){
		// uploadFile returns its response string directly, so it runs on a new thread, and every
		// toast is posted to the main looper.
		Thread thread= new Thread(){
			@Override
			public void run() {
				String res= FileImageUpload.uploadFile(photo);
				// An empty response string counts as a failed upload.
				if(res.length()>0){
				   final RespondDataPhoto respond=new Gson().fromJson(res, 
				   new TypeToken<RespondDataPhoto>(){}.getType());
					// Error code "0" means success, and the data field holds the uploaded image
					// URL that is sent on to updatePortrait.
					if(respond.getErrCode().equals("0")){
						Log.v("------上传图片----------", "上传图片成功");
						final String url=respond.getData();
						updatePortrait(url);
					}else{
						Handler  mHander = new Handler(Looper.getMainLooper());
						mHander.post(new Runnable() {
							
							@Override
							public void run() {
								ShowToast.alertLongOfWhite(getActivity(), "上传头像失败！\n"+respond.getErrMsg());
							}
						});
						
					}
				}else{
					Handler  mHander = new Handler(Looper.getMainLooper());
					mHander.post(new Runnable() {
						
						@Override
						public void run() {
							ShowToast.alertLongOfWhite(getActivity(), "上传头像失败！");
						}
					});
				}
			}
		};	
		thread.start();
	}
	
	
	
	private void updatePortrait(final String url){
	    // Posts to the main looper because this method is called from the upload thread, and the
	    // request callbacks update views.
	    Handler mHandler= new Handler(Looper.getMainLooper());
	    mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// An empty URL skips the profile update without any message.
				if(url.length()>0){
					UpdateUserInfoRequest request=new UpdateUserInfoRequest();
					request.putParam("icon", url);
					Log.v("-----icon------", ""+url);
					request.request(new BaseClient.SimpleRequestHandler() {
						
						@Override
						public void onSuccess(Object object) {
							RespondDataSimple result=(RespondDataSimple)object;
							if (result.getErrCode().equals("0")) {
								GlobalUser user=GlobalUser.getUser();
								// The stored portrait comes from the response's "icon" item, not
								// from the URL that was sent.
								user.setPortrait(result.getStringItem("icon"));
								holder.setModel(user);
								// Saves the updated user, so the new portrait is still there after
								// a restart.
								Preferences.setUser(GlobalUser.getUser());
							}else{
								ShowToast.alertLongOfWhite(getActivity(), "更新用户头像失败！\n"+result.getErrMsg());
							}
						}
						
						@Override
						public void onStart() {}
						
						@Override
						public void onServerError(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
							ShowToast.alertLongOfWhite(getActivity(), "更新用户头像失败！");
						}
					});
				}
			}
		});
	}
	private void getUnreadMsg() {
		GlobalUser user = GlobalUser.getUser();
	
		// Passes the stored read-message id, so the server's "read" item reports whether unread
		// messages exist.
		UnreadMsgRequest request = new UnreadMsgRequest(user.getReadMsgId());
		request.request(new BaseClient.SimpleRequestHandler() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onSuccess(Object object) {
				RespondDataSimple rd = (RespondDataSimple) object;
				if (rd.getErrCode().equals("0")) {

					mHasUnreadMsg = rd.getBooleanItem("read");
					if (mHasUnreadMsg) {
						// Shows the badge and clears the flag, so later resumes skip this query
						// and keep the red dot until the message list is opened.
						setActivityDot();
						isUnreadMsg = false;
						img_newmsg.setVisibility(View.VISIBLE);
					}else{
						img_newmsg.setVisibility(View.INVISIBLE);
					}

				}
			}

			@Override
			public void onServerError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}
		});
	}

	private void getOrderCount() {
		GlobalUser user = GlobalUser.getUser();

		// Server errors are ignored here, so the counts keep their last values.
		OrderCountRequest request = new OrderCountRequest(user.getToken());
		request.request(new BaseClient.SimpleRequestHandler() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(Object object) {
				RespondDataSimple rd = (RespondDataSimple) object;
				if (rd.isOK()) {
					// Response keys "6", "1", "7" and "0" fill order1 to order4 in that order.
					orderHolder.setCount(rd.getStringItem("6"), rd.getStringItem("1"),
							rd.getStringItem("7"), rd.getStringItem("0"));
				}
			}

			@Override
			public void onServerError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}
		});
	}

	private void getCoupenList() {
		CoupenListRequest request = new CoupenListRequest();
		request.request(new BaseClient.SimpleRequestHandler() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onSuccess(Object object) {
				CoupenListRequest.Result rd = (CoupenListRequest.Result) object;
				if (rd.isOK()) {
                    int size = rd.data.size();
					// The coupon total is shown in the activity-level text view.
					dicount.setText(size + "张");
					int data = Preferences.getCoupenList();
                    // The stored count is compared with the new one: with 2 stored and 3 returned,
                    // 2 < 3 shows the badge and stores 3; a later fetch of 3 finds 3 < 3 false and
                    // hides it.
                    if(data < size){
                    	setActivityDot();
						isCoupenList = false;
                    	img_newCoupon.setVisibility(View.VISIBLE);
                    }else{
                    	img_newCoupon.setVisibility(View.INVISIBLE);
                    }
                	Preferences.setCoupenList(size);
				} else {
					img_newCoupon.setVisibility(View.INVISIBLE);
					// A failed response stores 0, so the next successful fetch with any coupons
					// shows the badge.
					Preferences.setCoupenList(0);
				}
			}

			@Override
			public void onServerError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				img_newCoupon.setVisibility(View.INVISIBLE);
				Preferences.setCoupenList(0);

			}
		});
	}

	private void CheckNewReply() {
		CheckNewReplyRequest request = new CheckNewReplyRequest();
		request.request(new BaseClient.SimpleRequestHandler() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onSuccess(Object object) {
				CheckNewReplyRequest.CheckNewReplyResult rd = (CheckNewReplyRequest.CheckNewReplyResult) object;
				if (rd.isOK()) {

					// A new reply shows the badge and clears the flag until the question list is
					// opened.
					if(rd.HasReply()){
						img_newAsk.setVisibility(View.VISIBLE);
						setActivityDot();
						isCheckNewReply = false;
					}else{
						img_newAsk.setVisibility(View.INVISIBLE);
					}

				}
			}

			@Override
			public void onServerError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}
		});
	}


	private void setActivityDot() {
		// Throws ClassCastException if the host activity is not a MainActivity.
		MainActivity activity = (MainActivity) getActivity();
		activity.setRedDot(true);
	}

	/**
	 * Fills the login area: with a logged-in user it shows the name, points and avatar, otherwise
	 * it shows the login text and hides all user-specific views.
	 */
	private class LoginHolder {
		private TextView loginBtn;
		private TextView coin;

		public LoginHolder() {
			this.loginBtn = (TextView) container.findViewById(R.id.login_btn);
			this.coin = (TextView) container.findViewById(R.id.coin);
		}

		public void setModel(GlobalUser user) {

			if (App.IsLogin() && user != null) {
				// Uses the nickname when it is non-null and non-empty, and the phone number
				// otherwise.
				if(user.getNickname()!=null&&user.getNickname().length()!=0){
				   loginBtn.setText(user.getNickname());
				}else{
					loginBtn.setText(user.getPhone());
				}
				coin.setVisibility(View.VISIBLE);
				coin.setText(user.getCoin() + "积分");
				BitmapLoader.displayImage(getActivity(), user.getPortrait(),
						avatar);
			} else {
				loginBtn.setText("立即登录");
				coin.setVisibility(View.INVISIBLE);
				img_newmsg.setVisibility(View.INVISIBLE);
				img_newAsk.setVisibility(View.INVISIBLE);
				img_newCoupon.setVisibility(View.INVISIBLE);
				MainActivity activity = (MainActivity) getActivity();
				// Logged out, so every badge is hidden and the host's red dot is cleared with
				// them.
				activity.setRedDot(false);
			}
		}

	}
	
	/**
	 * Re-reads the default car on each broadcast with the action registered in onViewCreated.
	 */
	public class Reciver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			 
			setCar();
		}
	}
	
	/**
	 * Keeps the four order-count views, which getOrderCount fills through setCount.
	 */
	private class OrderHolder {
		private TextView order1;
		private TextView order2;
		private TextView order3;
		private TextView order4;

		public OrderHolder() {
			order1 = (TextView) container.findViewById(R.id.order1);
			order2 = (TextView) container.findViewById(R.id.order2);
			order3 = (TextView) container.findViewById(R.id.order3);
			order4 = (TextView) container.findViewById(R.id.order4);

		}

		/**
		 * The arguments are in the same order as the views: count1 goes to order1, and so on.
		 */
		private void setCount(String count1, String count2,
				String count3, String count4) {
			order1.setText(count1);
			order2.setText(count2);
			order3.setText(count3);
			order4.setText(count4);

		}
	}

	@Override
	public void onItemClick(int position) { 

    	  // Position 0 opens the camera and position 1 opens the gallery; any other position does
    	  // nothing.
    	  switch (position) {
			case 0:
				CameraActivity.open(getActivity(), true);
				break;
			case 1:
				// Clears Bimp's shared state before opening the picker, since the result branch
				// reads index 0 of Bimp.drr.
				Bimp.cleanBitmap();
				TestPicActivity.open(getActivity(), 1);
				break;    	  
		}
	}
    
}
