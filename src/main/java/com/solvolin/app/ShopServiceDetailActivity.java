/*
 * Shows one shop service offer with its price, validity dates, shop details and an HTML
 * description, and lets the user start an order for it. The offer and shop arrive either as Gson
 * JSON extras or, when a nonzero id is passed, from a ShopServiceDetailRequest started in
 * initView. initView configures the WebView and its JavaScript bridge. initData then fills the
 * views, loads the HTML and builds the map entry. Once a page finishes loading, injected script
 * narrows wide images and reports the new height back through webCon, which resizes the WebView.
 * Paying hands a one-service SubmitRequest to SubmitActivity, and finish returns to the shop page
 * unless that page launched this one.
 */
package com.solvolin.app;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvolin.app.adapter.MyCoupenAdapter;
import com.solvolin.app.model.Provider;
import com.solvolin.app.utils.UserCar;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.ShopServiceDetailRequest;
import com.solvolin.app.network.data.ShopDetailGift;
import com.solvolin.app.network.data.ShopServiceDetailData;
import com.solvolin.app.utils.GlobalUser;
import com.solvolin.app.utils.OtherUtils;
import com.solvolin.app.utils.Preferences;
import com.solvolin.app.widget.CarStarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class ShopServiceDetailActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Sets sideslipping to true only after ACTION_UP and to false while pressing or moving;
	 * returning false leaves the WebView free to handle the same touch.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			sideslipping = false;
			break;
		case MotionEvent.ACTION_UP:
			sideslipping = true;
			break;
		case MotionEvent.ACTION_MOVE:
			sideslipping = false;
			break;

		default:
			break;
		}

		return false;
	}

	/**
	 * Zero means the offer data came in as extras; any other value makes initView fetch it.
	 */
	private long id;
	private ShopDetailGift detailGift;// 服务
	private WebView webView1;
	private TextView textOther, textValidDate, title, address, price_origin, price_discount;
	private Provider provider;

	private CarStarView env_rating;
	/**
	 * Source of the ResizeImages script, injected again after every page load.
	 */
	private String js1;
	/**
	 * Passed unchanged to SubmitActivity; only set when opened through the id variant of open.
	 */
	private MyCoupenAdapter.Model model;
	/**
	 * Built in initData and used by the address click, so it stays null until data is shown.
	 */
	private MapActivity.Model mapModel;
	/**
	 * Class name of the launching context, checked in finish.
	 */
	private String to;
	int post = 0;

	/**
	 * Opens by service id only, so the screen must fetch the offer and shop itself.
	 */
	public static void open(Context context, long id, MyCoupenAdapter.Model model) {
		Intent intent = new Intent(context, ShopServiceDetailActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("model", new Gson().toJson(model));
		intent.putExtra("to", context.getClass().getName());
		context.startActivity(intent);
	}

	/**
	 * The id extra is absent here, so onCreate reads 0 and renders the given data at once.
	 */
	public static void open(Context context, ShopDetailGift detailGift, Provider provider) {
		Intent intent = new Intent(context, ShopServiceDetailActivity.class);
		intent.putExtra("detailGift", new Gson().toJson(detailGift));
		intent.putExtra("provider", new Gson().toJson(provider));
		intent.putExtra("to", context.getClass().getName());
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		id = intent.getLongExtra("id", 0);
		String json = intent.getStringExtra("detailGift");
		to = intent.getStringExtra("to");
		// With the id variant these extras are absent; Gson returns null for a null string, so
		// detailGift and provider stay null until the request succeeds.
		detailGift = new Gson().fromJson(json, ShopDetailGift.class);
		json = intent.getStringExtra("provider");
		provider = new Gson().fromJson(json, Provider.class);
		json = intent.getStringExtra("model");
		if (json != null) {
			model = new Gson().fromJson(json, MyCoupenAdapter.Model.class);
		}
		setContentView(R.layout.activity_shop_service_detail);
		webView1 = (WebView) findViewById(R.id.webView1);

		env_rating = (CarStarView) findViewById(R.id.env_rating);
		textOther = (TextView) findViewById(R.id.textOther);
		textValidDate = (TextView) findViewById(R.id.textValidDate);
		title = (TextView) findViewById(R.id.title);
		address = (TextView) findViewById(R.id.address);
		price_origin = (TextView) findViewById(R.id.price_origin);
		price_discount = (TextView) findViewById(R.id.price_discount);
		webView1.setOnTouchListener(this);

		findViewById(R.id.pay_btn).setOnClickListener(this);
		price_origin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// initView runs before initData so the WebView client and bridge exist before any HTML is
		// loaded.
		initView();
		if (id == 0)
			initData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The model extra is not re-read here, so model keeps its value from the earlier intent.
		id = intent.getLongExtra("id", 0);
		String json = intent.getStringExtra("detailGift");
		to = intent.getStringExtra("to");
		detailGift = new Gson().fromJson(json, ShopDetailGift.class);
		json = intent.getStringExtra("provider");
		provider = new Gson().fromJson(json, Provider.class);
		initView();
		if (id == 0) {
			// The progress dialog is closed in onPageFinished once the HTML has loaded.
			showNetProcDiag();
			initData();
		}
	}

	private void initData() {
		// Loads the process HTML 500 ms later; its page-finished callback then closes the dialog
		// and runs the resize script.
		webView1.postDelayed(new Runnable() {
			@Override
			public void run() {
				webView1.loadData(detailGift.process, "text/html;charset=UTF-8", null);
			}
		}, 500);
		if (detailGift.remark != null)
			textOther.setText(detailGift.remark);
		// The date line is set only when both dates exist, as "start至end".
		if (detailGift.startdate != null && detailGift.enddate != null) {
			textValidDate.setText(detailGift.startdate + "至" + detailGift.enddate);
		}
		title.setText(provider.providerName);
		env_rating.setStar(provider.getCreditrank());
		address.setText(provider.providerAddress);
		// Both prices are formatted by OtherUtils.doubleDot2 behind a yuan sign; the original
		// price is shown struck through.
		price_origin.setText("￥" + OtherUtils.doubleDot2(detailGift.getOriginalprice()));
		price_discount.setText("￥" + OtherUtils.doubleDot2(detailGift.getPresentprice()));
		// The provider id is narrowed to int, and the distance gets a "km" suffix, e.g. distance
		// 3.456 gives the doubleDot2 text followed by "km".
		mapModel = new MapActivity.Model((int) provider.id, provider.latitude, provider.longitude, provider.providerName,
				provider.commentMarkPoint, OtherUtils.doubleDot2(provider.distance) + "km", provider.providerAddress,
				"http://www.carshop.example/car/image/" + provider.logo);
		// The click listener is attached only here, so an address click always finds mapModel set.
		address.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address:
			ArrayList<MapActivity.Model> list = new ArrayList<MapActivity.Model>();
			list.add(mapModel);
			MapActivity.open(this, list, -1, "商家地图");
			break;
		case R.id.pay_btn:

			onPay();

			break;
		}
	}

	private void onPay() {
		// A user who is not logged in is sent to login and no order is built.
		if (!App.IsLogin()) {
			LoginActivity.open(this);
		} else {

			SubmitActivity.SubmitRequest submitRequest = new SubmitActivity.SubmitRequest();// 提交
			submitRequest.providerId = provider.id;

			UserCar car = Preferences.getDefaultCar();// 车型

			if (car != null && car.getModelid() != null) {
				// Integer.valueOf throws NumberFormatException if the default car's model id is
				// not numeric.
				submitRequest.carTypeId = Integer.valueOf(car.getModelid());
			}
			// No coupon is applied, so nothing is deducted.
			submitRequest.couponsId = 0;// 优惠券id
			submitRequest.couponsPrice =// 优惠券抵扣金额
					0;
			submitRequest.token = GlobalUser.getUser().getToken();
			submitRequest.providerName = provider.providerName;// 商家名称
			submitRequest.address = provider.providerAddress;// 商家地址
			submitRequest.phone = provider.telephone; // 商家电话

			List<Map<String, Object>> serviceList = new ArrayList<Map<String, Object>>();
			// Holds a single service, so the total equals its present price: a present price of
			// 88.0 gives price and factPrice of 88.0.
			float moneySum = 0;
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("serviceId", detailGift.id); // 服务ID
			map.put("serviceName", detailGift.service_name); // 服务名
			map.put("priceAgreement", detailGift.getPresentprice()); // 服务优惠价格
			map.put("priceOrigin", detailGift.getOriginalprice()); // 服务原价
			moneySum += detailGift.getPresentprice();
			serviceList.add(map);

			submitRequest.price = moneySum;// 约定金额
			submitRequest.factPrice = moneySum;// 实付金额
			submitRequest.serviceJson = serviceList;// 服务数组

			SubmitActivity.open(this, submitRequest, model);
		}
	}

	@Override
	public void finish() {
		// Unless ShopDetailActivity launched this screen, that shop's page is opened (with 2)
		// before closing, so going back lands on it; nothing opens if provider is still null.
		if (!ShopDetailActivity.class.getName().equals(to) && provider != null) {
			ShopDetailActivity.open(this, provider.id, 2);
		}
		super.finish();
	}

	@SuppressLint("JavascriptInterface")
	private void initView() {
		// 缩小超宽图片，并按缩小后的高度重设webview高度
		js1 = "function ResizeImages() {"
				+ "maxH=document.body.scrollHeight;"
				+ "total=0;" // 记录图片缩小后减少的高度
				+ "h=document.body.clientHeight;"
				+ "w=document.body.clientWidth;"
				+ " var myimg,oldwidth;"
				+ "var maxwidth=w-20 ;" // 图片最大宽度
				+ "for(i=0;i <document.images.length;i++){"
				+ "myimg = document.images[i];" // 遍历每个图片
				+ "if(myimg.width > maxwidth){" // 图片的宽度超过了最大宽度
				+ "total+=myimg.height;"
				+ "oldwidth = myimg.width;"
				+ "myimg.width = maxwidth;"
				+ "total-=myimg.height;"
				+ "}" + "}" + "myObj.setWebH(maxH-total);}";

		// ResizeImages narrows each image wider than the body width minus 20 and sums the height
		// lost, then reports scrollHeight minus that sum, e.g. 1000 with one image going from 400
		// to 300 tall reports 900.
		WebSettings settings = webView1.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setDomStorageEnabled(true);
		WebSettings wSet = webView1.getSettings();
		wSet.setDefaultTextEncodingName("UTF-8");

		webView1.setBackgroundColor(0);
		webView1.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// The bridge name must match the "myObj" used at the end of js1.
		webView1.addJavascriptInterface(new webCon(this), "myObj");
		webView1.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.equals("about:blank")) {
					try {
						Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						viewIntent.addCategory(Intent.CATEGORY_BROWSABLE);
						startActivity(viewIntent);
					} catch (ActivityNotFoundException e) {
					}
				}

				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				closeNetProcDiag();
				// The function must be defined before the second call invokes it, so these two
				// loads stay in this order.
				webView1.loadUrl("javascript:" + js1);
				webView1.loadUrl("javascript:ResizeImages()");
			}

		});

		webView1.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

				return super.onJsConfirm(view, url, message, result);
			}

		});
		// On success the ShopServiceDetailData is turned into a ShopDetailGift by a Gson round
		// trip, which copies fields whose JSON names match, before initData renders it.
		if (id != 0) {

			ShopServiceDetailRequest request = new ShopServiceDetailRequest(id);
			request.request(new BaseClient.SimpleRequestHandler() {
				@Override
				public void onSuccess(Object object) {
					ShopServiceDetailRequest.ShopServiceDetailRet ret = (ShopServiceDetailRequest.ShopServiceDetailRet) object;
					if (ret.isOK()) {
						ShopServiceDetailData data = ret.data;
						provider = ret.provider;
						String tmp = new Gson().toJson(data);
						detailGift = new Gson().fromJson(tmp, ShopDetailGift.class);
						initData();
					}
				}

				@Override
				public void onStart() {
					showNetProcDiag();

				}

				@Override
				public void onServerError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// On a server error only the dialog is closed; nothing is shown to the user.
					closeNetProcDiag();
				}
			});
		}

	}

	/**
	 * JavaScript bridge object; its methods run off the UI thread, which is why setWebH posts the
	 * layout change to the WebView.
	 */
	public class webCon {

		private int h = 0;
		private Context context = null;

		public webCon(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public void setWebH(final double h1) {
			// The reported height is treated as dp and turned into pixels for the layout params.
			this.h = OtherUtils.dip2px(context, (float) h1);
			webView1.post(new Runnable() {

				@Override
				public void run() {
					ViewGroup.LayoutParams params = webView1.getLayoutParams();
					// Without existing layout params, new ones are made with match-parent width.
					if (params == null)
						params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
					else
						params.height = h;
					webView1.setLayoutParams(params);

				}
			});

		}
	}

	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}
}
