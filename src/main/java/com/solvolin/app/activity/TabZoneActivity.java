/*
 * Builds the personal zone screen: profile header, order-count badges, coupon count, red-dot
 * markers and links to the user's own pages. onResume refreshes login state, red dots, order
 * counts, the coupon list and the default car, and a registered broadcast receiver redraws the red
 * dots later. Tapping the avatar opens a photo menu that leads to the camera or the gallery
 * picker, then to cropping, and onActivityResult follows that chain. Once the crop returns, the
 * picture is uploaded on a worker thread, and its returned URL is saved as the user's portrait on
 * the main thread.
 */
package com.solvolin.app.activity;

import android.app.Activity;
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
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.AllOrderActivity;
import com.solvolin.app.App;
import com.solvolin.app.BaseActivity;
import com.solvolin.app.CarInfoActivity;
import com.solvolin.app.FindMoreActivity;
import com.solvolin.app.LoginActivity;
import com.solvolin.app.MoreActivity;
import com.solvolin.app.MsgListActivity;
import com.solvolin.app.MyCoupenActivity;
import com.solvolin.app.QuestionListActivity;
import com.solvolin.app.R;
import com.solvolin.app.TechnicianOrderListActivity;
import com.solvolin.app.UserInfoActivity;
import com.solvolin.app.adapter.OrderAdapter;
import com.solvolin.app.utils.UserCar;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.CoupenListRequest;
import com.solvolin.app.network.FileImageUpload;
import com.solvolin.app.network.personal.UpdateUserInfoRequest;
import com.solvolin.app.network.respond.RespondDataPhoto;
import com.solvolin.app.network.respond.RespondDataSimple;
import com.solvolin.app.network.technician.OrderCountRequest;
import com.solvolin.app.utils.BitmapLoader;
import com.solvolin.app.utils.GlobalUser;
import com.solvolin.app.utils.Preferences;
import com.solvolin.app.utils.RedDotShowTools;
import com.solvolin.app.utils.Sysout;
import com.solvolin.app.widget.PhotoSelectMenu;
import com.solvolin.libs.activity.CameraActivity;
import com.solvolin.libs.selectimgpic.Bimp;
import com.solvolin.libs.selectimgpic.TestPicActivity;
import com.solvolin.utils.LibraryUtils;
import com.solvolin.utils.ShowToast;
import com.kale.activityoptions.util.ActivityOpen;
import com.linj.FileOperateUtil;
import com.makeramen.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import net.loonggg.piccut.CutBmpActivity;

import org.apache.http.Header;

public class TabZoneActivity extends BaseActivity implements View.OnClickListener,PhotoSelectMenu.OnPhotoItemClickListener {

    /**
     * Starts this screen with a plain intent and no transition animation.
     */
    public static void open(Context mContext) {
    	Intent intent = new Intent(mContext, TabZoneActivity.class);
    	mContext.startActivity(intent);
    }
    
   /**
    * Starts this screen through ActivityOpen, which is given the tapped view so the transition can
    * use it.
    */
   public static void animOpen(Activity act,View view) {
	   Intent intent = new Intent(act, TabZoneActivity.class);
	   ActivityOpen.open(act, view, intent);
   }
    
	private LoginHolder holder;
	private OrderHolder orderHolder;

	private View viewTop;

	private View self_info;
	private RoundedImageView avatar;
	private TextView mycar, dicount;
	private View img_newmsg, imgDot2,imgDot3,img_newCoupon;

	private PhotoSelectMenu photoSelectMenu;
	private UserCar localcar;
	
