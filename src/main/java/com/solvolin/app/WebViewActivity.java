/*
 * Hosts a web page in a WebView, with its title and the option to share taken from the intent
 * extras. Every navigation goes through shouldOverrideUrlLoading. Links whose query holds integer
 * location and mark values open a native detail screen through readParme1 and gotoActivity. Other
 * links on the first page's host get the user id added through OtherUtils.withIdQuery, and links
 * on other hosts load unchanged. Each finished page records its URL and title for the share menu
 * and the WeChat share request. A JavaScript alert becomes a native dialog and sets canFinish,
 * after which the back button and key release close the activity instead of going back in history.
 */
package com.solvolin.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.solvolin.app.utils.GlobalUser;
import com.solvolin.app.utils.OtherUtils;
import com.solvolin.app.utils.Preferences;
import com.solvolin.app.widget.MoreAreaShareMenu;
import com.solvolin.utils.LibraryUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;

public class WebViewActivity extends BaseActivity implements View.OnClickListener{
	
	private WebView browser;
	private String url;
	private String title;
	private boolean isOpenShare;
	private View backButton;
	private TextView textTitile;
	private View noData;
	/**
	 * 0 means no stored user; any other value is added to URLs on the base host.
	 */
	private long id = 0;
	/**
	 * Host of the URL the activity was opened with; later links are compared with it in
	 * isBaseHost.
	 */
	private String baseHost;
	private IWXAPI wxApi;
	
	//前端数据
	private String shareUrl = "";  //分享链接
	private String contentTitle; //分享标题
	private boolean canFinish = false; //是确定提示框，还是返回
	
	/**
	 * Opens the page with sharing turned off.
	 */
	public static void open(Context context, String url, String title) {
        open(context, url, title, false);
    } 
	
