/*
 * Shows one provider's detail screen and lets the user order its services, save it as a favourite,
 * comment on it or share it. The provider id and the preselected service ids come from the
 * launching Intent. A chain of requests then loads the data, and each success callback starts the
 * next: requestShopHome, requestProduct, requestComment, getShopGadre, requestService. Only the
 * last step builds the slider and the four tab fragments, sets loaded and clicks tab2; until then
 * onClick ignores every click. The favourite state, the contact flag and the share-menu bitmap are
 * fetched alongside this chain.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.adapter.DetailCommentAdapter;
import com.solvolin.app.adapter.DetailServiceAdapter;
import com.solvolin.app.adapter.DetailShopAdapter;
import com.solvolin.app.fragment.DetailMainFragment;
import com.solvolin.app.fragment.DetailServiceFragment;
import com.solvolin.app.fragment.ShopDetailFragment;
import com.solvolin.app.fragment.ShopGradeFragment;
import com.solvolin.app.fragment.ShopTechFragment;
import com.solvolin.app.fragment.SliderFragment;
import com.solvolin.app.model.Provider;
import com.solvolin.app.model.ShopUserCommentModel;
import com.solvolin.app.utils.UserCar;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.CollectionActionRequest;
import com.solvolin.app.network.ShopDetailRequest;
import com.solvolin.app.network.ShopGradeRequest;
import com.solvolin.app.network.ShopTechUserContactRequest;
import com.solvolin.app.network.ShopUserCommentRequest;
import com.solvolin.app.network.SimpleRequest;
import com.solvolin.app.network.data.GradeData;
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
import com.solvolin.libs.selectimgpic.BitmapTransTools;
import com.solvolin.utils.LibraryUtils;
import com.solvolin.utils.ShowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Shared fields such as id, provider, modelMain and the lists are written by the request callbacks
 * and read later by click handlers and fragment factories, so most of them are only meaningful
 * once loaded is true.
 */
