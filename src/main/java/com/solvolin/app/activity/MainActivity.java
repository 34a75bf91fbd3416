/*
 * The app's home screen. It shows a looping banner ViewPager filled from ActionUrlRequest and
 * advanced by a 5-second Handler poll, a SlidingDrawer menu that shrinks the main layout and gets
 * a blurred snapshot as its background, and entry buttons that open other activities, some only
 * after login or once a default car is chosen. It also keeps account data in step with the server:
 * token check, profile, default car, city choice and app updates. A registered receiver handles
 * default-car changes, login results and red-dot refreshes. The banner fields imageViews,
 * actionList and arrayList are rebuilt together in requestHandler, then read by MyAdapter,
 * MyPageChangeListener and the banner click handler through currentItem.
 */
package com.solvolin.app.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.App;
import com.solvolin.app.AskActivity;
import com.solvolin.app.BaseActivity;
import com.solvolin.app.CarBrandActivity;
import com.solvolin.app.FindShopActivity;
import com.solvolin.app.FindTechnicianActivity;
import com.solvolin.app.LoginActivity;
import com.solvolin.app.Manifest;
import com.solvolin.app.QuestionDetailActivity;
import com.solvolin.app.R;
import com.solvolin.app.RepairDiagnosisActivity;
import com.solvolin.app.SearchActivity;
import com.solvolin.app.SelectCityActivity;
import com.solvolin.app.ShopDetailActivity;
import com.solvolin.app.ShopServiceDetailActivity;
import com.solvolin.app.TechnicianDetailActivity;
import com.solvolin.app.WebViewActivity;
import com.solvolin.app.adapter.EveryQuestionListAdapter;
import com.solvolin.app.database.OfflineDataField;
import com.solvolin.app.model.QuestionDetails;
import com.solvolin.app.utils.UserCar;
import com.solvolin.app.network.ActionUrlRequest;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.CheckTokenRequest;
import com.solvolin.app.network.GetCarInfoRequest;
import com.solvolin.app.network.SimpleRequest;
import com.solvolin.app.network.UpdateCarInfoRequest;
import com.solvolin.app.network.data.CityMode;
import com.solvolin.app.network.personal.GetUserInfoRequest;
import com.solvolin.app.network.respond.RespondDataSimple;
import com.solvolin.app.network.respond.RespondDataSingle;
import com.solvolin.app.network.technician.TechnicianServiceTypesRequest;
import com.solvolin.app.push.PushUtils;
import com.solvolin.app.utils.BitmapLoader;
import com.solvolin.app.utils.GlobalUser;
import com.solvolin.app.utils.LocationUtils;
import com.solvolin.app.utils.Preferences;
import com.solvolin.app.utils.RedDotShowTools;
import com.solvolin.app.utils.Sysout;
import com.solvolin.app.utils.UpdateManager;
import com.solvolin.app.widget.PublicDialog;
import com.solvolin.utils.FastBlur;
import com.solvolin.utils.LibraryUtils;
import com.solvolin.utils.ShowToast;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Also serves as the question adapter's item callback (onAction), the click listener for every
 * home and menu button, the listener of the drawer's shrink animation, and the drawer's scroll
 * listener.
 */
