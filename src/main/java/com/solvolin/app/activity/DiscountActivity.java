/*
 * Shows a promotion page in a WebView. First ActionUrlRequest fetches a list of URLs for the
 * action given at launch, and the entry at the launch position is loaded, with the user's id added
 * as a query when a user is stored. Any link tapped inside the page opens in WebViewActivity
 * instead. Each finished page records its URL and title for WeChat sharing. errType records
 * whether the URL request or the page load failed, and the refresh button repeats only the step
 * that failed.
 */
package com.solvolin.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.solvolin.app.BaseActivity;
import com.solvolin.app.R;
import com.solvolin.app.WebViewActivity;
import com.solvolin.app.network.ActionUrlRequest;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.utils.GlobalUser;
import com.solvolin.app.utils.OtherUtils;
import com.solvolin.app.utils.Preferences;
import com.solvolin.app.widget.WeiXinShareMenu;
import com.solvolin.utils.LibraryUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

import org.apache.http.Header;

/**
 * 热点活动页面
 *
 */
public class DiscountActivity extends BaseActivity implements
		View.OnClickListener, WeiXinShareMenu.OnShareItemClickListener {

	private WebView webview;
	private View noData, backButton;
	private ActionUrlRequest request;
	private int position;
	private TextView title;
	private View shareButton;
	private WeiXinShareMenu shareMenu;
	private View bar;
	private String url;

	/**
	 * 1 after the URL request fails, 2 after the page itself fails to load; the refresh button
	 * chooses its retry from this value.
	 */
	private int errType;
	private String contentTitle;
	/**
	 * 0 means no user was found; any other value is appended as a query, so url plus id 42 loads
	 * url + "?id=42" (url + "&id=42" when url already has a query).
	 */
	private long id = 0;

	/**
	 * @param mContext
	 *            context
	 * @param mAction
	 *            地址类型
	 * @param position
	 *            url结果中的地址的位置
	 */
	public static void open(Context mContext, String mAction, int position) {
		Intent intent = new Intent(mContext, DiscountActivity.class);
		intent.putExtra("UrlType", mAction);
		intent.putExtra("pos", position);
		mContext.startActivity(intent);
	}

	/**
	 * Created, and the app registered, on every share in wechatShar.
	 */
	private IWXAPI wxApi;
	private String shareUrl = "";

	/**
	 * Shared by newRequest in onCreate and by the refresh() retry, so both paths fill the page the
	 * same way.
	 */
	private BaseClient.SimpleRequestHandler requestHandler = new BaseClient.SimpleRequestHandler() {

		@Override
		public void onStart() {
			showNetProcDiag();
		}

		@SuppressLint("SetJavaScriptEnabled")
		@Override
		public void onSuccess(Object obj) {
			closeNetProcDiag();
			ActionUrlRequest.ActionUrlResult t = (ActionUrlRequest.ActionUrlResult) obj;
			// Either OK form is accepted; the page is loaded only when a value list is present,
			// and position must be a valid index into it.
			if (t.isOK() || t.isOKSendMessage()) {
				List<ActionUrlRequest.ActionValue> value = t.getValue();
				if (value != null) {
					ActionUrlRequest.ActionValue actionValue = value.get(position);
					String url = actionValue.url;
					DiscountActivity.this.url = url;
					if (id == 0)
						webview.loadUrl(url);
					else
						webview.loadUrl(OtherUtils.withIdQuery(url, id));
				}
			}
		}

		@Override
		public void onServerError(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			closeNetProcDiag();
			errType = 1;
			webview.setVisibility(View.GONE);
			noData.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Decoded once in onCreate and used as the thumbnail of every WeChat share.
	 */
	private Bitmap bitmapShow = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent mIntent = getIntent();
		position = mIntent.getIntExtra("pos", 0);
		String action = mIntent.getStringExtra("UrlType");
		setContentView(R.layout.discount_layout);
		title = (TextView) findViewById(R.id.text_title);
		webview = (WebView) findViewById(R.id.webView1);
		backButton = findViewById(R.id.nav_left_btn);
		shareButton = findViewById(R.id.imgShare);
		bar = findViewById(R.id.bar);
		noData = findViewById(R.id.noData);

		noData.setVisibility(View.GONE);
		View btn_refresh = findViewById(R.id.btn_refresh);
		btn_refresh.setOnClickListener(this);

		shareMenu = new WeiXinShareMenu(this);
		shareMenu.setOnItemClickListener(this);

		backButton.setOnClickListener(this);
		shareButton.setVisibility(View.GONE);

		title.setText("热点活动");

		// The request starts before the user id is read and before the WebView is set up; the
		// handler reads id and url only when its callback runs.
		request = new ActionUrlRequest(this, action);
		request.newRequest(requestHandler);

		bitmapShow = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon);

		GlobalUser user = Preferences.getUser();
		if (user != null) {
			id = Long.parseLong(user.getId());
		}

		initWebView();
	}

	@SuppressWarnings("deprecation")
	private void initWebView() {
		webview.setBackgroundColor(0);
		webview.getSettings().setJavaScriptEnabled(true);
		/**
		 * 设置是否允许通过 javascript 打开新窗口
		 */
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		/**
		 * 设置是否使用 localStorage.
		 */
		webview.getSettings().setDomStorageEnabled(true);
		/**
		 * 设置缓存模式：不使用缓存.
		 */
		webview.getSettings()
				.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true for every URL keeps this WebView on the first page; each link
				// except about:blank opens in WebViewActivity titled "活动详情".
				if (!url.equals("about:blank")) {
					WebViewActivity.open(DiscountActivity.this, url, "活动详情",
							true);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The page URL and title saved here become the link and description of a later
				// WeChat share.
				shareUrl = url;
				DiscountActivity.this.url = url;
				contentTitle = view.getTitle();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				errType = 2;
				webview.setVisibility(View.GONE);
				noData.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	protected Integer finishBtn() {
		// Returns null; this screen handles nav_left_btn itself in onClick so it can go back in
		// web history first.
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_left_btn:
			if (webview.canGoBack()) {
				webview.goBack();
			} else {
				onBackPressed();
			}
			break;
		case R.id.btn_refresh:
			if (errType == 2) {
				// The id is added only if it is missing: with id 42, a url ending in "id=42" is
				// reloaded as is.
				if (id == 0 || url.endsWith("id=" + id))
					webview.loadUrl(url);
				else
					webview.loadUrl(OtherUtils.withIdQuery(url, id));
			} else {
				request.refresh();
			}
			noData.setVisibility(View.GONE);
			webview.setVisibility(View.VISIBLE);
			break;
		case R.id.imgShare:
			Bitmap bitmap = LibraryUtils.GetActivityBitmap(this);
			shareMenu.setBitmap(bitmap);
			shareMenu.showPopupWindow(bar);
			break;
		}

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = false;
		// The back key also steps back through web history before leaving the screen; other keys
		// are not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webview.canGoBack()) {
				webview.goBack();
			} else {
				onBackPressed();
			}
			handled = true;
		}
		return handled;
	}

	@Override
	public void onItemClick(int type) {
		wechatShar(type);
	}

	private void wechatShar(int type) {
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		WXWebpageObject webpageObject = new WXWebpageObject();
		webpageObject.webpageUrl = shareUrl;
		WXMediaMessage msg = new WXMediaMessage(webpageObject);
		msg.title = "车有问题  问会养车";
		msg.description = contentTitle;
		msg.setThumbImage(bitmapShow);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the transaction id for this request.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// Type 1 posts to the WeChat timeline (Moments); any other type sends to a single chat.
		req.scene = type == 1 ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		wxApi.sendReq(req);
	}
}