public class DetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Both are set in setMenuData and read by handlerSetMenuData when it fills the share menu.
	 */
	private String shareUrl;
	private String contentTitle;

	/**
	 * Read from the "id" extra with a default of 0 and replaced in onNewIntent; every request in
	 * the chain is keyed on it.
	 */
	private long id;
	private View bar;
	private ScrollViewForSlider scroll;
	
	/**
	 * Filled by the contact request when the user is logged in, otherwise left at 0; the comment
	 * button passes has > 0 to PublishCommentActivity.
	 */
	private int has;
	private LinearLayout layoutBtn;
	private Provider provider;
	/**
	 * Set to this in onCreate and handed to SubmitActivity.open and
	 * DetailServiceFragment.newInstance.
	 */
	private Context context;
	
	/**
	 * ss must be a comma-separated list of numeric service ids, or an empty string for none,
	 * because onCreate calls length() on it and isChecked parses each part with Integer.valueOf.
	 */
	public static void open(Context context, long pro_id, int serviceId, MapActivity.Model model, String ss) {
		Intent it = new Intent(context, DetailActivity.class);
		it.putExtra("id", pro_id);
		it.putExtra("forService", serviceId);
		it.putExtra("mapModel", model);
		it.putExtra("ser", ss);
		it.putExtra("to", context.getClass().getName());
		context.startActivity(it);
	}

	/**
	 * Returns the live list that onCreate fills, not a copy.
	 */
	public List<String> getServiceIdList() {
		return listServiceId;
	}

	/**
	 * Indexes 0 to 3 match tab0 to tab3. The array stays null until requestService succeeds, and
	 * the loaded guard in onClick keeps the tabs from reading it earlier.
	 */
	private Fragment[] fragments;
	/**
	 * Holds the fragment currently in fragment_container; switchFragment removes it before showing
	 * the next one.
	 */
	private Fragment lastFragment;
	private View viewContainer;
	private View imgShare;
	private View slide_container;
	/**
	 * Flat row list built by toRenders; the order button sums the rows whose isChecked flag is
	 * set.
	 */
	private List<DetailServiceAdapter.Render> renders;
	
	public List<DetailServiceAdapter.Render> getRenders() {
		return renders;
	}


	/**
	 * Starts as the Intent's model, which may be null, and is replaced once the shop detail loads.
	 */
	private MapActivity.Model mapModel;
	

	public MapActivity.Model getMApModel (){
		return mapModel;
	}
	
	/*
	 * *将列表结构转化为扁平结构
	 */
	
	private void toRenders() {
		// Each group with at least one service gives a separator row followed by one row per
		// service. Type 1 services become TYPE_CARE rows with up to three "key:value" details from
		// packageList; all other types become TYPE_MAIN rows with empty details. For example, a
		// packageList of {brand: X, grade: ""} gives the details ["brand:X", "", ""].
		renders = new ArrayList<DetailServiceAdapter.Render>();
		for(DetailServiceAdapter.Model model : listService) {
			// A group with no services adds nothing, not even its separator.
			if(model.getService().size() > 0) {
				renders.add(new DetailServiceAdapter.Render(model.getId(), model.getServiceName(), 0, 0, DetailServiceAdapter.TYPE_SEPARATOR, "", "", "" ,0, false));
			
				for(DetailServiceAdapter.Model.Col col : model.getService()) {
					
					if(col.getType() == 1) {
						String[] detail = {"", "", ""};
						
						if(col.getPackageList() != null) {
							int i = 0;
							for(Map.Entry<String, String> entry : col.getPackageList().entrySet()) {
								// only the first three package entries are shown
								if(i >= detail.length) {
									break;
								}
								// An empty value leaves a blank slot but still uses up one of the
								// three.
								if(entry.getValue().length() > 0) {
									detail[i] = entry.getKey() + ":" + entry.getValue();
								} else {
									detail[i] = "";
								}
								i ++;
							}
						}
						// A row starts checked when its serviceId appears among the ids the caller
						// passed in "ser".
						if(isChecked(col.getServiceId())) {
							renders.add(new DetailServiceAdapter.Render(col.getId(), col.getServiceName(), col.getPriceAgreement(), col.getPriceOrigin(), DetailServiceAdapter.TYPE_CARE, detail[0], detail[1], detail[2], col.getServiceId(), true));
						} else {
							renders.add(new DetailServiceAdapter.Render(col.getId(), col.getServiceName(), col.getPriceAgreement(), col.getPriceOrigin(), DetailServiceAdapter.TYPE_CARE, detail[0], detail[1], detail[2], col.getServiceId(), false));
						}
					} else {
						if(isChecked(col.getServiceId())) {
							renders.add(new DetailServiceAdapter.Render(col.getId(), col.getServiceName(), col.getPriceAgreement(), col.getPriceOrigin(), DetailServiceAdapter.TYPE_MAIN, "", "", "" ,col.getServiceId(),  true));
						} else {
							renders.add(new DetailServiceAdapter.Render(col.getId(), col.getServiceName(), col.getPriceAgreement(), col.getPriceOrigin(), DetailServiceAdapter.TYPE_MAIN, "", "", "" ,col.getServiceId(),  false));
						}
					}
				}
			
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// forService defaults to -1 and is only passed on to DetailServiceFragment.
		id = getIntent().getLongExtra("id", 0);
		forService = getIntent().getIntExtra("forService", -1);
		
		String tmp = getIntent().getStringExtra("ser");
		
		
		
		// For example, "12,5" splits into listServiceId ["12", "5"], which isChecked later
		// compares with each service's id.
		if(tmp.length() > 0) {
			Sysout.out("service id = " + tmp);
			String[] sers = tmp.split(",");
			listServiceId.clear();
			for(int i=0; i < sers.length;i++) {
				listServiceId.add(sers[i]);
			}
		}
		
		
		
		// locBtn checks this for null; requestShopHome later overwrites it with a model built from
		// the loaded provider.
		mapModel = (MapActivity.Model) getIntent().getSerializableExtra("mapModel");
		
		
		context = this;
		setContentView(R.layout.activity_shop_detail);
		bar = findViewById(R.id.bar);
		viewContainer = findViewById(R.id.container_ddd);
		slide_container = findViewById(R.id.slider_container);
		
		findViewById(R.id.imgComment).setOnClickListener(this);
		starBtn = findViewById(R.id.starBtn);
		starBtn.setOnClickListener(this);

		tab0 = (TextView) findViewById(R.id.tab0);
		tab0.setOnClickListener(this);
		tab1 = (TextView) findViewById(R.id.tab1);
		tab1.setOnClickListener(this);
		tab2 = (TextView) findViewById(R.id.tab2);
		tab2.setOnClickListener(this);
		tab3 = (TextView) findViewById(R.id.tab3);
		tab3.setOnClickListener(this);
		
		
		// All tabs start unselected; tab2 is selected from code once requestService finishes.
		tab0.setSelected(false);
		tab1.setSelected(false);
		tab2.setSelected(false);
		tab3.setSelected(false);

		layoutBtn = (LinearLayout) findViewById(R.id.lresult3);

		disableBack(findViewById(R.id.slider_container));

		// Asks the slider's grandparent and its ancestors not to intercept touches, so that swipes
		// inside the slider are not taken over by the enclosing scroll.
		findViewById(R.id.slider_container).getParent().getParent().requestDisallowInterceptTouchEvent(true);
		
		

		scroll = (ScrollViewForSlider) findViewById(R.id.lresult2);
				
		scroll.setdisableView(slide_container);
		
		
		
		//提交订单
		findViewById(R.id.mul).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ordering needs a logged-in user; otherwise the login screen opens instead.
				if(App.IsLogin()) {
					SubmitActivity.SubmitRequest request = new SubmitActivity.SubmitRequest();
					
					request.providerId = id;
					
					UserCar car = Preferences.getDefaultCar();
					
					// The car type is only set when a default car with a model id exists; the
					// model id string is parsed as an integer.
					if(car != null && car.getModelid() != null) {
						request.carTypeId = Integer.valueOf(car.getModelid());
					}
					
					request.couponsId = 0;
					request.couponsPrice = 0;
					
					request.token = GlobalUser.getUser().getToken();
					// modelMain is filled by requestShopHome, so these values are only the
					// provider's after the load chain has run.
					request.providerName = modelMain.getProviderName();
					request.address = modelMain.getProviderAddress();
					request.phone = modelMain.getTelephone();
					List<Map<String, Object>> serviceList = new ArrayList<Map<String, Object>>();
					float moneySum = 0;
					
					// For example, two checked rows priced 30 and 45.5 give moneySum 75.5. Because
					// coupons are zero, price and factPrice are the same.
					for(int i = 0; i < renders.size(); i++) {
						
						if(renders.get(i).isChecked()) {
							Map<String, Object> ser = new HashMap<String, Object>();
							ser.put("serviceId", renders.get(i).getServiceId());
							// The name is sent with the first package detail appended, after the
							// oil-brand label prefix is removed from that detail.
							ser.put("serviceName", renders.get(i).getName() + " " + renders.get(i).getDetail1().replace("机油品牌:", ""));
							ser.put("priceAgreement", renders.get(i).getPrice());
							ser.put("priceOrigin", renders.get(i).getOldPrice());
							moneySum += renders.get(i).getPrice();
							serviceList.add(ser);
						}
					}
					
					request.price = moneySum;
					request.factPrice = moneySum;
					
					request.serviceJson = serviceList;
					
					
					
					
					// If no row is checked, nothing happens and no message is shown.
					if(serviceList.size() > 0) {
						SubmitActivity.open(context, request, null);
					}
				} else {
					LoginActivity.open(DetailActivity.this);
				}
			}
		});
		

		// Starts the load chain; the fragments and the order button appear only after it
		// completes.
		request();

		imgShare = findViewById(R.id.imgShare);
		imgShare.setOnClickListener(this);
		// Must exist before setMenuData's handler calls shareMenu.setData.
		shareMenu = new MoreAreaShareMenu(this);

		
		// The contact flag is only fetched for a logged-in user; otherwise has stays 0.
		if(App.IsLogin()) {
			ShopTechUserContactRequest request = new ShopTechUserContactRequest(id, true);
			
			request.request(new BaseClient.SimpleRequestHandler() {
				public void onSuccess(Object object) {
					ShopTechUserContactRequest.ContactRet ret = (ShopTechUserContactRequest.ContactRet)object;
					DetailActivity.this.has = ret.has;		
				}
				
				public void onStart() {
					
				}
				
				@Override
				public void onServerError(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {				
					Sysout.out(new String(responseBody));
				}
			});		
		}
	}

	private Bitmap bitmapShow = null;
	private MoreAreaShareMenu shareMenu;
	private boolean isGetHand = false;
	/**
	 * Created as a field of the activity, so it runs on the main thread and can touch the share
	 * menu after the loader thread finishes. It uses the overload with a description only when
	 * provider.description is non-empty. isGetHand then unlocks the share button.
	 */
	private Handler handlerSetMenuData = new Handler() {
			public void handleMessage(Message msg) {
				
				String description = provider.description;
				if(description != null && description.length() > 0) {
					shareMenu.setData(contentTitle, shareUrl, bitmapShow, imgUrlList, description);
				} else {
					shareMenu.setData(contentTitle, shareUrl, bitmapShow, imgUrlList);
				}
				isGetHand = true;
			};
	};
	private ArrayList<String> imgUrlList;

	/**
	 * Builds the logo image URL, the share URL for this id and the title. A background thread then
	 * loads the logo synchronously, scales it to 100 by 100 and signals the handler. Because
	 * exactly one URL is added, the size check always passes.
	 */
	private void setMenuData() {
		imgUrlList = new ArrayList<String>();
		imgUrlList.add("http://www.carservice.example/car/image/" + provider.logo);
		shareUrl = "http://www.carservice.example/CarPort/Share/provider_share_url/id/" + id;
		contentTitle = provider.providerName;
		
		new Thread() {
			public void run() {
				if (imgUrlList.size() != 0) {
					bitmapShow = BitmapLoader.loadImageSync(DetailActivity.this, imgUrlList.get(0));
					bitmapShow = BitmapTransTools.transImage(bitmapShow, 100, 100);
				}
				handlerSetMenuData.sendEmptyMessage(0);
			}
		}.start();
	}
	
	
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Only the id is re-read. forService, listServiceId and the Intent's map model are kept,
		// and the chain reruns without the progress dialog or resetting loaded.
		id = intent.getLongExtra("id", 0);
		
		requestShopHome();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The favourite state is checked at most once per activity after it succeeds. A user who
		// logs in later still gets the check on the next resume.
		if(App.IsLogin() && !hasChecked) {
			checkCollection();
		}
	}

	/**
	 * False while the load chain runs; onClick ignores every click until requestService sets it.
	 */
	private boolean loaded = false;
	
	/**
	 * Clicking the current tab again does nothing. The previous fragment is removed rather than
	 * hidden, so the show() branch only runs for a fragment that is still attached. When isDestory
	 * is set, nothing is committed, but lastFragment is still updated. commitAllowingStateLoss
	 * lets the commit go through even after the state has been saved.
	 */
	public void switchFragment(Fragment cur){
		if(!cur.equals(lastFragment)){
			Sysout.out("switchFragment!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			
			if(lastFragment != null) {
				transaction.remove(lastFragment);
			}
			
			
			if(!cur.isAdded()) {
				transaction.add(R.id.fragment_container, cur);
			} else {
				transaction.show(cur);
			}
			
			if(!isDestory) {
				transaction.commitAllowingStateLoss();
			}
			
			lastFragment = cur;
		}
	}

	private View lastView;
	private TextView tab0;
	private TextView tab1;
	private TextView tab2;
	private TextView tab3;
	
	/**
	 * The whole switch is inside the loaded guard, so the share, favourite and comment buttons are
	 * also inert until the data has loaded.
	 */
	public void onClick(View v) {
		if(loaded) {
			switch(v.getId()) {
			case R.id.tab1:
				if(lastView != null) {
					lastView.setSelected(false);
				}
				lastView = v;
				
				switchFragment(fragments[1]);
				v.setSelected(true);					
				// The order bar is shown only on the service tab, tab2, and hidden on every other
				// tab.
				layoutBtn.setVisibility(View.GONE);
				
				tab1.setSelected(true);
				tab2.setSelected(false);
				tab3.setSelected(false);
				
				break;
				
			case R.id.tab2:
				if(lastView != null) {
					lastView.setSelected(false);
				}
				
				switchFragment(fragments[2]);
				v.setSelected(true);

				lastView = v;

				if(!loaded) {
					layoutBtn.setVisibility(View.GONE);
				} else {
					layoutBtn.setVisibility(View.VISIBLE);
				}
				tab1.setSelected(false);
				tab2.setSelected(true);
				tab3.setSelected(false);
				
				break;
				
			case R.id.tab3:
				if(lastView != null) {
					lastView.setSelected(false);
				}
				
				switchFragment(fragments[3]);
				v.setSelected(true);	
				lastView = v;
				
				layoutBtn.setVisibility(View.GONE);
				
				tab1.setSelected(false);
				tab2.setSelected(false);
				tab3.setSelected(true);
				
				break;
				
			case R.id.imgShare:
				// Sharing waits until handlerSetMenuData has filled the menu; until then only a
				// toast is shown.
				if(!isGetHand) {
					ShowToast.alertShortOfWhite(this, getResources().getString(R.string.addbitmap_show));
					return;
				}
				
				// A snapshot of the current screen becomes the popup's background.
				Bitmap bitmap = LibraryUtils.GetActivityBitmap(this);
				shareMenu.setBgBitmap(bitmap);
				shareMenu.showPopupWindow(bar);
				break;
			
			case R.id.tab0:
				if(lastView != null) {
					lastView.setSelected(false);
				}
				lastView = v;
				switchFragment(fragments[0]);
				v.setSelected(true);
				layoutBtn.setVisibility(View.GONE);
				break;
				
			case R.id.starBtn:
				if(checkLogin()) {
					onStar();
				}
				break;
				
			case R.id.imgComment:
				if(checkLogin()) {
					// Passes the provider id as a string, plus whether the contact request
					// reported has greater than 0.
					PublishCommentActivity.Params params = new PublishCommentActivity.Params(provider.id + "", has > 0 ? true : false);
					
					PublishCommentActivity.open(this, params);
				}
				break;
				
			case R.id.locBtn:
				if(mapModel != null) {
					// MapActivity takes a list, so the single model is wrapped in a one-element
					// list.
					MapActivity.open(this, new ArrayList<MapActivity.Model>() {
						{
							add(mapModel);
						}
					}, -1, "商家地图");
				}
				break;
			}
		}
	}

	/**
	 * Returns false after opening the login screen, so callers simply skip their action.
	 */
	private boolean checkLogin() {
		if(!App.IsLogin()) {
			LoginActivity.open(this);
			return false;
		}
		
		return true;
	}

	private View starBtn;
	
	
	
	/**
	 * The star is toggled at once, and the new state decides between ADD and REMOVE. A server
	 * error toggles it back. collectionChanged is the current state XOR star, the state the server
	 * reported. For example, with star true, removing gives true and adding it back gives false.
	 */
	private void onStar() {
		starBtn.setSelected(starBtn.isSelected() ? false : true);
		CollectionActionRequest request = new CollectionActionRequest(starBtn.isSelected() ? CollectionActionRequest.ACTION_ADD : CollectionActionRequest.ACTION_REMOVE, String.valueOf(id));
		
		request.request(new BaseClient.SimpleRequestHandler() {
			public void onSuccess(Object object) {
				RespondDataSimple result = (RespondDataSimple) object;
				
				if(result.isOK()) {
					if(starBtn.isSelected()) {
						ShowToast.alertShortOfWhite(DetailActivity.this, "收藏成功");
					} else {
						ShowToast.alertShortOfWhite(DetailActivity.this, "取消收藏");
					}
					
					GlobalVar.collectionChanged = (starBtn.isSelected() ^ star);
				}
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onServerError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ShowToast.alertShortOfWhite(DetailActivity.this, "网络错误，收藏操作失败");
				starBtn.setSelected(starBtn.isSelected() ? false : true);
			}
		});
	}

	private boolean hasChecked = false;
	
	/**
	 * On success this sets the star button and the baseline star. hasChecked is set only when the
	 * result is OK, so a failed check is tried again on the next onResume.
	 */
	private void checkCollection() {
		CollectionActionRequest request = new CollectionActionRequest(CollectionActionRequest.ACTION_CHECK, String.valueOf(id));
		request.request(new BaseClient.SimpleRequestHandler() {
			@Override
			public void onSuccess(Object object) {
				RespondDataSimple result = (RespondDataSimple) object;
				
				if(result.isOK()) {
					starBtn.setSelected(result.getBooleanItem("collect"));
					hasChecked = true;
					star = result.getBooleanItem("collect");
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
	
	/**
	 * Hides the order bar and shows the progress dialog, which requestShopHome's callbacks close.
	 */
	private void request() {
		loaded = false;
		layoutBtn.setVisibility(View.GONE);
		showNetProcDiag();
		requestShopHome();
	}

	private int forService;

	/*
	 * *注释:
	 * 详情
	 */
	private void requestShopHome() {
		// On success this copies the provider into modelMain and the slider model, then starts
		// requestProduct and the share-menu load side by side. When the result is not OK it shows
		// the error and finishes the activity. A server error only closes the dialog, so the chain
		// stops and loaded stays false.
		ShopDetailRequest request = new ShopDetailRequest(id);
		
		request.request(new BaseClient.SimpleRequestHandler() {
			@Override
			public void onSuccess(Object object) {
				closeNetProcDiag();
				ShopDetailRequest.ShopDetailData data = (ShopDetailRequest.ShopDetailData)object;
				if(data.isOK()) {
					list = data.consumer;
					provider = data.provider;
					
					SliderFragment.Model model = new SliderFragment.Model("0", provider.picture, provider.providerAddress, "", provider.providerName);
							models.clear();
							models.add(model);
							
							modelMain.setId((int)provider.id);
							modelMain.setCreditrank(provider.getCreditrank() + "");
							modelMain.setDescription(provider.description);
							modelMain.setLatitude(provider.latitude);
							modelMain.setLongitude(provider.longitude);
							modelMain.setLogo(provider.logo);
							modelMain.setOpentime(provider.opentime);
							modelMain.setPicture(provider.picture);
							modelMain.setProviderAddress(provider.providerAddress);
							modelMain.setProviderName(provider.providerName);
							
							String tmp = provider.servicedescription;
							
							// For example, "wash;wax" becomes "wash  wax".
							if(tmp.length() > 0) {
								tmp = tmp.replace(";", "  ");
							}
							
							modelMain.setServicedescription(tmp);
							modelMain.setTelephone(provider.telephone);
							modelMain.setCommentPoint(provider.commentMarkPoint);
							modelMain.setDistance(provider.distance);
					
					// The distance is shown with one decimal. For example, 1234 becomes 12.34,
					// which rounds to 12 and is divided by 10 to give "1.2km".
					mapModel = new MapActivity.Model(modelMain.getId(), modelMain.getLatitude(), modelMain.getLongitude(), modelMain.getProviderName(), modelMain.getCommentPoint(), Math.round(modelMain.getDistance() / 100.0f) / 10f + "km", modelMain.getProviderAddress(), "http://www.carservice.example/car/image/" + modelMain.getLogo());
							
					requestProduct();
					setMenuData();
					
				} else {
					ShowToast.alertShortOfWhite(DetailActivity.this, data.getErrMsg());
					finish();
				}
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onServerError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				closeNetProcDiag();
				
			}
		});
	}

	private void requestProduct() {
		// An error code of "0" means success. Each product becomes a slider item with a fixed
		// "￥0.00" price text, then requestComment runs. Any failure shows a toast and stops the
		// chain.
		SimpleRequest request = new SimpleRequest("http://www.carservice.example/car/products/appList", SimpleRequest.TYPE_LIST);
		request.addParm("providerId", id);
		
		request.request(new BaseClient.SimpleRequestHandler() {
			@Override
			public void onServerError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ShowToast.alertShortOfWhite(DetailActivity.this, "网络异常");
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onSuccess(Object object) {
				// Cleared before parsing, so a repeated load does not duplicate items.
				listShop.clear();
				ResponedDataList result = (ResponedDataList)object;
				
				if("0".equals(result.getErrCode())) {
					for(int i = 0 ; i < result.getList().list.size(); i++) {
						Map<String, Object> item =	(Map<String, Object>) result.getList().list.get(i);
						DetailShopAdapter.Model model= new DetailShopAdapter.Model("http://www.carservice.example/car/image/" + ResultMap.getString(item, "pic"), "￥0.00", ResultMap.getString(item, "title"));
						listShop.add(model);
					}
					requestComment();
				} else {
					ShowToast.alertShortOfWhite(DetailActivity.this, "获取商户商品失败，原因 : " + result.getErrMsg());
				}
			}
		});
	}
	/*
	 * ********************
	 * 获取用户评论
	 */
	private List<String> listServiceId = new ArrayList<String>();
	/**
	 * The favourite state the server reported in checkCollection, used as the baseline for
	 * collectionChanged.
	 */
	private boolean star = false;
	/**
	 * label, creditrank and commentNum are filled by requestComment and passed to
	 * ShopGradeFragment.
	 */
	public String label;
	public float creditrank;
	public int commentNum;
	
	/**
	 * Stores the summary fields and converts each comment into an adapter model, then continues
	 * with getShopGadre. Any failure shows a toast and stops the chain.
	 */
	private void requestComment() {
		ShopUserCommentRequest requestComment = new ShopUserCommentRequest(id + "");
		
		requestComment.request(new BaseClient.SimpleRequestHandler() {
			@Override
			public void onServerError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ShowToast.alertShortOfWhite(DetailActivity.this, "网络异常");
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onSuccess(Object object) {
				listComment.clear();
				ShopUserCommentRequest.ShopUserCommentRet result = (ShopUserCommentRequest.ShopUserCommentRet)object;
				if("0".equals(result.getErrCode())) {
					
					label = result.data.label;
					commentNum = result.data.commentNum;
					creditrank = result.data.creditrank;
					//(comments【list】【consumerName 为null 的时候取  consumerNumber】；  creditrank；label【标签】；commentNum【评论数】）
					List<ShopUserCommentModel> list = result.data.list;
					for(int i=0; i < list.size(); i++) {
						ShopUserCommentModel model11 = list.get(i);
						String nick = "";
						
						// A comment without a consumer name shows the consumer number instead.
						if(TextUtils.isEmpty(model11.consumerName)) {
							nick = model11.consumerNumber;
						} else {
							nick = model11.consumerName;
						}
						
						ArrayList<String> imageList = new ArrayList<String>();
						// Splitting an empty string gives one empty element, so a comment without
						// images still gets a list with one empty URL.
						String[] urls = model11.image.split(",");
						for (String url : urls) {
							imageList.add(url);
						}
						
						DetailCommentAdapter.Model model = new DetailCommentAdapter.Model(model11.consumerIcon, model11.serviceProductName, (float)model11.markpoint, nick, model11.createTime + "", model11.content, imageList);
						model.label = model11.label;
						listComment.add(model);
					}
					getShopGadre();
				} else {
					ShowToast.alertShortOfWhite(DetailActivity.this, "获取商户评价失败，原因 : " + result.getErrMsg());
				}
			}
		});
	}

	/*
	 * *************************
	 * 获取商户服务
	 */
	
	private void requestService() {
		// Parses each group and its services, builds the renders, then creates the slider and the
		// four tab fragments. Finally it marks the screen as loaded and opens the service tab.
		SimpleRequest request = new SimpleRequest("http://www.carservice.example/car/providerproducts/appList", SimpleRequest.TYPE_LIST);
		request.addParm("providerId", id);
		
		request.request(new BaseClient.SimpleRequestHandler() {
			@Override			
			public void onServerError(int statusCode, Header[] headers,	byte[] responseBody, Throwable error) {
				ShowToast.alertShortOfWhite(DetailActivity.this, "网络异常");
			}
			
			@Override
			public void onStart() {
				
			}
			@Override
			public void onSuccess(Object object) {
				listService.clear();
				ResponedDataList result = (ResponedDataList)object;
				
				if("0".equals(result.getErrCode())) {
					int gay = 0;
					for(int i = 0 ; i < result.getList().list.size(); i++) {
						Map<String, Object> item =	(Map<String, Object>) result.getList().list.get(i);
						DetailServiceAdapter.Model model= new DetailServiceAdapter.Model();
						model.setId(ResultMap.getInt(item, "id"));
						model.setServiceName(ResultMap.getString(item, "serviceName"));
						List<Object> service = (List<Object>) ((Map<String, Object>)result.getList().list.get(i)).get("service");
						
						List<DetailServiceAdapter.Model.Col> listCol = new ArrayList<DetailServiceAdapter.Model.Col>();
						listCol.clear();
						model.setService(listCol);
						
						for(int j=0; j < service.size(); j++) {
							Map<String, Object> items =	(Map<String, Object>) service.get(j);
							DetailServiceAdapter.Model.Col col = new DetailServiceAdapter.Model.Col();
							col.setId(ResultMap.getInt(items, "id"));
							col.setPriceAgreement(ResultMap.getFloat(items, "priceAgreement"));
							col.setPriceOrigin(ResultMap.getFloat(items, "priceOrigin"));
							col.setProviderId(ResultMap.getInt(items, "providerId"));
							col.setServiceId(ResultMap.getInt(items, "serviceId"));
							col.setServiceName(ResultMap.getString(items, "serviceName"));
							col.setType(ResultMap.getInt(items, "type"));
							// packageList arrives as a JSON string and is parsed into a string
							// map; toRenders allows it to be null.
							Map<String, String> packageList = new Gson().fromJson(ResultMap.getString(items, "packageList"), new TypeToken<Map<String, String>>(){}.getType());
							if(col.getType() == 0) {
								gay ++;
							}
							col.setPackageList(packageList);
							model.getService().add(col);
						}
						listService.add(model);
					}
					Sysout.out(" 有:" + gay);
					toRenders();
					
					Sysout.out("this serviceid33333 = " + forService);
					
					getSupportFragmentManager().beginTransaction().replace(R.id.slider_container, SliderFragment.newInstance(models, listShop)).commitAllowingStateLoss();
					// The array order must match the tab indexes that onClick uses.
					fragments = new Fragment[] {ShopDetailFragment.newInstance(data, provider),
							ShopGradeFragment.newInstance(id, listComment, label, creditrank, commentNum),
							DetailServiceFragment.newInstance(context, id, forService, modelMain),
							ShopTechFragment.newInstance(list)};
					viewContainer.setVisibility(View.VISIBLE);
					
					loaded = true;
					layoutBtn.setVisibility(View.VISIBLE);
					// This works only because loaded was set just above; otherwise onClick would
					// ignore the click.
					tab2.performClick();
					
				} else {
					ShowToast.alertShortOfWhite(DetailActivity.this, "获取商户服务失败，原因 : " + result.getErrMsg());
				}
			}
		});		
	}

	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}

	private List<DetailShopAdapter.Model> listShop = new ArrayList<DetailShopAdapter.Model>();
	
	/**
	 * Consumers from the shop detail response, passed to ShopTechFragment.
	 */
	private List<ShopDetailRequest.Consumer> list;
	private List<DetailCommentAdapter.Model> listComment = new ArrayList<DetailCommentAdapter.Model>();
	private List<SliderFragment.Model> models = new ArrayList<SliderFragment.Model>();
	private List<DetailServiceAdapter.Model> listService = new ArrayList<DetailServiceAdapter.Model>();
	private DetailMainFragment.Model modelMain = new DetailMainFragment.Model();
	/**
	 * Each id string is parsed with Integer.valueOf, and comparing the Integer with an int unboxes
	 * it, so the values are compared. The scan is linear and stops at the first match.
	 */
	private boolean isChecked(int id) {
		boolean result = false;
		
		for(int i = 0; i < listServiceId.size(); i++) {
		Sysout.out("this id = " + id + ";that id = " + listServiceId.get(i) );
			if(Integer.valueOf(listServiceId.get(i)) == id) {
				Sysout.out("bingo this id = " + id + ";that id = " + listServiceId.get(i) );
				result = true;
				break;
			}
		}
		
		return result;
	}

	/**
	 * Reset to an empty list before each grade request and replaced only on an OK result; passed
	 * to ShopDetailFragment.
	 */
	private ArrayList<GradeData> data;
	
	/**
	 * Either result continues to requestService, so a failed grade request never stops the screen
	 * from loading; data just stays empty.
	 */
	private void getShopGadre() {
		data = new ArrayList<GradeData>();
		new ShopGradeRequest(id + "").request(new BaseClient.SimpleRequestHandler() {
			
			@Override
			public void onSuccess(Object obj) {
				ShopGradeRequest.GradeReturn gradeReturn = (ShopGradeRequest.GradeReturn)obj;
				if(gradeReturn.isOK()) {
					 data = gradeReturn.data;
				}
				requestService();
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onServerError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				requestService();
			}
		});
		
	}
}