    /**
     * Handles "IntentUpdataRed" broadcasts by reading the latest RedDotShowTools counters and
     * showing each dot only when its counter is positive. For example, reply 0 and chat 2 sum to
     * 2, so imgDot2 is shown.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
  	  @Override
  	  public void onReceive(Context context, Intent intent) {
  	    String action = intent.getAction();

  	    if ("IntentUpdataRed".equals(action)) {
  	    	RedDotShowTools.RedData redData = RedDotShowTools.getRedData();
  	        img_newmsg.setVisibility(redData.message>0?View.VISIBLE:View.GONE);
  	        imgDot2.setVisibility(((redData.reply+redData.chat)>0)?View.VISIBLE:View.GONE);
  	        imgDot3.setVisibility(redData.tousu>0?View.VISIBLE:View.GONE);
  	        img_newCoupon.setVisibility(redData.ces>0?View.VISIBLE:View.GONE);
  	    }
  	  }
  	};
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		statusBarTintColor = 0xFF4C4C4C;
		IntentFilter lFilter = new IntentFilter("IntentUpdataRed");
		lFilter.setPriority(0);
		// The receiver is registered here and removed in onDestroy, so the two calls must stay
		// paired.
		registerReceiver(mReceiver, lFilter);
		
        setContentView(R.layout.zone_layout);

        // Both holders call findViewById in their field initializers, so they must be created
        // after setContentView.
        orderHolder = new OrderHolder();
        holder = new LoginHolder();
        dicount = (TextView)findViewById(R.id.dicount);
        img_newmsg = findViewById(R.id.img_newmsg);
        img_newmsg.setVisibility(View.GONE);
        imgDot2 = findViewById(R.id.imgDot2);
        imgDot2.setVisibility(View.GONE);
        imgDot3 = findViewById(R.id.imgDot3);
        imgDot3.setVisibility(View.GONE);
        viewTop = findViewById(R.id.view2);
        
        mycar = (TextView)findViewById(R.id.mycar);
        avatar = (RoundedImageView)findViewById(R.id.avatar);
        avatar.setOnClickListener(this);
        self_info = findViewById(R.id.self_info);
        self_info.setOnClickListener(this);
        setCar();
        findViewById(R.id.all_order_btn).setOnClickListener(this);
        findViewById(R.id.all_order2_btn).setOnClickListener(this);
        findViewById(R.id.all_order3_btn).setOnClickListener(this);
        findViewById(R.id.all_order1_btn).setOnClickListener(this);
        findViewById(R.id.msg_btn).setOnClickListener(this);
        findViewById(R.id.setting).setOnClickListener(this);

        findViewById(R.id.layoutMyAsk).setOnClickListener(this);
        findViewById(R.id.layoutFind).setOnClickListener(this);
        findViewById(R.id.layoutMyMsg).setOnClickListener(this);
        findViewById(R.id.my_car_btn).setOnClickListener(this);
        findViewById(R.id.layoutMyComplain).setOnClickListener(this);
        findViewById(R.id.my_collection).setOnClickListener(this);
        findViewById(R.id.my_coupon).setOnClickListener(this);
        findViewById(R.id.my_yuyue).setOnClickListener(this);

        img_newCoupon = findViewById(R.id.img_newCoupon);
        
        
		String uristr="file://"+Environment.getExternalStorageDirectory().getPath()+"/temp.jpg";
		imageUri=Uri.parse(uristr);

		photoSelectMenu = new PhotoSelectMenu(this);
		photoSelectMenu.setOnItemClickListener(this);
        
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Runs on every return to the screen, so the header matches any login or profile change
		// made on other screens.
		final GlobalUser user = GlobalUser.getUser();
		holder.setModel(user);

		 if (App.IsLogin()) {
			 
			 RedDotShowTools.getInstance().refresh();
			 getOrderCount();
			 // isCoupenList turns false when getCoupenList sees more coupons than the stored
			 // count, which stops refetching. Opening the coupon screen sets it back to true.
			 if(isCoupenList){
				 getCoupenList();
			 }
			 
			 localcar = Preferences.getDefaultCar();
			 if(localcar!=null)mycar.setText(localcar.getBrand()+localcar.getModel());
		 }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

	/**
	 * Returns true when logged in; otherwise opens the login screen and returns false, so callers
	 * simply skip their action.
	 */
	private boolean checkLogin() {
		if (App.IsLogin()) {
			return true;
		} else {
			LoginActivity.open(this);
			
			return false;
		}
	}
	
	/**
	 * Fills the car label with brand followed by model, with no separator, and leaves the label
	 * unchanged when logged out or when no default car is stored.
	 */
	public void setCar(){
		 if (App.IsLogin()) {
			 localcar = Preferences.getDefaultCar();
			 if(localcar!=null)mycar.setText(localcar.getBrand()+localcar.getModel());
		 }
	}