public class MainActivity extends BaseActivity implements
		EveryQuestionListAdapter.itemAction, View.OnClickListener,
		Animation.AnimationListener, SlidingDrawer.OnDrawerScrollListener {

	/**
	 * Broadcast action whose intent carries "modeldetailid" and "mile" extras; onCreate adds it to
	 * the receiver's filter.
	 */
	public static final String INTENT_UPDATE_DEFAULT_CAR_INFO = "updateDefaultCar";
	/**
	 * 打开此Activity
	 * 
	 * @param context
	 */
	public static void open(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		// With CLEAR_TOP and SINGLE_TOP, an existing instance is brought to the front and gets the
		// intent in onNewIntent, so no second home screen is created; sendCityId depends on this
		// to deliver its "type" extra.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	/**
	 * Each handled action has its own branch: the default-car update, the login result, and the
	 * red-dot refresh.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (INTENT_UPDATE_DEFAULT_CAR_INFO.equals(intent.getAction())) {
				String modeldetailid = intent.getStringExtra("modeldetailid");
				String mile = intent.getStringExtra("mile");
				// The new model and mileage are saved locally first, so the default car reflects
				// them even when logged out; only a logged-in user triggers a server update.
				UserCar car = Preferences.getDefaultCar();
				car.setMileage(mile);
				car.setModelid(modeldetailid);
				Preferences.setDefaultCar(car);
				
				if (App.IsLogin())
					updateCarInfo(modeldetailid, mile);
			} else if ("com.solvolin.app.LOGIN".equals(intent.getAction())) {
				// After a successful login, a missing local car is fetched from the server, while
				// a car flagged as needing upload is pushed; submitCarInfo then calls getCarInfo
				// itself.
				if (intent.getBooleanExtra("success", false)) {
					UserCar car = Preferences.getDefaultCar();
					if (null == car)
						getCarInfo();
					else if (car.isNeedUpload()) {
						submitCarInfo();
					}
					
					PushUtils.startPush();
				}
			}else if("IntentUpdataRed".equals(intent.getAction())){
				
				
				// imgDot2 follows only the share count. imgDot3 follows the sum of the other five
				// counts, so reply 0, message 2 and the rest 0 gives 2, and the dot shows.
				RedDotShowTools.RedData d=RedDotShowTools.getRedData();
				
				imgDot2.setVisibility(d.share>0?View.VISIBLE:View.GONE);
				
				int i=d.reply+d.message+d.ces+d.chat+d.tousu;
				
				imgDot3.setVisibility(i>0?View.VISIBLE:View.GONE);
				
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sideslipping = false;
		// 注册广播，
		IntentFilter filter = new IntentFilter(INTENT_UPDATE_DEFAULT_CAR_INFO);
		filter.addAction("com.solvolin.app.LOGIN");
		
		filter.addAction("receive.push.msg");
		filter.addAction("IntentUpdataRed");
		
		filter.setPriority(0);
		// Registered with the app's broadcast permission, so only senders holding it reach this
		// receiver; priority 0 matters only for ordered broadcasts. onDestroy unregisters it.
		registerReceiver(mReceiver, filter, Manifest.permission.BROADCAST, null);

		setContentView(R.layout.activity_main_new);

		viewPager = (ViewPager) findViewById(R.id.welfare);
		group = (LinearLayout) findViewById(R.id.viewGroup);
		sliding = (SlidingDrawer) findViewById(R.id.slidingDrawer1);
		cityView = (TextView) findViewById(R.id.city_name);
		menu_dei = findViewById(R.id.menu_dei);
		layoutMain = findViewById(R.id.layoutMain);
		layoutDetail = findViewById(R.id.layoutDetail);
		imgDot2 = findViewById(R.id.imgDot2);
		imgDot2.setVisibility(View.GONE);

		imgDot3 = findViewById(R.id.imgDot3);
		imgDot3.setVisibility(View.GONE);

		view1 = findViewById(R.id.view1);

		mList = new ArrayList<QuestionDetails>();
		// The adapter starts with an empty list; this class uses it for the banner touch state and
		// for item lookups in onAction.
		mAdapter = new EveryQuestionListAdapter(this, mList, this);
		
		// While a finger is down or moving, isViewPagerOnTouch makes the poll handler skip its
		// auto-advance. Returning false lets the ViewPager still handle the swipe. Actions other
		// than down, move and up leave both flags unchanged.
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				switch (e.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					mAdapter.setOnTouching(true);
					isViewPagerOnTouch = true;
					break;
				case MotionEvent.ACTION_UP:
					mAdapter.setOnTouching(false);
					isViewPagerOnTouch = false;
					break;
				}
				return false;
			}
		});
		
		findViewById(R.id.layoutShow).setOnClickListener(this);
		findViewById(R.id.layoutTech).setOnClickListener(this);
		findViewById(R.id.layoutAsk).setOnClickListener(this);
		findViewById(R.id.layoutComplain).setOnClickListener(this);
		findViewById(R.id.layoutDei).setOnClickListener(this);

		findViewById(R.id.menu_item1).setOnClickListener(this);
		findViewById(R.id.menu_item2).setOnClickListener(this);
		findViewById(R.id.menu_item3).setOnClickListener(this);
		findViewById(R.id.menu_item4).setOnClickListener(this);
		findViewById(R.id.menu_item5).setOnClickListener(this);
		findViewById(R.id.menu_item6).setOnClickListener(this);
		findViewById(R.id.menu_item7).setOnClickListener(this);
		findViewById(R.id.menu_item8).setOnClickListener(this);
		findViewById(R.id.menu_item9).setOnClickListener(this);

		findViewById(R.id.btn_city).setOnClickListener(this);
		findViewById(R.id.search_btn).setOnClickListener(this);

		view1.setOnClickListener(this);

		sliding.setOnDrawerScrollListener(this);
		isRunning = true;
		// Starts the banner poll. The first message fires after 5000 ms, and handleMessage reposts
		// itself for as long as isRunning stays true.
		handler.sendEmptyMessageDelayed(0, 5000);// 轮询广告
		actionUrlRequest = new ActionUrlRequest(this, "2");

		// The banner response goes to requestHandler, which clears and refills imageViews.
		// imageViews is only assigned a few lines below, so the callback is expected to run after
		// onCreate returns.
		actionUrlRequest.newRequest(requestHandler);

		imageViews = new ArrayList<String>();

		global = new Preferences.Global(this);
		// A stored user restores the logged-in state without asking for a new login.
		if (Preferences.getUser() != null) {// 如果用户信息不为空
			App.setIsLogin(true);
			GlobalUser.setUser(Preferences.getUser());
		}
		LocationUtils.getInstance().start();

		updateMan = new UpdateManager(this, appUpdateCb);
		// Results of the update check arrive in appUpdateCb.
		updateMan.checkUpdate();
		publicDialog = new PublicDialog(this);
		// The cancel button is labelled for switching and the confirm button for cancelling. This
		// is why, in openCityDialog, onCancelClick performs the switch and onConfirmClick declines
		// it.
		publicDialog.setCancelBtnText("切换").setTitle("提示")
				.setConfirmBtnText("取消");
		// Retries every 50 ms until the drawer has a laid-out Y of at least 1, then keeps it in
		// slidingY. onAnimationEnd crops the blurred snapshot from that row down.
		sliding.postDelayed(new Runnable() {
			@Override
			public void run() {
				slidingY = (int) sliding.getY();
				if (slidingY < 1) {
					sliding.postDelayed(this, 50);
					return;
				}
			}
		}, 100);
		// Fires the technician service-type request; every callback of its handler here is empty.
		getTechnicianTypes();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);

		// 如果检测到是从退出按钮进入的，则执行退出动作
		if (intent.getBooleanExtra("Exit", false)) {
			finish();
		} else {
			// 如果是添加车型，并且已经登录了，则提交到服务器，
			if (intent.getBooleanExtra("carinfo", false)) {
				UserCar newcar = intent.getParcelableExtra("car");
				UserCar car = Preferences.getDefaultCar();
				if (null == car)
					car = new UserCar();
				// Mileage resets to "0" and needUpload is set, so onResume or the next login
				// submits the car if this call does not.
				car.setMileage("0");
				car.setBrand(newcar.getBrand());
				car.setBrandid(newcar.getBrandid());
				car.setModel(newcar.getModel());
				car.setModelid(newcar.getModelid());
				car.setCarLogo(newcar.getCarLogo());
				car.setNeedUpload(true);
				Preferences.setDefaultCar(car);

				if (App.IsLogin()) {
					updateCarInfo(intent.getStringExtra("modeldetailid"), "0");
				}
			}

			switch (intent.getIntExtra("type", 0)) {
			// Type 1 is sent by sendCityId after a city change, and it reloads the banner for the
			// new city.
			case 1:
				onRefreshView();
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume, because the city picker may have changed the stored name.
		cityView.setText(global.getCityName2());
		// On every resume a logged-in user gets a token check and a red-dot refresh, and any car
		// still flagged for upload is submitted again.
		if (App.IsLogin()) {
			checkToken();
			RedDotShowTools.getInstance().refresh();
			UserCar car = Preferences.getDefaultCar();
			if (null != car && car.isNeedUpload()) {
				submitCarInfo();
			}
		}
		openCityDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the location updates that onCreate started and unregisters the receiver, in the
		// same pairs as their setup.
		LocationUtils.getInstance().stop();
		unregisterReceiver(mReceiver);
	}

	/**
	 * 监听手机的退出按钮
	 */
	@Override
	public void onBackPressed() {
		// Back first closes an open drawer and stops there; only a closed drawer leads to the exit
		// dialog.
		if (sliding.isOpened()) {
			sliding.animateClose();
			return;
		}

		// A snapshot of the current screen, passed to the dialog as its background bitmap.
		Bitmap tempMap = LibraryUtils.GetActivityBitmap(MainActivity.this);
		publicDialog2 = new PublicDialog(this);
		publicDialog2.setCancelable(true);
		publicDialog2.setCanceledOnTouchOutside(true);
		// Labels are crossed here too: the cancel button is the exit button. Its handler clears
		// the BitmapLoader cache and calls MainActivity.super.onBackPressed, which skips this
		// override, so the dialog does not open again.
		publicDialog2.setContent("是否退出示例应用").setTitle("退出")
				.setCancelBtnText("退出").setConfirmBtnText("取消")
				.setBitmap(tempMap)
				.setOnPublicDialogClick(new PublicDialog.OnPublicDialogClick() {
					@Override
					public void onConfirmClick() {
						publicDialog2.dismiss();
					}

					@Override
					public void onCancelClick() {
						publicDialog2.dismiss();
						BitmapLoader.clear();
						MainActivity.super.onBackPressed();
					}
				}).show();
	}

	/**
	 * 刷新整个页面的内容
	 */
	private void onRefreshView() {
		// With isRunning false, the next poll message does not repost itself. currentItem returns
		// to the first banner, and refresh re-runs the banner request into requestHandler.
		isRunning = false;
		currentItem = 0;

		actionUrlRequest.refresh();
	}

	private void onOpenAnimation() {
		// isAuto marks that the shrink has started for this opening, so onDrawerOpened does not
		// start it twice.
		isAuto = true;
		// Scales layoutMain from 100% to 70% around a pivot at half the parent's width and 30% of
		// its height, over 600 ms, keeping the end state. Only this animation has a listener, so
		// onAnimationEnd runs after opening only.
		ScaleAnimation sa = new ScaleAnimation(1.0f, 0.7f, 1.0f, 0.7f, Animation.RELATIVE_TO_PARENT, 0.5f,
				Animation.RELATIVE_TO_PARENT, 0.3f);
		sa.setDuration(600);
		sa.setFillAfter(true);
		layoutMain.startAnimation(sa);
		sa.setAnimationListener(this);
	}

	/**
	 * Called from onScrollStarted when the drawer was closed as the drag began, not from an open
	 * listener. Setting isViewPagerOnTouch pauses the banner while the menu is up.
	 */
	public void onDrawerOpened() {
		isDrawerOpen = true;
		isViewPagerOnTouch  =true;
		ViewHelper.setRotation(menu_dei, 180);
		if (!isAuto) {
			isAuto = true;
			onOpenAnimation();
		}

		// A short bounce over 300 ms: the drawer's Y moves 50 px down, back, 25 px down and back.
		ObjectAnimator anim = ObjectAnimator.ofFloat(sliding, "Y",
				new float[] { sliding.getY(), sliding.getY() + 50,
						sliding.getY(), sliding.getY() + 25, sliding.getY() }).setDuration(300);

		anim.start();
		// view1 covers the shrunken main layout; tapping it closes the drawer through onClick.
		view1.setVisibility(View.VISIBLE);
	}

	/**
	 * Undoes onDrawerOpened: it clears the flags so the banner resumes and the next opening
	 * shrinks again, rotates the arrow back, scales 70% up to 100%, and hides the overlay.
	 */
	public void onDrawerClosed() {
		isDrawerOpen = false;
		isAuto = false;
		isViewPagerOnTouch  =false;
		ViewHelper.setRotation(menu_dei, 0);
		ScaleAnimation sa = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f,
				Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT,
				0.3f);
		sa.setDuration(600);
		sa.setFillAfter(true);
		layoutMain.startAnimation(sa);

		view1.setVisibility(View.GONE);
	}

	@Override
	public void onScrollEnded() {

	}

	@Override
	public void onScrollStarted() {

		// isOpened still shows the state from before the drag, so an open drawer means this drag
		// is closing it.
		boolean checked = sliding.isOpened();
		if (checked)
			onDrawerClosed();
		else
			onDrawerOpened();
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {

		// The drawer is hidden while the snapshot is taken so its own content is not captured. The
		// snapshot is then cropped from slidingY down at the drawer's width: a 1920 px tall layout
		// with slidingY 600 gives a 1320 px strip.
		sliding.setVisibility(View.GONE);
		layoutDetail.buildDrawingCache();
		layoutDetail.setDrawingCacheEnabled(true);
		Bitmap d = layoutDetail.getDrawingCache();
		Bitmap bmp = Bitmap.createBitmap(d, 0, slidingY, sliding.getWidth(),
				d.getHeight() - slidingY);

		// Blurred with radius 20 through RenderScript, then set as the drawer background. The
		// cache is freed and the drawer is shown again.
		bmp = FastBlur.doBlurOfRenderScript(MainActivity.this, bmp, 20);

		sliding.setBackgroundDrawable(new BitmapDrawable(bmp));

		layoutDetail.destroyDrawingCache();
		sliding.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onClick(View v) {
		// Each layout id falls through to the matching text id's case, so both ids run the same
		// branch.
		switch (v.getId()) {
		case R.id.view1:

			sliding.animateClose();
			break;
		case R.id.btn_city:
			MobclickAgent.onEvent(MainActivity.this, "clickHome_SelectCity");
			SelectCityActivity.open(this);
			break;
		case R.id.search_btn:
			MobclickAgent.onEvent(MainActivity.this, "clickHome_Search");
			SearchActivity.open(this);
			break;
		case R.id.layoutShow:

		case R.id.textShop:

			// Shops and technicians need a default car. Without one, the user gets a toast and the
			// brand picker, and the method returns before any navigation.
			UserCar userCar1 = Preferences.getDefaultCar();

			if (userCar1 == null) {
				ShowToast.alertShortOfWhite(this, "您需要选择车型");
				CarBrandActivity.open(this);
				return;
			}

			MobclickAgent.onEvent(MainActivity.this, "clickHome_Merchant");
			FindShopActivity.open(this);
			break;
		case R.id.layoutTech:

		case R.id.textTech:

			UserCar userCar = Preferences.getDefaultCar();

			if (userCar == null) {
				ShowToast.alertShortOfWhite(this, "您需要选择车型");
				CarBrandActivity.open(this);
				return;
			}

			MobclickAgent.onEvent(MainActivity.this, "clickHome_Mechanics");
			FindTechnicianActivity.open(this);
			break;
		case R.id.layoutAsk:

		case R.id.textAsk:
			// Asking and complaining need login; otherwise checkLogin has already opened the login
			// screen.
			if (checkLogin()) {
				MobclickAgent.onEvent(MainActivity.this, "clickHome_Ask");
				AskActivity.open(this);
			}
			break;
		case R.id.layoutComplain:

		case R.id.textComplain:
			if (checkLogin()) {
				MobclickAgent.onEvent(MainActivity.this, "clickHome_Complain");
				UserComplainActivity.open(this);
			}
			break;
		case R.id.layoutDei:
			// When the drawer is closed, the shrink starts here and isAuto is set, so the
			// onDrawerOpened that follows from the toggle's scroll does not start it again.
			if (!isDrawerOpen) {
				isAuto = true;
				onOpenAnimation();
			}

			sliding.animateToggle();

			break;

		case R.id.menu_item1:
			sliding.animateToggle();
			break;
		case R.id.menu_item2:
			
			// Clears the stored share red-dot state and hides imgDot2 at once, without waiting for
			// the next red-dot broadcast.
			Preferences.setShareRed();
			imgDot2.setVisibility(View.GONE);
			MobclickAgent.onEvent(MainActivity.this, "clickMain_Share");
			
			ShareActivity.animOpen(this,v);
			
			break;
		case R.id.menu_item3:
			MobclickAgent.onEvent(MainActivity.this, "clickMain_Mine");
			TabZoneActivity.animOpen(this,v);
			break;
		case R.id.menu_item4:
			if (checkLogin()) {
				MobclickAgent.onEvent(MainActivity.this, "clickMain_GoodShop");
				ShoppingActivity.open(this, 1);
			}
			break;
		case R.id.menu_item5:
			if (checkLogin()) {
				MobclickAgent.onEvent(MainActivity.this, "clickMain_Shoppes");
				ShoppingActivity.open(this, 2);
			}
			break;
		case R.id.menu_item6:
			MobclickAgent.onEvent(MainActivity.this, "clickMain_Activtity");
			DiscountActivity.open(this,"1", 0);
			break;
		case R.id.menu_item7:
			
			MobclickAgent.onEvent(MainActivity.this, "clickHome_Diagnose");
			
			RepairDiagnosisActivity.open(this);
			break;
		case R.id.menu_item8:
			MobclickAgent.onEvent(MainActivity.this, "clickHome_HotComp");
			ComplainListActivity.open(this, 1);
			break;
		case R.id.menu_item9:
			MobclickAgent.onEvent(MainActivity.this, "clickFind_Query");
			WebViewActivity.open(this,
					"http://www.service.example/CarPort/illegal.html",
					"", false);
			break;

		default:
			break;

		}

	}

	/**
	 * Returns true only when logged in. Otherwise it opens LoginActivity and returns false, so
	 * callers skip their navigation.
	 */
	private boolean checkLogin() {
		if (App.IsLogin()) {

			return true;
		} else {
			LoginActivity.open(this);
			return false;

		}
	}

	@Override
	protected Integer finishBtn() {
		return null;
	}

	/**
	 * Top Y of the drawer, measured after layout in onCreate; it stays 0 until then.
	 */
	private int slidingY = 0;

	public LinearLayout group;// 游标
	/**
	 * One dot per banner image, rebuilt by addViewToGroup and recoloured by setImageBackground.
	 */
	private ImageView[] tips;// 游标数组
	/**
	 * isDrawerOpen follows the drawer's state. isAuto is true once the shrink animation has
	 * started for the current opening, and onDrawerClosed resets it.
	 */
	private boolean isDrawerOpen = false, isAuto;

	private Preferences.Global global;
	private TextView cityView;

	private PublicDialog publicDialog;
	private String nowCity;

	public ViewPager viewPager;
	/**
	 * Parsed from the stored city-list JSON in openCityDialog and read by sendCityId; both dialog
	 * buttons set it back to null.
	 */
	private List<CityMode> cityModes;
	private PublicDialog publicDialog2;

	private SlidingDrawer sliding;
	private View layoutMain, layoutDetail, menu_dei, imgDot2, imgDot3, view1;

	private View butt;

	/**
	 * 更新车辆信息 如果跟此前保存的车辆信息不一致，则提交数据到服务器，如果一致，啥也不操作
	 * 
	 * @param modeldetailid
	 * @param mile
	 */
	private void updateCarInfo(String modeldetailid, String mile) {
		// Compares the stored model-and-mileage string with one built from the new values: the
		// same model with mileage "0" before and "100" now differ, so the car is submitted. The
		// new string is stored either way, so repeating the same values sends nothing.
		String prevInfo = Preferences.getDefaultCarInfo();
		String nowInfo = Preferences.makeDefaultCarInfoString(modeldetailid,
				mile);
		if (!prevInfo.equals(nowInfo)) {
			// 跟上次的车型不一致
			submitCarInfo();
		}
		Preferences.setDefaultCarInfo(modeldetailid, mile);
	}

	/**
	 * 提交车辆信息到服务器上边
	 */
	public void submitCarInfo() {
		// Sends the stored default car, not the arguments of updateCarInfo, so callers save the
		// car first. Success and server error both continue to getCarInfo.
		GlobalUser user = GlobalUser.getUser();
		UserCar car = Preferences.getDefaultCar();
		UpdateCarInfoRequest request = new UpdateCarInfoRequest(user.getId(),
				car);
		request.request(new BaseClient.SimpleRequestHandler() {
			@Override
			public void onSuccess(Object object) {
				getCarInfo();
			}

			@Override
			public void onServerError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				getCarInfo();
			}

			@Override
			public void onStart() {
			}
		});
	}

	/**
	 * 检测用户当前的账户是否正常
	 */
	private void checkToken() {
		// An error code of "15" logs the user out locally: it clears the login flag, opens the
		// login screen and deletes all offline data. Any other code refreshes the profile. Server
		// errors are ignored.
		CheckTokenRequest r = new CheckTokenRequest();
		r.request(new BaseClient.SimpleRequestHandler() {

			@Override
			public void onSuccess(Object object) {
				CheckTokenRequest.CheckTokenResult result = (CheckTokenRequest.CheckTokenResult) object;
				if ("15".equals(result.getErrCode())) {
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

			@Override
			public void onStart() {

			}
		});
	}

	/**
	 * 获取用户的详细信息：头像，昵称，积分
	 */
	private void getUserInfo() {
		GetUserInfoRequest request = new GetUserInfoRequest();
		request.request(new BaseClient.SimpleRequestHandler() {

			@Override
			public void onSuccess(Object object) {
				// Only an OK result copies icon, userName and integral onto the shared GlobalUser
				// and saves it.
				RespondDataSimple result = (RespondDataSimple) object;
				if (result.isOK()) {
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

			@Override
			public void onStart() {

			}
		});
	}

	/**
	 * 获取技师服务类型
	 */
	private void getTechnicianTypes() {
		TechnicianServiceTypesRequest request = new TechnicianServiceTypesRequest();
		request.request(new BaseClient.SimpleRequestHandler() {

			@Override
			public void onSuccess(Object object) {
			}

			@Override
			public void onServerError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}

			@Override
			public void onStart() {

			}
		});
	}

	/**
	 * 获取车辆信息
	 */
	private void getCarInfo() {
		GetCarInfoRequest r = new GetCarInfoRequest(GlobalUser.getUser()
				.getId());
		r.request(new BaseClient.SimpleRequestHandler() {

			@Override
			public void onSuccess(Object object) {
				// The returned car data is not read here; an OK result only clears the stored
				// car's upload flag, which ends the retries in onResume and on login.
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
				Sysout.out("出错");
			}

			@Override
			public void onStart() {

			}
		});
	}

	/** 动态添加小圆点 */
	private void addViewToGroup(int count) {
		// Replaces any old dots with count new ones, each 10x10 px with a 12 px right margin; the
		// first is red and the rest white. A count of 0 leaves the group empty.
		group.removeAllViews();
		tips = new ImageView[count];
		for (int i = 0; i < tips.length; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10,
					10);
			params.setMargins(0, 0, 12, 0);
			ImageView iv = new ImageView(MainActivity.this);
			iv.setLayoutParams(params);
			tips[i] = iv;
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.red);
			} else {
				tips[i].setBackgroundResource(R.drawable.wite);
			}
			group.addView(iv);
		}
	}

	/** 设置小圆点状态 */
	private void setImageBackground(int selectItemsIndex) {
		// Only the index passed in is red. An index beyond the dots leaves all of them white.
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItemsIndex) {
				tips[i].setBackgroundResource(R.drawable.red);
			} else {
				tips[i].setBackgroundResource(R.drawable.wite);
			}
		}
	}

	private ArrayList<String> imageViews;// 轮询图片

	/** 更新App时弹出的对话框 */
	private ProgressDialog updateProgressDialog;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each message reposts the next one 5000 ms ahead while isRunning, even when advancing
			// is skipped during a touch. Once isRunning is false, the chain ends.
			if (isRunning) {// 是否轮询
				handler.sendEmptyMessageDelayed(0, 5000);
				if (!isViewPagerOnTouch) {
					viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
				}
			}
		}
	};

	/**
	 * Index into actionList and imageViews of the banner on screen, already reduced modulo the
	 * image count by onPageSelected.
	 */
	private int currentItem = 0;// 当前图片的索引号

	private boolean isViewPagerOnTouch = false;
	private boolean isRunning = false;// 是否轮询标识

	private ActionUrlRequest actionUrlRequest;
	/**
	 * Same order as imageViews: entry i describes the image at index i.
	 */
	private List<ActionUrlRequest.ActionValue> actionList;
	// 活动位置 1是门店 2是技师 3是门店服务 其他是超链接

	private BaseClient.SimpleRequestHandler requestHandler = new BaseClient.SimpleRequestHandler() {
		@SuppressLint("SetJavaScriptEnabled")
		@Override
		public void onSuccess(Object object) {

			ActionUrlRequest.ActionUrlResult result = (ActionUrlRequest.ActionUrlResult) object;
			if (result.isOK() || result.isOKSendMessage()) {
				List<ActionUrlRequest.ActionValue> values = result.getValue();
				if (values != null) {
					actionList = values;
					imageViews.clear();
					arrayList.clear();
					for (int i = 0; i < values.size(); i++) {
						ActionUrlRequest.ActionValue actionValue = values.get(i);
						imageViews.add(actionValue.image);

						// 没有链接且位置为0的不可点击
						String u = actionValue.url;
						// Entries with no URL and location 0 are recorded as not clickable. For
						// entries {"" ,0}, {"x",0} and {"",2}, only index 0 is recorded.
						if (((u == null) || u.equals(""))
								&& actionValue.location == 0) {
							arrayList.add(i);
						}
					}
					if (imageViews.size() > 0) {
						isRunning = true;
						addViewToGroup(imageViews.size());

					} else {
						isRunning = false;
					}
					viewPager.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
					viewPager.setOnPageChangeListener(new MyPageChangeListener());

				}
			}
		}

		@Override
		public void onServerError(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			// Logs the raw response body as text.
			String str = new String(responseBody);
			Sysout.out(str);
		}

		@Override
		public void onStart() {

		}
	};

	private ArrayList<Integer> arrayList = new ArrayList<Integer>();

	/**
	 * An endless banner: with images, the count is Integer.MAX_VALUE and each position maps to an
	 * image by modulo, so 3 images and position 7 give image 1. Pages repeat forward from position
	 * 0.
	 */
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews.isEmpty() ? 0 : Integer.MAX_VALUE;
		}

		/**
		 * 来判断显示的是否是同一张图片，这里我们将两个参数相比较返回即可
		 */
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's view is also its key object, so identity comparison is enough.
			return arg0 == arg1;
		}

		/**
		 * 图片移出时将其从ViewPager中移除
		 */
		@Override
		public void destroyItem(View container, int position,
				Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View arg0) {

		}

		/**
		 * 创建要显示的ImageView，加入到ViewPager中，然后作为返回值返回
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			// A new ImageView is made for every position and stretched to fill the page;
			// BitmapLoader loads the image into it.
			ImageView imageView = new ImageView(MainActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			int i = position % imageViews.size();
			String url = imageViews.get(i);
			BitmapLoader.displayImage(MainActivity.this, url, imageView);
			((ViewPager) container).addView(imageView);

			// Only indices missing from arrayList get a click handler. The handler finds its entry
			// through currentItem, the index onPageSelected last stored, not through this page's
			// own index.
			if (!arrayList.contains(i)) {
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ActionUrlRequest.ActionValue actionValue = actionList.get(currentItem);
						// Location 1 opens a shop with mark and post, 2 a technician, 3 a shop
						// service. Any other location, including 0 with a URL, opens the entry's
						// URL in the web view.
						switch (actionValue.location) {
						case 1:
							ShopDetailActivity.open(MainActivity.this,
									actionValue.mark, actionValue.post);
							break;
						case 2:
							TechnicianDetailActivity.open(MainActivity.this,
									actionValue.mark);
							break;
						case 3:
							ShopServiceDetailActivity.open(MainActivity.this,
									actionValue.mark, null);
							break;
						default:
							WebViewActivity.open(MainActivity.this,
									actionValue.url, "活动详情", true);
							break;
						}

					}
				});
			}

			return imageView;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			// No state is saved, so the pager rebuilds its pages from the current lists.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int index) {
			// Reduces the endless position to an image index: with 4 images, position 10 gives 2,
			// and dot 2 is highlighted.
			currentItem = index % imageViews.size();
			setImageBackground(currentItem);
		}

	}

	private UpdateManager updateMan;
	/**
	 * Drives the update flow. An available update asks for confirmation; confirming shows a
	 * horizontal progress dialog out of 100 and starts the download. Progress updates reach the
	 * dialog only while it is showing. On completion the dialog is dismissed; success installs
	 * through update(), and failure offers a new download with no progress dialog.
	 */
	UpdateManager.UpdateCallback appUpdateCb = new UpdateManager.UpdateCallback() {
		@Override
		public void downloadProgressChanged(int iProgress) {
			if (updateProgressDialog != null && updateProgressDialog.isShowing())
				updateProgressDialog.setProgress(iProgress);
		}

		@Override
		public void downloadCanceled() {

		}

		@Override
		public void downloadCompleted(Boolean isSuccess, CharSequence errorMsg) {
			if (updateProgressDialog != null && updateProgressDialog.isShowing())
				updateProgressDialog.dismiss();
			if (isSuccess) {
				updateMan.update();
			}else{
				Bitmap tempMap = LibraryUtils.GetActivityBitmap(MainActivity.this);
				final PublicDialog publicDialog2=new PublicDialog(MainActivity.this);
				publicDialog2.setCancelable(true);
				publicDialog2.setCanceledOnTouchOutside(true);
				publicDialog2.setContent("是否重新下载").setTitle("更新失败").setCancelBtnText("取消")
						.setConfirmBtnText("确定")
						.setBitmap(tempMap).setOnPublicDialogClick(new PublicDialog.OnPublicDialogClick() {
							
							@Override
							public void onConfirmClick() {
								publicDialog2.dismiss();
								updateMan.downloadPackage();
							}
							
							@Override
							public void onCancelClick() {
								publicDialog2.dismiss();
							}
						}).show();
			}
		}

		@Override
		public void checkUpdateCompleted(Boolean hasUpdate, CharSequence versionName) {
			if (hasUpdate) {
				
				Bitmap tempMap = LibraryUtils.GetActivityBitmap(MainActivity.this);
				final PublicDialog publicDialog2=new PublicDialog(MainActivity.this);
				publicDialog2.setCancelable(true);
				publicDialog2.setCanceledOnTouchOutside(true);
				publicDialog2.setContent("是否更新至"+versionName+"?").setTitle("更新程序").setCancelBtnText("取消")
						.setConfirmBtnText("确定")
						.setBitmap(tempMap).setOnPublicDialogClick(new PublicDialog.OnPublicDialogClick() {
							
							@Override
							public void onConfirmClick() {
								publicDialog2.dismiss();
								updateProgressDialog = new ProgressDialog(MainActivity.this);
								updateProgressDialog.setMessage("正在更新");
								updateProgressDialog.setIndeterminate(false);
								updateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
								updateProgressDialog.setMax(100);
								updateProgressDialog.setProgress(0);
								updateProgressDialog.show();
								updateMan.downloadPackage();
							}
							
							@Override
							public void onCancelClick() {
								publicDialog2.dismiss();
							}
						}).show();
			}
		}
	};

	/**
	 * Adapter behind onAction's lookups; this class also passes it the banner touch state.
	 */
	private EveryQuestionListAdapter mAdapter;
	private List<QuestionDetails> mList;

	/**
	 * 定位城市与当前城市不同时，弹窗询问是否切换
	 */
	private void openCityDialog() {
		// Asks only when stored preferences allow a change and a located city is known that
		// differs from the stored full city name.
		if (Preferences.getCityChange()) {// 是否要切换城市
			String city = LocationUtils.getInstance().getLocation().getCity();
			if(city==null)return ;

			if (!global.getCityNameAll().equals(city)) {

				if (null != city) {
					publicDialog.setContent("系统定位您在" + city + "，是否切换?");
					publicDialog.setOnPublicDialogClick(new PublicDialog.OnPublicDialogClick() {
						@Override
						public void onConfirmClick() {
							// Declining is recorded through setCityNoChange.
							Preferences.setCityNoChange();
							cityModes = null;
							publicDialog.dismiss();
						}

						@Override
						public void onCancelClick() {
							sendCityId();
							publicDialog.dismiss();
							cityModes = null;
						}
					});
					String json = Preferences.getCityListJson();
					// A substring test on the raw JSON. The dialog opens, and the list is parsed,
					// only when the city's text appears somewhere in the stored list.
					if(json.contains(city)){
						nowCity = city;
						Gson gson = new Gson();
						Type type = new TypeToken<List<CityMode>>() {
						}.getType();
						cityModes = gson.fromJson(json, type);
						Bitmap bitmap = LibraryUtils.GetActivityBitmap(MainActivity.this);
						publicDialog.setBitmap(bitmap);
						publicDialog.show();	
					}
					
				}
			}
		}
	}

	/**
	 * 传送城市ID
	 */
	private void sendCityId() {
		// City id 1 is used when no parsed entry's name exactly equals nowCity. The city is stored
		// locally and marked as not yet sent before anything else happens.
		int cityId = 1;
		for (CityMode cityMode : cityModes) {
			if (nowCity.equals(cityMode.name)) {
				cityId = cityMode.id;
				break;
			}
		}

		global.setCity(cityId, nowCity);
		global.setSendCity(false);
		final int city_id = cityId;// 拿到城市ID
		// A logged-out user stays local: re-opening this activity with type 1 reaches onNewIntent,
		// which reloads the banner.
		if (!App.IsLogin()) {
			Intent intent = new Intent(this,MainActivity.class);
			intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("type", 1);

			startActivity(intent);
			return;
		} else {
			GlobalUser user = GlobalUser.getUser();
			// A logged-in user's choice is posted with the token. Any server reply marks the city
			// as sent, and only an OK reply shows success and triggers the same type 1 refresh. A
			// server error leaves it marked unsent.
			SimpleRequest request = new SimpleRequest("http://www.service.example/CarPort/CitySet", SimpleRequest.TYPE_SINGLE);
			request.putParam("token", user.getToken());
			request.putParam("city_id", city_id);
			request.request(new BaseClient.SimpleRequestHandler() {
				@Override
				public void onSuccess(Object object) {
					global.setSendCity(true);// 设置城市提交成功
					RespondDataSingle result = (RespondDataSingle) object;
					if (result.isOK()) {
						ShowToast.alertShortOfWhite(MainActivity.this, "保存成功");
						Intent intent = new Intent(MainActivity.this,
								MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("type", 1);

						startActivity(intent);
					} else {
						ShowToast.alertShortOfWhite(MainActivity.this, "保存失败");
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

	}

	@Override
	public void onAction(long id) {
		// The id is used as the adapter position, cast to int.
		QuestionDetails questionDetails = mAdapter.getItem((int)id);
		switch (questionDetails.type) {
		case 1:
			
			// The display name is the user name, or the consumer number as text when the name is
			// null or empty.
			String pp=questionDetails.consumer.userName;
			if(pp==null ||pp.equals("")){
				pp=questionDetails.consumer.number+"";
			}
			
			MobclickAgent.onEvent(MainActivity.this, "clickHome_EveryoneAskDetails");
			
			QuestionDetailActivity.open(this, questionDetails.id,false,true,pp);
			break;
		case 2:
			// Type 2 items open their URL with the title as heading; an empty or missing URL does
			// nothing, and types other than 1 and 2 are ignored.
			if (questionDetails.url
					== null || questionDetails.url.equals("")) {
				return;
			}
			WebViewActivity.open(this, questionDetails.url, questionDetails.title, true);
			break;
		}
	}
}
