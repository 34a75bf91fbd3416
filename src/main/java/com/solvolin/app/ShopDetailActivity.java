/*
 * Shows one shop's detail screen and lets the user book services, collect the shop, post a comment
 * or share it. Loading runs as a chain: the shop record, then products, services, comments and
 * grades, with each step after the first going on to the next whether it succeeds or fails, until
 * initHomeView builds the four tab fragments and the slider header. Service picks arrive through a
 * Handler as indices into giftDetails, which drive the booking button and submit. A background
 * thread loads the logo for the share menu, and a self-repeating Handler animates the comment
 * button until onDestroy.
 */
package com.solvolin.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvolin.app.adapter.DetailCommentAdapter;
import com.solvolin.app.adapter.DetailShopAdapter;
import com.solvolin.app.fragment.DetailMainFragment;
import com.solvolin.app.fragment.ShopDetailFragment;
import com.solvolin.app.fragment.ShopGradeFragment;
import com.solvolin.app.fragment.ShopServiceFragment;
import com.solvolin.app.fragment.ShopTechFragment;
import com.solvolin.app.fragment.SliderFragment;
import com.solvolin.app.model.Provider;
import com.solvolin.app.model.ShopUserCommentModel;
import com.solvolin.app.utils.UserCar;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.CollectionActionRequest;
import com.solvolin.app.network.ShopDetailGiftRequest;
import com.solvolin.app.network.ShopDetailRequest;
import com.solvolin.app.network.ShopGradeRequest;
import com.solvolin.app.network.ShopTechUserContactRequest;
import com.solvolin.app.network.ShopUserCommentRequest;
import com.solvolin.app.network.SimpleRequest;
import com.solvolin.app.network.data.GradeData;
import com.solvolin.app.network.data.ShopDetailGift;
import com.solvolin.app.network.data.ShopDetailGiftData;
import com.solvolin.app.network.respond.RespondDataSimple;
import com.solvolin.app.network.respond.ResponedDataList;
import com.solvolin.app.utils.BitmapLoader;
import com.solvolin.app.utils.GlobalUser;
import com.solvolin.app.utils.GlobalVar;
import com.solvolin.app.utils.Preferences;
import com.solvolin.app.utils.ResultMap;
import com.solvolin.app.utils.Sysout;
import com.solvolin.app.widget.MoreAreaShareMenu;
import com.solvolin.app.widget.ScrollViewForSlider;
import com.solvolin.app.widget.ShopGoalDialog;
import com.solvolin.libs.selectimgpic.BitmapTransTools;
import com.solvolin.utils.LibraryUtils;
import com.solvolin.utils.ShowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class ShopDetailActivity extends BaseActivity implements View.OnClickListener {

	private Button mul;
	private View lresult3;
	/**
	 * Grade rows for ShopDetailFragment; getShopGadre resets it to an empty list and replaces it
	 * only when the server answer is OK.
	 */
	private ArrayList<GradeData> data;
	/**
	 * One fragment per tab, index 0 to 3 matching tab0 to tab3; null until initHomeView runs,
	 * which is why onClick checks isInitHome before using it.
	 */
	private Fragment[] fragments;
	/**
	 * Tab currently marked selected; starting at tab1 means the first changeView call clears
	 * tab1's selection.
	 */
	private View oldView;
	private View slide_container;
	private TextView tab0, tab1, tab2, tab3;
	private View starBtn;
	/**
	 * Consumer list from the shop detail answer, handed to ShopTechFragment.
	 */
	private List<ShopDetailRequest.Consumer> list;
	private Provider provider;
	/**
	 * Service list that the indices in selectList point into; rebuilt by getShopDetailGift.
	 */
	private List<ShopDetailGift> giftDetails;
	private ScrollViewForSlider scroll;
	private long providerId;
	public String label;
	public float creditrank;
	public int commentNum;
	/**
	 * Tab to open once loading finishes; 0 (the default when open is called without it) lets the
	 * caller's class decide.
	 */
	private int toIdx;
	/**
	 * Value from the contact request; any positive number is passed to the comment screen as true.
	 */
	private int has;
	/**
	 * Class name of the context that opened this screen, used by initHomeView to choose the first
	 * tab.
	 */
	private String to;
	private Fragment lastFragment;
	// Bobs the comment button up and down while the activity is alive
	private Handler textCommentHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (activityShow) {
				if (moveB) {
					// The offset climbs by 0.5 per tick until it reaches 10, then falls back to 0
					// and climbs again; at one tick per 50 ms each sweep takes 20 ticks, about one
					// second.
					move += 0.5;
					moveB = move < 10 ? true : false;
				} else {
					move -= 0.5;
					moveB = move <= 0 ? true : false;
				}
				// The offset is applied only after onResume has recorded a nonzero base Y, so the
				// button never jumps before layout.
				if (textCommentY > 0) {
					imgComment.setY(textCommentY + move);
				}
				// The handler reschedules itself, so the loop lasts until onDestroy sets
				// activityShow to false.
				textCommentHandler.sendEmptyMessageDelayed(0, 50);
			}
		};
	};
	/**
	 * Base Y of the comment button; 0 means it has not been measured yet.
	 */
	private float textCommentY;
	private float move = 0;
	private boolean moveB = true;
	private View imgShare;
	private View imgComment;
	private View bar;
	private boolean findIsShow = true;

	private MoreAreaShareMenu shareMenu;
	private ArrayList<String> imgUrlList;
	private String shareUrl;
	private String contentTitle;
	private boolean activityShow = true;
	private Bitmap bitmapShow = null;
	/**
	 * Set after a successful collection check so later resumes do not ask the server again.
	 */
	protected boolean hasChecked;
	/**
	 * Becomes true once the share menu has its data; until then a share click only shows a toast.
	 */
	private boolean isGetHand = false;

	private Handler handlerSetMenuData = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Runs after the logo thread finishes and picks the setData overload by whether the
			// shop has a non-empty description.
			String description = provider.description;
			if (description != null && description.length() > 0) {
				shareMenu.setData(contentTitle, shareUrl, bitmapShow,
						imgUrlList, description);
			} else {
				shareMenu.setData(contentTitle, shareUrl, bitmapShow,
						imgUrlList);

			}
			isGetHand = true;
		};
	};

	/**
	 * Needs provider to be set, so it is only called after the shop detail request succeeds; the
	 * logo is loaded off the main thread, scaled to 100 by 100, and delivered through
	 * handlerSetMenuData.
	 */
	private void setMenuData() {
		imgUrlList = new ArrayList<String>();
		imgUrlList.add("http://www.shop-app.example/car/image/" + provider.logo);
		shareUrl = "http://www.shop-app.example/CarPort/Share/provider_share_url/id/"
				+ providerId;
		contentTitle = provider.providerName;
		new Thread() {
			public void run() {
				if (imgUrlList.size() != 0) {
					bitmapShow = BitmapLoader.loadImageSync(
							ShopDetailActivity.this, imgUrlList.get(0));
					bitmapShow = BitmapTransTools.transImage(bitmapShow, 100,
							100);
				}
				handlerSetMenuData.sendEmptyMessage(0);
			};
		}.start();
	}

	/**
	 * SINGLE_TOP means that if this screen is already on top, onNewIntent reloads it instead of
	 * stacking a new one; "to" records the caller's class name.
	 */
	public static void open(Context context, long shopId, int toIdx) {
		Intent intent = new Intent(context, ShopDetailActivity.class);
		intent.putExtra("shopId", shopId);
		intent.putExtra("toIdx", toIdx);
		intent.putExtra("to", context.getClass().getName());
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	/**
	 * Without toIdx the extra is absent and onCreate reads 0, so the first tab is chosen from the
	 * caller's class.
	 */
	public static void open(Context context, long shopId) {
		Intent intent = new Intent(context, ShopDetailActivity.class);
		intent.putExtra("shopId", shopId);
		intent.putExtra("to", context.getClass().getName());
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		this.providerId = intent.getLongExtra("shopId", 0);
		this.toIdx = intent.getIntExtra("toIdx", 0);
		to = intent.getStringExtra("to");
		setContentView(R.layout.activity_shop_detail);

		slide_container = findViewById(R.id.slider_container);
		mul = (Button) findViewById(R.id.mul);
		lresult3 = findViewById(R.id.lresult3);
		starBtn = findViewById(R.id.starBtn);
		bar = findViewById(R.id.bar);
		starBtn.setOnClickListener(this);

		tab0 = (TextView) findViewById(R.id.tab0);
		tab1 = (TextView) findViewById(R.id.tab1);
		tab2 = (TextView) findViewById(R.id.tab2);
		tab3 = (TextView) findViewById(R.id.tab3);
		tab0.setOnClickListener(this);
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		tab3.setOnClickListener(this);
		tab0.setSelected(false);
		tab1.setSelected(false);
		tab2.setSelected(false);
		tab3.setSelected(false);
		mul.setOnClickListener(this);
		oldView = tab1;
		// Booking stays disabled until buttonSet sees at least one selected service.
		mul.setEnabled(false);

		disableBack(slide_container);
		// Asks the slider's grandparent not to intercept touch events, so swipes reach the slider
		// instead of the surrounding scroll.
		slide_container.getParent().getParent()
				.requestDisallowInterceptTouchEvent(true);
		scroll = (ScrollViewForSlider) findViewById(R.id.lresult2);
		scroll.setdisableView(slide_container);

		// Starts the loading chain, which ends in initHomeView.
		requestShopHome();

		imgShare = findViewById(R.id.imgShare);
		imgShare.setOnClickListener(this);
		imgComment = findViewById(R.id.imgComment);
		imgComment.setOnClickListener(this);

		shareMenu = new MoreAreaShareMenu(this);

		// Starts the bobbing loop after a 120 ms delay.
		textCommentHandler.sendEmptyMessageDelayed(0, 120);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only providerId is re-read; toIdx and "to" keep the values from the first launch.
		providerId = intent.getLongExtra("shopId", 0);
		requestShopHome();
	};

	protected void onResume() {
		super.onResume();
		if (App.IsLogin() && !hasChecked) {
			checkCollection();
		}
		// Polls every 100 ms until the button has a nonzero Y, then keeps that value as the
		// animation base.
		imgComment.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (textCommentY == 0) {
					textCommentY = imgComment.getY();
				}
				if (textCommentY == 0) {
					imgComment.postDelayed(this, 100);
				}
			}
		}, 100);

		// Refreshes "has" on every resume while logged in, so the comment screen gets the latest
		// value.
		if (App.IsLogin()) {
			ShopTechUserContactRequest request = new ShopTechUserContactRequest(
					providerId, true);
			request.request(new BaseClient.SimpleRequestHandler() {

				@Override
				public void onStart() {

				}

				@Override
				public void onSuccess(Object object) {
					ShopTechUserContactRequest.ContactRet ret = (ShopTechUserContactRequest.ContactRet) object;
					has = ret.has;
				}

				@Override
				public void onServerError(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					Sysout.out(new String(responseBody));
				}
			});
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		activityShow = false;
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		// Tabs, booking, collecting and commenting are ignored until initHomeView finishes;
		// sharing is handled by the second switch below regardless.
		if (isInitHome) {
			switch (vid) {
			case R.id.tab0:
				lresult3.setVisibility(View.GONE);
				changeView(v);
				switchFragment(fragments[0]);
				break;
			case R.id.tab1:
				lresult3.setVisibility(View.GONE);
				changeView(v);
				switchFragment(fragments[1]);
				break;
			case R.id.tab2:
				// tab2 is the only tab that shows lresult3; every other tab hides it.
				changeView(v);
				switchFragment(fragments[2]);
				lresult3.setVisibility(View.VISIBLE);
				break;
			case R.id.tab3:
				lresult3.setVisibility(View.GONE);
				changeView(v);
				switchFragment(fragments[3]);
				break;
			case R.id.mul:
				if (checkLogin()) {
					submit();
				}
				break;
			case R.id.starBtn:
				if (checkLogin()) {
					onCollect();
				}

				break;
			case R.id.imgComment:
				if (checkLogin()) {
					PublishCommentActivity.Params params = new PublishCommentActivity.Params(
							"" + provider.id, has > 0 ? true : false);
					PublishCommentActivity.open(this, params);
				}
				break;
			}
		}
		switch (v.getId()) {
		case R.id.imgShare:
			if (!isGetHand) {
				ShowToast.alertShortOfWhite(this, getResources().getString(
						R.string.addbitmap_show));
				return;
			}
			// A screenshot of the activity becomes the share menu's background.
			Bitmap bitmap = LibraryUtils.GetActivityBitmap(this);
			shareMenu.setBgBitmap(bitmap);
			shareMenu.showPopupWindow(bar);
			break;
		}
	}

	/**
	 * The total is the sum of present prices, e.g. two services at 30 and 20 give price and
	 * factPrice 50; no coupon is applied, and nothing opens when no service is selected.
	 */
	private void submit() {
		SubmitActivity.SubmitRequest req = new SubmitActivity.SubmitRequest();
		req.providerId = providerId;
		UserCar car = Preferences.getDefaultCar();
		// Integer.valueOf throws NumberFormatException if the model id is not numeric.
		if (car != null && car.getModelid() != null) {
			req.carTypeId = Integer.valueOf(car.getModelid());
		}
		req.couponsId = 0;
		req.couponsPrice = 0;
		req.token = GlobalUser.getUser().getToken();
		req.providerName = modelMain.getProviderName();
		req.address = modelMain.getProviderAddress();
		req.phone = modelMain.getTelephone();

		List<Map<String, Object>> listS = new ArrayList<Map<String, Object>>();
		float moneySum = 0;
		// Each entry is an index into giftDetails, kept in the order the user picked it.
		for (int i = 0; i < selectList.size(); i++) {
			int location = selectList.get(i);
			ShopDetailGift shopDetailGift = giftDetails.get(location);
			Map<String, Object> ser = new HashMap<String, Object>();
			ser.put("serviceId", shopDetailGift.id);
			ser.put("serviceName", shopDetailGift.service_name);
			ser.put("priceAgreement", shopDetailGift.getPresentprice());
			ser.put("priceOrigin", shopDetailGift.getOriginalprice());
			moneySum += shopDetailGift.getPresentprice();
			listS.add(ser);
		}
		req.price = moneySum;
		req.factPrice = moneySum;
		req.serviceJson = listS;

		if (listS.size() > 0) {
			SubmitActivity.open(this, req, null);
		}
	}

	private void buttonSet() {
		int len = selectList.size();
		if (len == 0) {
			mul.setEnabled(false);
		} else {
			mul.setEnabled(true);
		}
		// The label shows the selection count, e.g. two picks give "预约(2)".
		mul.setText("预约(" + len + ")");
	}

	/**
	 * When not logged in, opens the login screen and returns false so the caller skips its action.
	 */
	private boolean checkLogin() {
		if (App.IsLogin()) {
			return true;
		} else {
			LoginActivity.open(this);
			return false;
		}
	}

	private void changeView(View v) {
		oldView.setSelected(false);
		v.setSelected(true);
		oldView = v;
	}

	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}

	/**
	 * The progress dialog opened in onStart is closed in initHomeView at the end of the chain; a
	 * non-OK answer or a server error shows a toast and closes the screen.
	 */
	private void requestShopHome() {
		ShopDetailRequest request = new ShopDetailRequest(providerId);
		request.request(new BaseClient.SimpleRequestHandler() {

			@Override
			public void onStart() {
				showNetProcDiag();
			}

			@Override
			public void onSuccess(Object object) {
				ShopDetailRequest.ShopDetailData data = (ShopDetailRequest.ShopDetailData) object;
				if (data.isOK()) {
					list = data.consumer;
					provider = data.provider;

					SliderFragment.Model model = new SliderFragment.Model("0",
							provider.picture, provider.providerAddress, "",
							provider.providerName);
					// Clearing first means a reload through onNewIntent replaces the single slider
					// entry instead of adding a second one.
					models.clear();
					models.add(model);

					modelMain.setId((int) provider.id);
					modelMain.setCreditrank("" + provider.getCreditrank());
					modelMain.setDescription(provider.description);
					modelMain.setLatitude(provider.latitude);
					modelMain.setLongitude(provider.longitude);
					modelMain.setLogo(provider.logo);
					modelMain.setOpentime(provider.opentime);
					modelMain.setPicture(provider.picture);
					modelMain.setProviderAddress(provider.providerAddress);
					modelMain.setProviderName(provider.providerName);
					String tmp = provider.servicedescription;
					if (tmp != null && tmp.length() > 0) {
						// Semicolons become two spaces, e.g. "wash;wax" turns into "wash  wax".
						tmp = tmp.replace(";", "  ");
					}
					modelMain.setServicedescription(tmp);
					modelMain.setTelephone(provider.telephone);
					modelMain.setCommentPoint(provider.commentMarkPoint);
					modelMain.setDistance(provider.distance);

					// 请求商品
					requestProduct();

					// 设置分享信息
					setMenuData();
				} else {
					ShowToast.alertShortOfWhite(ShopDetailActivity.this,
							data.getErrMsg());
					finish();
				}
			}

			@Override
			public void onServerError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				String msg = new String(responseBody);
				Sysout.out(msg);
				ShowToast.alertShortOfWhite(ShopDetailActivity.this, "信息请求失败");
				finish();
			}
		});
	}

	private DetailMainFragment.Model modelMain = new DetailMainFragment.Model();

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Boxing the index as an Integer makes remove delete the matching value rather than
			// the element at that position, e.g. with [3] and what 3 the list becomes empty.
			Integer idx = msg.what;
			if (selectList.contains(idx)) {
				selectList.remove(idx);
			} else {
				selectList.add(idx);
			}
			buttonSet();
		}
	};

	private ArrayList<Integer> selectList = new ArrayList<Integer>();

	private List<SliderFragment.Model> models = new ArrayList<SliderFragment.Model>();
	private SliderFragment sliderFragment;
	private List<DetailShopAdapter.Model> listShop = new ArrayList<DetailShopAdapter.Model>();
	/**
	 * Set at the end of initHomeView; onClick ignores most views while it is false.
	 */
	private boolean isInitHome = false;

	/**
	 * Builds the tabs from everything the chain collected, shows the grade dialog and replaces any
	 * previous slider fragment.
	 */
	private void initHomeView() {
		closeNetProcDiag();

		fragments = new Fragment[] {
				ShopDetailFragment.newInstance(data, provider),
				ShopGradeFragment.newInstance(providerId, listComment, label,
						creditrank, commentNum),
				ShopServiceFragment.newInstance(giftDetails, handler, provider),
				ShopTechFragment.newInstance(list) };

		new ShopGoalDialog(this, provider.getCreditrank(),
				provider.commentMarkPoint).show();

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (sliderFragment != null) {
			ft.remove(sliderFragment);
		}
		sliderFragment = SliderFragment.newInstance(models, listShop);
		// commitAllowingStateLoss keeps the commit from throwing if the chain finishes after the
		// activity state has been saved.
		ft.replace(R.id.slider_container, sliderFragment).commitAllowingStateLoss();
		isInitHome = true;

		// toIdx 1 to 3 opens that tab; larger values select no tab; 0 opens tab2 when called from
		// MyCoupenActivity and tab0 otherwise.
		if (toIdx > 0) {
			switch (toIdx) {
			case 1:
				onClick(tab1);
				break;
			case 2:
				onClick(tab2);
				break;
			case 3:
				onClick(tab3);
				break;
			default:
				break;
			}
		} else {
			if (to.equals(MyCoupenActivity.class.getName())) {
				onClick(tab2);
			} else {
				onClick(tab0);
			}
		}
	}

	public void switchFragment(Fragment fragment) {
		// Choosing the fragment already shown does nothing; otherwise the previous one is removed
		// before the new one is added or shown.
		if (!fragment.equals(lastFragment)) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();

			if (lastFragment != null) {
				transaction.remove(lastFragment);
			}

			if (!fragment.isAdded()) {
				transaction.add(R.id.fragment_container, fragment);
			} else {
				transaction.show(fragment);
				fragment.setUserVisibleHint(true);

			}
			// The transaction is not committed when isDestory is set, yet lastFragment is still
			// updated.
			if (!isDestory) {
				transaction.commitAllowingStateLoss();
			}
			lastFragment = fragment;
		}
	}

	private List<DetailCommentAdapter.Model> listComment = new ArrayList<DetailCommentAdapter.Model>();

	private void requestComment() {
		ShopUserCommentRequest request = new ShopUserCommentRequest(providerId
				+ "");
		// Asks for a page size of 3 comments.
		request.putParam("pageSize", "3");
		request.request(new BaseClient.SimpleRequestHandler() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(Object object) {
				// Every outcome ends in getShopGadre, so the chain continues even when comments
				// fail.
				listComment.clear();
				ShopUserCommentRequest.ShopUserCommentRet result = (ShopUserCommentRequest.ShopUserCommentRet) object;
				if ("0".equals(result.getErrCode())) {
					label = result.data.label;
					creditrank = result.data.creditrank;
					commentNum = result.data.commentNum;
					List<ShopUserCommentModel> list = result.data.list;
					for (int i = 0; i < list.size(); i++) {
						ShopUserCommentModel model = list.get(i);
						
						String nick;
						// Falls back to the consumer number when the name is empty.
						if (TextUtils.isEmpty(model.consumerName)) {
							nick = model.consumerNumber;
						} else {
							nick = model.consumerName;
						}
						ArrayList<String> listsl = new ArrayList<String>();
						if (!TextUtils.isEmpty(model.image)) {
							// Image names are comma separated, e.g. "a.jpg,b.jpg" gives two
							// entries.
							String[] split = model.image.split(",");
							for (String s : split) {
								listsl.add(s);
							}
						}
						
						DetailCommentAdapter.Model model2 = new DetailCommentAdapter.Model(
								model.consumerIcon, model.serviceProductName,
								(float) model.markpoint, nick, ""
										+ model.createTime, model.content,
								listsl);
						model2.label = model.label;
						listComment.add(model2);
					}
					getShopGadre();
				} else {
					ShowToast.alertShortOfWhite(ShopDetailActivity.this,
							"获取商户评价失败，原因 : " + result.getErrMsg());
					getShopGadre();
				}

			}

			@Override
			public void onServerError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ShowToast.alertShortOfWhite(ShopDetailActivity.this, "网络异常");
				getShopGadre();
			}
		});

	}

	/**
	 * Collected state last reported by the server in checkCollection.
	 */
	private boolean star = false;

	private void onCollect() {
		// The button flips before the request, and the new state decides add or remove; a server
		// error flips it back.
		starBtn.setSelected(!starBtn.isSelected());
		CollectionActionRequest request = new CollectionActionRequest(
				starBtn.isSelected() ? CollectionActionRequest.ACTION_ADD : CollectionActionRequest.ACTION_REMOVE, providerId + "");
		request.request(new BaseClient.SimpleRequestHandler() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(Object object) {
				RespondDataSimple result = (RespondDataSimple) object;
				if (result.isOK()) {
					if (starBtn.isSelected()) {
						ShowToast.alertShortOfWhite(ShopDetailActivity.this,
								"收藏成功");
					} else {
						ShowToast.alertShortOfWhite(ShopDetailActivity.this,
								"取消收藏");
					}
					// True when the current state differs from the one the server reported, e.g.
					// star true and the user uncollects, giving false XOR true, which is true.
					GlobalVar.collectionChanged = starBtn.isSelected() ^ star;
				}
			}

			@Override
			public void onServerError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ShowToast.alertShortOfWhite(ShopDetailActivity.this,
						"网络错误，收藏操作失败");
				starBtn.setSelected(!starBtn.isSelected());
			}
		});
	}

	private void checkCollection() {
		CollectionActionRequest request = new CollectionActionRequest(CollectionActionRequest.ACTION_CHECK,
				providerId + "");
		request.request(new BaseClient.SimpleRequestHandler() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(Object object) {
				RespondDataSimple result = (RespondDataSimple) object;
				if (result.isOK()) {
					// Sets both the button and star from the same "collect" flag, so star is the
					// baseline for later toggles.
					starBtn.setSelected(result.getBooleanItem("collect"));
					hasChecked = true;
					star = result.getBooleanItem("collect");
				}
			}

			@Override
			public void onServerError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Sysout.out(new String(responseBody));
			}
		});
	}

	private void requestProduct() {
		SimpleRequest request = new SimpleRequest(
				"http://www.shop-app.example/car/products/appList", SimpleRequest.TYPE_LIST);
		request.addParm("providerId", providerId);
		request.request(new BaseClient.SimpleRequestHandler() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(Object object) {
				listShop.clear();
				ResponedDataList result = (ResponedDataList) object;
				// Every outcome goes on to getShopDetailGift.
				if (!"0".equals(result.getErrCode())) {
					ShowToast.alertShortOfWhite(ShopDetailActivity.this,
							"获取商户商品失败，原因 : " + result.getErrMsg());
					getShopDetailGift();
				} else {
					if (result.data != null) {
						for (int i = 0; i < result.getList().list.size(); i++) {
							@SuppressWarnings("unchecked")
							Map<String, Object> item = (Map<String, Object>) result
									.getList().list.get(i);
							DetailShopAdapter.Model model = new DetailShopAdapter.Model(
									"http://www.shop-app.example/car/image/"
											+ ResultMap
													.getString(item, "pic"),
									"￥0.00", ResultMap.getString(item, "title"));
							listShop.add(model);
						}
					}
					getShopDetailGift();
				}
			}

			@Override
			public void onServerError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				listShop.clear();
				getShopDetailGift();
			}
		});
	}

	private void getShopDetailGift() {
		// Clearing the services and the selection together keeps indices from an earlier load from
		// pointing into the new list; buttonSet then disables booking.
		giftDetails = new ArrayList<ShopDetailGift>();
		selectList.clear();
		buttonSet();

		ShopDetailGiftRequest request = new ShopDetailGiftRequest(providerId);
		request.request(new BaseClient.SimpleRequestHandler() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(Object object) {
				ShopDetailGiftData data = (ShopDetailGiftData) object;
				List<ShopDetailGift> shopDetailGifts = data.data;
				if (shopDetailGifts != null) {
					giftDetails.addAll(shopDetailGifts);
				}
				// Runs on success and on error alike, so a missing service list still reaches the
				// comment step.
				requestComment();
			}

			@Override
			public void onServerError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				String msg = new String(responseBody);
				Sysout.out(msg);
				requestComment();
			}
		});
	}

	private void getShopGadre() {
		// Starts empty so initHomeView always gets a list even if the grade request fails.
		data = new ArrayList<GradeData>();

		ShopGradeRequest request = new ShopGradeRequest(providerId + "");
		request.request(new BaseClient.SimpleRequestHandler() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(Object object) {
				ShopGradeRequest.GradeReturn gradeReturn = (ShopGradeRequest.GradeReturn) object;
				if (gradeReturn.isOK()) {
					data = gradeReturn.data;
				}
				// Called on both outcomes; this is the end of the loading chain.
				initHomeView();
			}

			@Override
			public void onServerError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				initHomeView();
			}
		});

	}
}