	/**
	 * Almost every entry first passes checkLogin. The exceptions are layoutFind and setting, which
	 * open for guests as well.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.avatar:
			if(checkLogin()){
	        	// The photo menu is given the bitmap LibraryUtils returns for this activity and is
	        	// anchored to viewTop.
	        	Bitmap bitmap = LibraryUtils.GetActivityBitmap(this);
	   			photoSelectMenu.setBitmap(bitmap);
	   			photoSelectMenu.showPopupWindow(viewTop);
			}
			break;
		case R.id.self_info:
			if (checkLogin()) {
				UserInfoActivity.open(this);
			}
			break;
		case R.id.msg_btn:
			if (checkLogin()) {
				isUnreadMsg = true;
				 MsgListActivity.open(this);
			}
			break;
		case R.id.all_order3_btn:
			if (checkLogin()) {
				// Each order button opens AllOrderActivity with a status filter and a title; the
				// all-orders button passes null as its status.
				AllOrderActivity.open(this,OrderAdapter.Status.待支付,"待付款");
			}
			break;
		case R.id.all_order2_btn:
			if (checkLogin()) {
				AllOrderActivity.open(this,OrderAdapter.Status.待体验,"待服务");
			}
			break;
		case R.id.all_order1_btn:
			if (checkLogin()) {
				AllOrderActivity.open(this,OrderAdapter.Status.待评价,"待评价");
			}
			break;
		case R.id.all_order_btn:
			if (checkLogin()) {
				AllOrderActivity.open(this,null,"全部订单");
			}
			break;
		case R.id.my_car_btn:
			if (checkLogin()) {
				 CarInfoActivity.open(this);
			}
			break;
		case R.id.layoutMyAsk:
			if (checkLogin()) {
				QuestionListActivity.open(this);
			}
			break;
		case R.id.layoutFind:
			FindMoreActivity.open(this);
			break;
		case R.id.layoutMyMsg:
			if (checkLogin()) {
				MyMessageActivity.open(this);
			}
			break;
		case R.id.my_yuyue:
			if (checkLogin()) {
				//预约服务
				 MobclickAgent.onEvent(this, "clickZone_Appointments");
				 TechnicianOrderListActivity.open(this);
			}
			break;
		case R.id.my_coupon:
			if (checkLogin()) {
				//优惠券
				 isCoupenList = true;
				 MobclickAgent.onEvent(this, "clickZone_Coupon");
				 Intent intent = new Intent(this,MyCoupenActivity.class);
				 startActivityForResult(intent, MyCoupenActivity.MYCOUPEN_RESULT_CODE);
			}
			break;
		case R.id.my_collection:
			if (checkLogin()) {
				//我的收藏
				 MobclickAgent.onEvent(this, "clickZone_Collection");
				 MyCollectActivity.open(this);
			}
			break;
		case R.id.layoutMyComplain:
			if (checkLogin()) {
				//我的投诉
				Preferences.setComplainRed();
				ComplainListActivity.open(this,0);
			}
			break;
		case R.id.setting:
			MoreActivity.open(this);
			break;
		default:
			break;
		}
	}

	/**
	 * isUnreadMsg and isCheckNewReply are only assigned in the code shown here; isCoupenList gates
	 * getCoupenList in onResume.
	 */
	private boolean isUnreadMsg = true;
	private boolean isCoupenList = true;
	private boolean isCheckNewReply = true;
	Uri imageUri=null;
	private Bitmap photo = null;
	
