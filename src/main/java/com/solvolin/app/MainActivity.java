/*
 * Hosts the app's bottom-tab screen: it builds the page fragments, switches between them when a
 * tab is clicked, and forwards key events, activity results and push messages to them. On creation
 * it restores the saved user, starts location and analytics tracking, and fires several background
 * requests: technician types, a text snippet, and an app-update check. A broadcast receiver and
 * onNewIntent react to default-car changes, login results, push messages and exit requests. The
 * default car kept in Preferences is shared state between them, and the server is only told about
 * changes while the user is logged in.
 */
package com.solvolin.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.solvolin.app.database.OfflineDataField;
import com.solvolin.app.fragment.BasePageFragment;
import com.solvolin.app.fragment.DiscountFragment;
import com.solvolin.app.fragment.MainPageFragmentT;
import com.solvolin.app.fragment.ShareFragment;
import com.solvolin.app.fragment.TabZoneFragment;
import com.solvolin.app.model.PushDataModel;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.CheckTokenRequest;
import com.solvolin.app.network.GetCarInfoRequest;
import com.solvolin.app.network.IndexDataRequest;
import com.solvolin.app.network.SimpleRequest;
import com.solvolin.app.network.UpdateCarInfoRequest;
import com.solvolin.app.network.personal.GetUserInfoRequest;
import com.solvolin.app.network.respond.RespondDataNoPage;
import com.solvolin.app.network.respond.RespondDataSimple;
import com.solvolin.app.network.technician.TechnicianServiceTypesRequest;
import com.solvolin.app.push.PushUtils;
import com.solvolin.app.utils.BitmapLoader;
import com.solvolin.app.utils.GlobalUser;
import com.solvolin.app.utils.LocationUtils;
import com.solvolin.app.utils.OtherUtils;
import com.solvolin.app.utils.Preferences;
import com.solvolin.app.utils.UpdateManager;
import com.solvolin.app.utils.UserCar;
import com.solvolin.app.widget.NetProcessingDialog;
import com.solvolin.app.widget.UpdateKmDialog;
import com.solvolin.utils.SystemBarTintManager;
import com.mengle.lib.wiget.ConfirmDialog;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Page fragments indexed by tab: 0 is the home page (tab1), 1 is share (tab2) and 2 is the
	 * zone page (tab4); tab3 builds its own fragment on each click instead.
	 */
	public BasePageFragment[] fragments;
	/**
	 * Fragment currently shown; null until the first tab click in onCreate, and the target for
	 * forwarded results, key events and car updates.
	 */
	private BasePageFragment lastFragment;
	private View[] views;
	private View lastView;
	private View tab1;
	private View tab2;
	private View tab3;
	private View tab4;
	private View img_newTab4;
	public static final String INTENT_UPDATE_DEFAULT_CAR_INFO = "updateDefaultCar";
	private UpdateManager updateMan;
	/**
	 * Shared busy dialog driven by the three overrides below; each one swallows and prints any
	 * exception from the dialog so the caller carries on.
	 */
	private NetProcessingDialog mNetProcessingDialog;
	public IndexDataRequest.Result.service serviceList;

	@Override
	public void showNetProcDiag() {
		try {
			mNetProcessingDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void showNetProcDiag(String requestName) {
		try {
			mNetProcessingDialog.show(requestName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void closeNetProcDiag() {
		try {
			mNetProcessingDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * CLEAR_TOP with SINGLE_TOP reuses an existing instance at the top of the stack, so extras
	 * reach it through onNewIntent rather than onCreate.
	 */
	public static void open(Context context){
		Intent intent = new Intent(context, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}
	@Override
	public void onBackPressed() {
		// Exit needs confirmation; only the positive button clears the bitmap cache and runs the
		// default back handling, and the negative button leaves the activity open.
		ConfirmDialog.open(this, "退出", "是否退出会养车",
				new ConfirmDialog.OnClickListener() {

					@Override
					public void onPositiveClick() {
						BitmapLoader.clear();
						MainActivity.super.onBackPressed();
					}

					@Override
					public void onNegativeClick() {}
				});
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before setContentView; the field is declared in the base class, and here it is
		// simply turned off.
		sideslipping = false;
		mNetProcessingDialog = new NetProcessingDialog(this);
		setContentView(R.layout.activity_main);
		new Preferences.Global(this);
		findViewById(R.id.menu1).setVisibility(View.GONE);
		// The fragment instances are created fresh on every onCreate, including recreation after a
		// state save.
		fragments = new BasePageFragment[] {
				MainPageFragmentT.newInstance(),
				ShareFragment.newInstance(), TabZoneFragment.newInstance() };
		// After recreation the fragment manager re-attaches the old fragments under their
		// class-name tags, and these would sit beside the new instances in the container, so all
		// four tags are removed before any tab is shown.
		if (savedInstanceState != null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			Fragment fragment = fm.findFragmentByTag(MainPageFragmentT.class
					.getName());
			if (fragment != null)
				transaction.remove(fragment);
			fragment = fm
					.findFragmentByTag(ShareFragment.class.getName());
			if (fragment != null)
				transaction.remove(fragment);
			fragment = fm
					.findFragmentByTag(DiscountFragment.class.getName());
			if (fragment != null)
				transaction.remove(fragment);
			fragment = fm.findFragmentByTag(TabZoneFragment.class
					.getName());
			if (fragment != null)
				transaction.remove(fragment);
			transaction.commit();
		}
		img_newTab4 = findViewById(R.id.img_newTab4);
		
		img_newTab4.setVisibility(View.INVISIBLE);
		tab1 = findViewById(R.id.tab1);
		tab2 = findViewById(R.id.tab2);
		tab3 = findViewById(R.id.tab3);
		tab4 = findViewById(R.id.tab4);
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		tab3.setOnClickListener(this);
		tab4.setOnClickListener(this);
		views = new View[] { tab1, tab2, tab3, tab4 };
		// Clicking tab1 runs onClick, which selects the home page and sets lastFragment, so later
		// calls that use lastFragment have a target.
		findViewById(R.id.tab1).performClick();
		IntentFilter filter = new IntentFilter(INTENT_UPDATE_DEFAULT_CAR_INFO);
		filter.addAction("com.solvolin.app.LOGIN");
		filter.addAction("receive.push.msg");
		filter.setPriority(0);
		// Only senders holding this permission can deliver the three actions; the receiver is
		// unregistered in onDestroy.
		registerReceiver(mReceiver, filter, Manifest.permission.BROADCAST, null);
		// A user saved in preferences from an earlier run is treated as logged in without
		// contacting the server; onStart then checks the token.
		if (Preferences.getUser() != null) {
			App.setIsLogin(true);
			GlobalUser.setUser(Preferences.getUser());
		}

		LocationUtils.getInstance().start();

		MobclickAgent.openActivityDurationTrack(false);
		/**
		 * 友盟统计配置
		 */
		MobclickAgent.updateOnlineConfig(this);

		getTechnicianTypes();

		// Mileage dialog shown after a new car is picked in onNewIntent and dismissed in onPause.
		mDialog = OtherUtils.getSetCarMilageDialog(this, findViewById(R.id.fragment_container));

		// A launch from a push notification opens the question named in the payload straight away.
		if (getIntent().getBooleanExtra("PUSH", false)) {
			PushDataModel model = getIntent()
					.getParcelableExtra("model");
			if (model != null) {
				QuestionDetailActivity.open(this,
						model.custom_content.questionId, false,false,"");
			}
		}
		// The callback field is set when the object is built, so it already exists here even
		// though it is declared further down.
		updateMan = new UpdateManager(this,appUpdateCb);
		updateMan.checkUpdate();
		setRedDot(true);
		getBCAAText();
	}

	/**
	 * Stores the server text in preferences only when the response is OK; start and error
	 * callbacks do nothing, so a failure keeps whatever text was stored before.
	 */
	private void getBCAAText() {
		SimpleRequest req = new SimpleRequest("http://www.carservice.example/CarPort/Text", SimpleRequest.TYPE_NOPAGE);
		req.request(new BaseClient.SimpleRequestHandler(){
			@Override
			public void onSuccess(Object object) {
				RespondDataNoPage result = (RespondDataNoPage)object;
				if(result.isOK()) {
					Preferences.setBCAAText(result.text);
				}
			}
			@Override
			public void onStart() {
			}
			@Override
			public void onServerError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}
		});
	}
	
	private ProgressDialog updateProgressDialog;
	/**
	 * Update flow: checkUpdate leads to checkUpdateCompleted, and if the user confirms, a progress
	 * dialog with a 0-100 range is shown and downloadPackage starts. Progress callbacks move the
	 * bar, and downloadCompleted either installs through update() or offers to download again.
	 */
	UpdateManager.UpdateCallback appUpdateCb  = new UpdateManager.UpdateCallback() {
		
		@Override
		public void downloadProgressChanged(int progress) {
			// Progress is ignored if the dialog was never created or is already closed.
			if((updateProgressDialog != null) && updateProgressDialog.isShowing()){
				updateProgressDialog.setProgress(progress);
			}
		}
		
		@Override
		public void downloadCompleted(Boolean sucess, CharSequence errorMsg) {
			if((updateProgressDialog != null) && updateProgressDialog.isShowing()){
				updateProgressDialog.dismiss();
			}
			if(sucess){
				updateMan.update();
			}else{
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		    	builder.setTitle("更新失败");
		    	builder.setMessage("是否重新下载");
		    	builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){

		    		public void onClick(DialogInterface dialog, int which) {
		    			updateMan.downloadPackage();
		    		}
		    	});
		    	builder.setNeutralButton("取消", null);
		    	builder.create().show();
			}
		}
		
		@Override
		public void downloadCanceled() {
		}
		
		@Override
		public void checkUpdateCompleted(Boolean hasUpdate,
				CharSequence updateInfo) {
			if(hasUpdate){
		    	AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		    	builder.setTitle("更新程序");
		    	builder.setMessage("是否更新至"+updateInfo+"?");
		    	builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){

					public void onClick(DialogInterface dialog, int which) {
						updateProgressDialog = new ProgressDialog(MainActivity.this);
						updateProgressDialog.setMessage("正在更新");
						updateProgressDialog.setIndeterminate(false);
						updateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						updateProgressDialog.setMax(100);
						updateProgressDialog.setProgress(0);
						updateProgressDialog.show();
						updateMan.downloadPackage();
					}
		    	});
		    	builder.setNeutralButton("取消", null);
		    	builder.create().show();
		    }
		}
	};

	/**
	 * Status bar tinting only runs on KitKat and later; true gives the colour used for the fourth
	 * tab and false gives the colour for all the others.
	 */
	private void openBar(boolean bules) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			if (bules) {
				tintManager.setStatusBarTintColor(0xFF5D86C9);
			} else {
				tintManager.setStatusBarTintColor(0xFF8B8B8B);
			}
		}
	}

	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// The flag is OR-ed in to set it and AND-ed with its complement to clear it, so other
		// window flags are kept; the attributes must be written back for the change to take
		// effect.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	public UpdateKmDialog mDialog;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The in-memory user is saved back before teardown so the next onCreate can restore it.
		if (GlobalUser.getUser() != null)
			Preferences.setUser(GlobalUser.getUser());
		unregisterReceiver(mReceiver);
		LocationUtils.getInstance().stop();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Push and, for logged-in users, the token check run on every start, not just at creation.
		PushUtils.startPush();
		if (App.IsLogin()) {
			checkToken();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName());
		
		MobclickAgent.onResume(this);
		

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
		mDialog.dismiss();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Does nothing when the requested fragment is already shown. A DiscountFragment is removed
	 * rather than hidden because tab3 builds a new one on each click, so hidden copies would
	 * otherwise pile up. Other pages are hidden and re-shown, and onResume is called by hand since
	 * showing does not resume them.
	 */
	public void switchFragment(BasePageFragment fragment) {
		if (!fragment.equals(lastFragment)) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			if (lastFragment != null) {
				if (DiscountFragment.class.getName().equals(
						lastFragment.getClass().getName())) {
					transaction.remove(lastFragment);
				} else {
					transaction.hide(lastFragment);
				}
			}
			if (!fragment.isAdded()) {
				// The class name is used as the tag, which is what onCreate looks up when it
				// clears fragments after recreation.
				transaction.add(R.id.fragment_container, fragment, fragment
						.getClass().getName());
			} else {
				transaction.show(fragment);
				fragment.onResume();
			}
			// Allowing state loss lets a switch run even after the instance state has been saved.
			transaction.commitAllowingStateLoss();
			lastFragment = fragment;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A default-car change is stored locally first and sent to the server only when logged
			// in; the current page is then told about the updated car.
			if (INTENT_UPDATE_DEFAULT_CAR_INFO.equals(intent.getAction())) {
				String modeldetailid = intent.getStringExtra("modeldetailid");
				String mile = intent.getStringExtra("mile");
				UserCar car = Preferences.getDefaultCar();
				car.setMileage(mile);
				car.setModeldetailid(modeldetailid);
				Preferences.setDefaultCar(car);
				if (App.IsLogin()) {
					updateCarInfo(modeldetailid, mile);
				}
				if (lastFragment != null) {
					lastFragment.onCarInfoUpdated(car);
				}
			} else if ("com.solvolin.app.LOGIN".equals(intent.getAction())) {
				// After a successful login, a missing local car is fetched from the server, and a
				// local car with pending changes is uploaded.
				if (intent.getBooleanExtra("success", false)) {
					UserCar car = Preferences.getDefaultCar();
					if (car == null) {
						getCarInfo();
					} else {
						if (car.isNeedUpload())
							submitCarInfo();
					}

					PushUtils.startPush();
				}
			} else if ("receive.push.msg".equals(intent.getAction())) {
				PushDataModel push = intent.getParcelableExtra("model");
				// Every page fragment gets the push, not only the visible one.
				for (BasePageFragment f : fragments) {
					f.onReceivePushMsg(push);
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (lastView != null) {
			lastView.setSelected(false);
		}
		// Selection state moves from the previous tab view to the clicked one; lastView is updated
		// only after the switch.
		v.setSelected(true);
		switch (v.getId()) {
		case R.id.tab1:
			openBar(false);
			switchFragment(fragments[0]);
			MobclickAgent.onEvent(this, "clickMain_Home");
			break;
		case R.id.tab2:
			openBar(false);
			MobclickAgent.onEvent(this, "clickMain_Share");
			switchFragment(fragments[1]);
			break;
		case R.id.tab3:
			openBar(false);
			MobclickAgent.onEvent(this, "clickMain_Activtity");
			switchFragment(new DiscountFragment());
			break;
		case R.id.tab4:
			openBar(true);
			MobclickAgent.onEvent(this, "clickMain_Mine");
			switchFragment(fragments[2]);
			break;
		}
		lastView = v;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go to the visible fragment only.
		lastFragment.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The visible fragment can consume the key first; only unconsumed keys reach the default
		// handling.
		if (lastFragment.onKeyUp(keyCode, event)) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this intent instead of the one that started
		// the activity.
		setIntent(intent);
		if (intent.getBooleanExtra("Exit", false)) {
			finish();
		} else {
			if (intent.getBooleanExtra("PUSH", false)) {
				PushUtils.startPush();
				PushDataModel model = intent
						.getParcelableExtra("model");
				if (model != null) {
					QuestionDetailActivity.open(this,
							model.custom_content.questionId, false,false,"");
					for (BasePageFragment f : fragments) {
						f.onReceivePushMsg(model);
					}
				}

			}
			// A newly chosen car replaces the default car's identity fields, resets mileage to "0"
			// and is marked for upload, then the mileage dialog asks for the real value.
			if (intent.getBooleanExtra("carinfo", false)) {
				UserCar newcar = intent.getParcelableExtra("car");
				UserCar car = Preferences.getDefaultCar();
				if (car == null)
					car = new UserCar();
				car.setMileage("0");
				car.setBrand(newcar.getBrand());
				car.setBrandid(newcar.getBrandid());
				car.setModel(newcar.getModel());
				car.setModelid(newcar.getModelid());
				car.setModelDetail(newcar.getModelDetail());

				car.setModeldetailid(newcar.getModeldetailid());
				car.setCarLogo(newcar.getCarLogo());
				car.setNeedUpload(true);
				Preferences.setDefaultCar(car);
				if (App.IsLogin()) {
					// The server update uses the intent's separate modeldetailid extra, not the id
					// copied from the car.
					updateCarInfo(intent.getStringExtra("modeldetailid"), "0");
				}
				mDialog.show();
			}
			// Type 1 sends message 1 to the home page; any other value, including the default 0,
			// is ignored.
			int type = intent.getIntExtra("type", 0);
			switch (type) {
			case 1:
				fragments[0].onPutMsg(1, null);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Plain holder for the URL type, "1" until setUrlType is called.
	 */
	private  String UrlId = "1";
	public void setUrlType(String  s){
		UrlId = s;
	}
	public   String  getUrlType(){
		return UrlId;
	}
	/**
	 * Submits only when the stored id and mileage string differs from the new pair, then stores
	 * the new pair. For example, a stored pair for id 12 with 5000 km and a new pair of 12 with
	 * 6000 km gives different strings, so the car is submitted.
	 */
	private void updateCarInfo(String modeldetailid, String mile) {

		String info = Preferences.getDefaultCarInfo();
		if (!info.equals(Preferences
				.makeDefaultCarInfoString(modeldetailid, mile)))
			submitCarInfo();
		Preferences.setDefaultCarInfo(modeldetailid, mile);
	}

	/**
	 * Sends the stored default car for the current user's id; every callback is empty, so the
	 * outcome is not checked.
	 */
	public void submitCarInfo() {
		GlobalUser user = GlobalUser.getUser();
		UserCar car = Preferences.getDefaultCar();
		UpdateCarInfoRequest request = new UpdateCarInfoRequest(user.getId(), car);
		request.request(new BaseClient.SimpleRequestHandler() {
			@Override
			public void onStart() {
			}
			
			@Override
			public void onSuccess(Object object) {
			}
			
			@Override
			public void onServerError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}
		});
	}

	private void getCarInfo() {
		GlobalUser user = GlobalUser.getUser();
		GetCarInfoRequest request = new GetCarInfoRequest(
				user.getId());
		request.request(new BaseClient.SimpleRequestHandler() {
			@Override
			public void onStart() {
			}
			
			@Override
			public void onSuccess(Object object) {
				// On OK, the local car's upload flag is cleared; the response body is not read
				// into the car.
				RespondDataSimple result = (RespondDataSimple) object;
				if (result.isOK()) {
					UserCar car = Preferences.getDefaultCar();
					car.setNeedUpload(false);
					Preferences.setDefaultCar(car);
				}
			}
			
			@Override
			public void onServerError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
			}
		});
	}

	private void getUserInfo() {
		GetUserInfoRequest request = new GetUserInfoRequest();
		request.request(new BaseClient.SimpleRequestHandler() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(Object object) {
				RespondDataSimple result = (RespondDataSimple) object;
				// Error code "0" is the success case here; the portrait, nickname and coin from
				// the response are copied into the global user and saved.
				if (result.getErrCode().equals("0")) {
					GlobalUser user = GlobalUser.getUser();
					user.setPortrait(result.getStringItem("icon"));
					user.setNickname(result.getStringItem("userName"));
					user.setCoin(result.getStringItem("integral"));
					Preferences.setUser(GlobalUser.getUser());
				}
			}

			@Override
			public void onServerError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}
		});
	}

	@Override
	protected Integer finishBtn() {
		return null;
	}

	private void getTechnicianTypes() {
		TechnicianServiceTypesRequest request = new TechnicianServiceTypesRequest();
		request.request(new BaseClient.SimpleRequestHandler() {
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(Object object) {
				TechnicianServiceTypesRequest.TechTypeResult result = (TechnicianServiceTypesRequest.TechTypeResult) object;
				// The OK check's result is discarded and nothing else is done with the response.
				result.isOK();
			}
			@Override
			public void onServerError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}
		});
	}

	/**
	 * token验证
	 */
	private void checkToken() {
		CheckTokenRequest mRequest = new CheckTokenRequest();
		mRequest.request(new BaseClient.SimpleRequestHandler() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(Object object) {
				CheckTokenRequest.CheckTokenResult result = (CheckTokenRequest.CheckTokenResult) object;
				String code = result.getErrCode();
				// Code "15" logs the user out, opens the login screen and deletes all offline
				// data; any other code refreshes the user info.
				if ("15".equals(code)) {
					App.setIsLogin(false);
					LoginActivity.open(MainActivity.this);
					OfflineDataField.deleteAll();
				} else {
					getUserInfo();
				}
			}

			@Override
			public void onServerError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}
		});
	}

	/**
	 * Plain holder for a position set and read by other code; it starts at 0.
	 */
	private int position = 0;

	public void setCurrentPosition(int position) {
		this.position = position;
	}

	public int getCurrentPosition() {
		return this.position;
	}

	/**
	 * Shows or hides the dot on the fourth tab; INVISIBLE keeps its layout space.
	 */
	public void setRedDot(boolean b) {
		if (b) {
			img_newTab4.setVisibility(View.VISIBLE);
		} else
			img_newTab4.setVisibility(View.INVISIBLE);
	}
}