	public static void open(Context context, String url, String title, boolean isOpenShare) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("isOpenShare", isOpenShare);
		context.startActivity(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		if (url != null) {
			baseHost = Uri.parse(url).getHost();
		}
		title = intent.getStringExtra("title");
		// Titles longer than 8 characters are cut, e.g. a 10-character title keeps its first 8.
		if (title != null && title.length() > 8) {
			title = title.substring(0, 8);
		}
		isOpenShare = intent.getBooleanExtra("isOpenShare", false);
		GlobalUser globalUser = Preferences.getUser();
		if (globalUser != null) {
			id = Long.parseLong(globalUser.getId());
		}
		
		setContentView(R.layout.discount_layout);
		textTitile = (TextView) findViewById(R.id.text_title);
		browser = (WebView) findViewById(R.id.webView1);
		backButton = findViewById(R.id.nav_left_btn);
		shareButton = findViewById(R.id.imgShare);
		bar = findViewById(R.id.bar);
		noData = findViewById(R.id.noData);
		noData.setVisibility(View.GONE);
		findViewById(R.id.btn_refresh).setOnClickListener(this);
		
		if (title != null && title.length() >= 1) {
			textTitile.setText(title);
		} else {
			textTitile.setText("违章查询");
		}
		
		browser.setBackgroundColor(0);
		browser.getSettings().setJavaScriptEnabled(true);
		browser.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		browser.getSettings().setDomStorageEnabled(true);
		
		browser.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// about:blank is neither loaded nor handled, because true is still returned below.
				if (!url.equals("about:blank")) {
					
					// An app link opens a native screen in place of loading the page.
					if (readParme1(url)) {
						gotoActivity();
					} else {
						// Keeping the latest URL lets the refresh button reload this page rather
						// than the first one.
						WebViewActivity.this.url = url;
						// The id is added only on the base host, so links to other hosts never
						// carry it.
						if (id == 0 || !isBaseHost(url)) {
							browser.loadUrl(url);
						} else {
							browser.loadUrl(OtherUtils.withIdQuery(url, id));
						}
					}
				}
				// Returning true stops the WebView's own load, so every page load happens through
				// the loadUrl calls above.
				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Overwritten on every finished page, so a share always uses the most recently
				// loaded page.
				shareUrl = url; //获取url
				contentTitle = view.getTitle(); //网页的标题
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// The error view with the refresh button replaces the page until btn_refresh is
				// tapped.
				browser.setVisibility(View.GONE);
				noData.setVisibility(View.VISIBLE);
			}

		});
		
		browser.setWebChromeClient(new WebChromeClient() {
			
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				builder.setMessage(message);
				builder.show();
				canFinish = true;
				// The page's alert is dismissed at once while the native dialog stays open;
				// canFinish makes the next back action close the activity.
				result.cancel();
				return true;
			}
			
		});
		
		// No host check here, because baseHost was taken from this same URL.
		if (id == 0) {
			browser.loadUrl(url);
		} else {
			browser.loadUrl(OtherUtils.withIdQuery(url, id));
		}
		backButton.setOnClickListener(this);
		
		// Without the flag the share button is hidden and shareMenu stays null.
		if (isOpenShare) {
			shareButton.setOnClickListener(this);
			shareMenu = new MoreAreaShareMenu(this);
			bitmapShow = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
			bitmapUrls = new ArrayList<String>();
			bitmapUrls.add("http://www.carshop.example/Public/images/logo.png");
		} else {
			shareButton.setVisibility(View.GONE);
		}
		
		builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		// A null listener means OK only dismisses the dialog.
		builder.setPositiveButton("确定", null);
	}
	
	@Override
	protected Integer finishBtn() {
		return null;
	}
	
	/**
	 * Index 1 shares to the timeline; any other value sends to a chat session.
	 */
	public void onItemClick(int index) {
		wechatShar(index);
	}
	
	private MoreAreaShareMenu shareMenu;
	private ArrayList<String> bitmapUrls;
	private Bitmap bitmapShow = null;
	private View shareButton;
	private View bar;
	
	private void wechatShar(int flag){
		
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "车有问题  问车博士";
		msg.description = contentTitle;
		msg.setThumbImage(bitmapShow);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the request's transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = flag == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		wxApi.sendReq(req);
		
    }
	
	private AlertDialog.Builder builder;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_left_btn: {
			// After a JavaScript alert the activity closes even if the page has history.
			if (canFinish) {
				finish();
			} else if (browser.canGoBack()) {
				browser.goBack();
			} else {
				finish();
			}
		} break;
		case R.id.btn_refresh: {
			// Reloads the latest URL with the same id rule as link loading, then hides the error
			// view.
			if (id == 0 || !isBaseHost(url)) {
				browser.loadUrl(url);
			} else {
				browser.loadUrl(OtherUtils.withIdQuery(url, id));
			}
			noData.setVisibility(View.GONE);
			browser.setVisibility(View.VISIBLE);
		}
		break;
		
		case R.id.imgShare: { 
			shareMenu.setData(contentTitle, shareUrl, bitmapShow, bitmapUrls);
			// A capture of the current screen becomes the share menu's background, and the menu is
			// anchored to the bar view.
			Bitmap bitmap = LibraryUtils.GetActivityBitmap(this);
			shareMenu.setBgBitmap(bitmap);
			shareMenu.showPopupWindow(bar);
		} break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Once canFinish is set, releasing any key finishes, not only Back.
		if (canFinish) {
			finish();
		} else if(keyCode == KeyEvent.KEYCODE_BACK && browser.canGoBack()) {
			browser.goBack();
		} else {
			return super.onKeyUp(keyCode, event);
		}
		return true;
	}
	
	/**
	 * Compares hosts ignoring case, and returns false if either side is missing, e.g. before any
	 * URL was set.
	 */
	private boolean isBaseHost(String target) {
		if (baseHost == null || target == null) {
			return false;
		}
		return baseHost.equalsIgnoreCase(Uri.parse(target).getHost());
	}
	
	/**
	 * A single instance reused for each link; readParme1 overwrites its fields and gotoActivity
	 * reads them.
	 */
	private WebActionMode mode = new WebActionMode();
	
	public class WebActionMode {
		public int location = 0; //要跳转的页面类型
		public int area = 0;
		public int mark = 0; // 详细页面使用的id
		public int post = 0;
	}
	
    /**
     * Splits on every '?', then on '&' and '='; pairs without '=' are skipped and a later
     * duplicate key wins. Example: "p?location=1&mark=5&post=2" gives location 1, mark 5, post 2
     * and returns true. location and mark must both be present integers; post is optional and
     * keeps its old value when absent or not a number.
     */
    private boolean readParme1(String str) {
		String[] strArray = str.split("[?]");
		if (strArray.length < 2) {
			return false;
		}
		HashMap<String, String> hashMap = new HashMap<String, String>();
		for (int i = 1; i < strArray.length; i++) {
			String[] secondStr = strArray[i].split("&");
			for (int j = 0; j < secondStr.length; j++) {
				String[] thirdStr = secondStr[j].split("=");
				if (thirdStr.length >= 2) {
					hashMap.put(thirdStr[0], thirdStr[1]);
				}
			}
		}
		boolean ret = false;
		if (hashMap.containsKey("location") && hashMap.containsKey("mark")) {
			try {
				mode.location = Integer.parseInt(hashMap.get("location"));
				mode.mark = Integer.parseInt(hashMap.get("mark"));
			} catch (NumberFormatException e) {
				return false;
			}
			try {
				// A missing post makes parseInt receive null, which throws and is caught here.
				mode.post = Integer.parseInt(hashMap.get("post"));
			} catch (Exception e) {
				
			}
			ret = true;
		}
		return ret;
	}
	
    /**
     * location 1 opens a shop with mark and post, 2 a technician, and 3 a shop service; 0 or any
     * other value opens nothing, and the link is not loaded either.
     */
    private void gotoActivity() {
    	switch (mode.location) {
		case 0: {
			
		} break;
		case 1: {
			ShopDetailActivity.open(this, mode.mark, mode.post);
		} break;
		case 2: {
			TechnicianDetailActivity.open(this, mode.mark);
		} break;
		case 3: {
			ShopServiceDetailActivity.open(this, mode.mark, null);
		} break;
		default:
			break;
		}
    }
	
}