	/**
	 * Handles three steps of the avatar flow, checked in order. A camera result with data gives a
	 * file name that is turned into a path and sent to cropping. A gallery result uses the first
	 * selected path in Bimp.drr. A result whose request and result codes are both 248 carries the
	 * cropped file path and starts the upload.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if (resultCode == CameraActivity.RESULT_CODE && data != null){
    		String imgName = data.getStringExtra("imgName");
    		String imgPath = FileOperateUtil.getPathOfName(this, imgName);
    		CutBmpActivity.open(this ,imgPath ,1.0f,150);
    	}else if(requestCode == TestPicActivity.REQUEST_CODE && requestCode == resultCode){
			String imgPath = Bimp.drr.get(0);
			CutBmpActivity.open(this ,imgPath ,1.0f,150);
		}else if(requestCode == 248 && requestCode == resultCode){
			if (data != null){
	    		String filePath = data.getStringExtra("filePath");
	    		photo = FileOperateUtil.getBitmapOfFilePath(filePath);
	    		updateBitmap();
	    		// Bimp's bitmaps are cleared only after the cropped bitmap has been loaded and the
	    		// upload thread started.
	    		Bimp.cleanBitmap();
	    	}
		}
	}
	
	/**
	 * The upload runs on a new thread because FileImageUpload.uploadFile returns the server text
	 * synchronously. Every toast is posted to the main looper, since UI calls must run there.
	 */
	private void updateBitmap(){
		new Thread() {
			@Override
			public void run() {
				String str = FileImageUpload.uploadFile(photo);
				
				// An empty response is treated as a failed upload and skips JSON parsing.
				if (str.length() > 0) {
					Gson gson = new Gson();
					final RespondDataPhoto r = gson.fromJson(str, new TypeToken<RespondDataPhoto>(){}.getType());
					
					// The error code "0" means success, and getData then holds the uploaded image
					// URL.
					if (r.getErrCode().equals("0")) {
						Sysout.out("------上传图片----------上传图片成功");
						final String url = r.getData();

						updatePortrait(url);
						
					} else {
						Handler mainThread = new Handler(Looper.getMainLooper());
						mainThread.post(new Runnable() {
							@Override
							public void run() {
								ShowToast.alertLongOfWhite(TabZoneActivity.this, "上传头像失败！\n"+r.getErrMsg()); 
							}
						});
					}
				} else {
					Handler mainThread = new Handler(Looper.getMainLooper());
					mainThread.post(new Runnable() {
						@Override
						public void run() {
							ShowToast.alertLongOfWhite(TabZoneActivity.this, "上传头像失败！"); 
						}
					});
				}
			}
		}.start();
	}
	
	/**
	 * Posts to the main thread and sends the image URL as the "icon" parameter; an empty URL sends
	 * nothing.
	 */
	private void updatePortrait(final String url){
		Handler mainThread = new Handler(Looper.getMainLooper());
		mainThread.post(new Runnable() {
			@Override
			public void run() {
				if (url.length() > 0) {
					UpdateUserInfoRequest request = new UpdateUserInfoRequest();
					request.putParam("icon", url);
					Sysout.out("-----icon------" + url);
					request.request(new BaseClient.SimpleRequestHandler() {
						@Override
						public void onSuccess(Object object) {
							RespondDataSimple result = (RespondDataSimple)object;
							
							if (result.getErrCode().equals("0")) {
								final GlobalUser user = GlobalUser.getUser();
								// Takes the portrait from the server's "icon" item rather than the
								// uploaded URL, redraws the header, and saves the user in
								// Preferences so later launches see it.
								user.setPortrait(result.getStringItem("icon"));
								holder.setModel(user);
								Preferences.setUser(GlobalUser.getUser());
							} else {
								ShowToast.alertLongOfWhite(TabZoneActivity.this, 
													"更新用户头像失败！\n" + result.getErrMsg());
							}
						}

						@Override
						public void onServerError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							ShowToast.alertLongOfWhite(TabZoneActivity.this, "更新用户头像失败！");
							// Logs the server's response body.
							Sysout.out(new String(responseBody));
						}

						@Override
						public void onStart() {}
					});
				}
			}
		});
	}
	
	/**
	 * Shows the nickname, or the phone number when the nickname is null or empty, and loads the
	 * portrait into avatar. When logged out or the user is null, it shows the login prompt and
	 * hides the coupon dot with INVISIBLE, which keeps its space in the layout.
	 */
	private class LoginHolder {
		private TextView loginBtn = (TextView)findViewById(R.id.login_btn);

		public LoginHolder() {}

		public void setModel(GlobalUser user) {
			if (App.IsLogin()&&user!=null) {
                if(user.getNickname()!=null&&user.getNickname().length()!=0){
                    loginBtn.setText(user.getNickname());
                }else{
                    loginBtn.setText(user.getPhone());
                }

                BitmapLoader.displayImage(TabZoneActivity.this, user.getPortrait(), avatar);
			} else {
				loginBtn.setText("立即登录");
				img_newCoupon.setVisibility(View.INVISIBLE);
				
			}
		}
	}

	/**
	 * Holds the four order-count labels; setCount writes all four at once in order1 to order4
	 * order.
	 */
	private class OrderHolder {
		private TextView order1 = (TextView) findViewById(R.id.order1);
		private TextView order2 = (TextView) findViewById(R.id.order2);
		private TextView order3 = (TextView) findViewById(R.id.order3);
		private TextView order4 = (TextView) findViewById(R.id.order4);

		public OrderHolder() {}

		private void setCount(String o1, String o2, String o3,String o4) {
			order1.setText(o1);
			order2.setText(o2);
			order3.setText(o3);
			order4.setText(o4);
		}
	}
	
	/**
	 * Re-reads the default car into the label whenever it receives a broadcast.
	 */
	public class Reciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			setCar();
		}
		
	}

	/**
	 * Requests order counts with the current user's token. On success the items under keys "6",
	 * "1", "7" and "0" go to order1, order2, order3 and order4 in that order. Failures and non-OK
	 * results leave the labels as they were.
	 */
	private void getOrderCount() {
		final GlobalUser user = GlobalUser.getUser();
		OrderCountRequest request = new OrderCountRequest(user.getToken());
		request.request(new BaseClient.SimpleRequestHandler() {
			@Override
			public void onSuccess(Object object) {
				RespondDataSimple result = (RespondDataSimple)object;
				if (result.isOK()) {
					String o1 = result.getStringItem("6");
					String o2 = result.getStringItem("1");
					String o3 = result.getStringItem("7");
					String o4 = result.getStringItem("0");
					orderHolder.setCount(o1, o2, o3,o4);
				}
			}
			@Override
			public void onServerError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
			@Override
			public void onStart() {
				
			}
		});
	}

	/**
	 * Shows the coupon count followed by "张", then compares it with the stored count. If the
	 * stored count is 2 and the list has 3, isCoupenList becomes false and the stored 2 is kept.
	 * If both are 3, the stored count is rewritten to 3 and the flag stays true. A non-OK result
	 * or server error stores 0.
	 */
	private void getCoupenList() {
		CoupenListRequest request = new CoupenListRequest();
		request.request(new BaseClient.SimpleRequestHandler() {
			@Override
			public void onSuccess(Object object) {
				CoupenListRequest.Result r = (CoupenListRequest.Result)object;
				 if (r.isOK()) {
					 int listSize = r.data.size();
					 dicount.setText(listSize+"张");
					 int tmp = Preferences.getCoupenList();
					 if(tmp<listSize){
						 isCoupenList = false;
					 }else{
						 Preferences.setCoupenList(listSize);
					 }
				 }else{
					 Preferences.setCoupenList(0);
				 }
			}
			@Override
			public void onServerError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				 Preferences.setCoupenList(0);
			}
			@Override
			public void onStart() {
				
			}
		});
	}

	/**
	 * Menu item 0 opens the camera and item 1 opens the gallery picker; other ids do nothing. Bimp
	 * is cleared first so that Bimp.drr.get(0) in onActivityResult reads the new selection.
	 */
	@Override
	public void onItemClick(int id) {
		switch (id) {
		case 0:
		    CameraActivity.open(this, true);
			break;
		case 1:
			Bimp.cleanBitmap();
			TestPicActivity.open(this,1);
			break;
		}
	}
	
	/**
	 * Returns the id of the left navigation button as the view this override supplies to
	 * BaseActivity.
	 */
	@Override
    protected Integer finishBtn() {
        return R.id.nav_left_btn;
    }
	
	/**
	 * Runs the default back action only while the inherited onBack flag is false; otherwise back
	 * presses are swallowed.
	 */
	@Override
    public void onBackPressed() {
        if(!onBack)
            super.onBackPressed();
    }

}
