/*
 * Shows an activity page in a WebView whose address comes from an ActionUrlRequest. onViewCreated
 * reads the url type and list position from MainActivity, resets them, starts the request and
 * reads the logged-in user's id. requestHandler then loads the entry at that position, adding the
 * id through OtherUtils.withIdQuery when it is nonzero. The WebView client hands every link except
 * about:blank to WebViewActivity, records each finished page's URL and title for WeChat sharing,
 * and swaps in the no-data view on a load error. The refresh button uses errType to choose between
 * reloading the page and repeating the request.
 */
package com.solvolin.app.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.solvolin.app.MainActivity;
import com.solvolin.app.R;
import com.solvolin.app.WebViewActivity;
import com.solvolin.app.network.ActionUrlRequest;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.utils.GlobalUser;
import com.solvolin.app.utils.OtherUtils;
import com.solvolin.app.utils.Preferences;
import com.solvolin.app.widget.WeiXinShareMenu;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

import org.apache.http.Header;

/**
 * 优惠
 */
public class DiscountFragment extends BasePageFragment implements View.OnClickListener, WeiXinShareMenu.OnShareItemClickListener {
	private String url;
	private WebView webview;
	private View backButton;
	private View shareButton;
	private TextView title;
	private long id = 0;
	private View noData;
	private View bar;
	/**
	 * Stays 0 until a failure: 1 means the url request failed and 2 means the page load failed;
	 * refresh only reloads the page for 2.
	 */
	private int errType;// 0,1,2
	private String shareUrl = "";
	private String contentTitle;
	/**
	 * Index into the request's result list of the entry to load.
	 */
	private int position;
	private WeiXinShareMenu shareMenu;
	private MainActivity mainActivity;
	private ActionUrlRequest request;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.discount_layout, null);
		return view;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		title=(TextView) view.findViewById(R.id.text_title);
		webview = (WebView) view.findViewById(R.id.webView1);
		backButton = view.findViewById(R.id.nav_left_btn);
		shareButton = view.findViewById(R.id.imgShare);
		bar = view.findViewById(R.id.bar);
		noData = view.findViewById(R.id.noData);
		noData.setVisibility(View.GONE);
		view.findViewById(R.id.btn_refresh).setOnClickListener(this);
		shareMenu = new WeiXinShareMenu(getActivity());
		shareMenu.setOnItemClickListener(this);
		backButton.setVisibility(View.GONE);
		shareButton.setVisibility(View.GONE);
		title.setText("活动");
		
		mainActivity = (MainActivity) getActivity();
		String type = mainActivity.getUrlType();
		// 取出来源类型与位置后，恢复为默认值
		request = new ActionUrlRequest(getActivity(), type);
		position = mainActivity.getCurrentPosition();
		// Because of the reset, a later creation of this fragment gets type "1" and position 0
		// unless MainActivity is set again first.
		mainActivity.setUrlType("1");
		mainActivity.setCurrentPosition(0);
		request.newRequest(requestHandler);
		Integer.parseInt(type);

		// Thumbnail attached to every WeChat share.
		bitmapShow = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
		GlobalUser user = Preferences.getUser();
		// A logged-in user's id is appended as ?id= (&id= after a query). An id of 0 means no
		// user, and the plain URL is loaded.
		if(user != null)
			id = Long.parseLong(user.getId());
		initWebView();
	}

	private void initWebView() {
		webview.getSettings().setJavaScriptEnabled(true);// 设置WebView属性，运行执行js脚本
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true for every URL keeps the WebView on the loaded page; about:blank
				// is dropped instead of being opened.
				if(!url.equals("about:blank"))//错误地址
					WebViewActivity.open(getActivity(), url, "活动详情", true);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// shareUrl and contentTitle feed the share message, so before any page finishes
				// the share carries an empty URL and no description.
				shareUrl = url;
				DiscountFragment.this.url = url;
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_left_btn:
			webview.goBack();
			break;
		case R.id.imgShare:
			shareMenu.showPopupWindow(bar);
			break;
		case R.id.btn_refresh://重新加载
			if (errType == 2) {// 页面加载失败，重新加载页面
				// Example: with id 42, a url ending in id=42 already carries it and loads
				// unchanged; any other url gets the id added first.
				if (id == 0 || url.endsWith("id=" + id)) {
					webview.loadUrl(url);
				} else {
					webview.loadUrl(OtherUtils.withIdQuery(url, id));
				}
			} else {// 重新请求活动地址
				// With errType 0 or 1 no page address was loaded, so the request is repeated.
				request.refresh();
			}
			// The error view is hidden at once; a new failure shows it again from the matching
			// callback.
			noData.setVisibility(View.GONE);
			webview.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean flag = false;
		// The back key is consumed only when the WebView has history; otherwise false lets the
		// host handle it.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			flag = true;
		}
		return flag;
	}

	@Override
	public void onItemClick(int index) {
		wechatShar(index);
	}
	private IWXAPI wxApi;
	private void wechatShar(int type) {

		wxApi = WXAPIFactory
				.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
		// 将应用的appId注册到微信
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		// 初始化一个WXWebpageObject对象
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareUrl;
		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(webpage);

		msg.title = "车有问题  问会养车";
		msg.description = contentTitle;
		msg.setThumbImage(bitmapShow);

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// transaction字段用于唯一标识一个请求
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// type为1时发送到朋友圈，否则发送给好友
		req.scene = type == 1 ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		wxApi.sendReq(req);

	}

	private Bitmap bitmapShow = null;
	private BaseClient.SimpleRequestHandler requestHandler = new BaseClient.SimpleRequestHandler() {
		@SuppressLint("SetJavaScriptEnabled")
		@Override
		public void onSuccess(Object object) {
			// The host activity may be gone when the response arrives, hence the null check before
			// closing the progress dialog.
			if (getActivity() != null)
				((MainActivity) getActivity()).closeNetProcDiag();

			ActionUrlRequest.ActionUrlResult result = (ActionUrlRequest.ActionUrlResult) object;
			// Either result flag counts as success; a null list leaves the view as it is without
			// showing the error state.
			if (result.isOK() || result.isOKSendMessage()) {
				List<ActionUrlRequest.ActionValue> list = result.getValue();
				if (list != null) {
					String url = list.get(position).url;
					DiscountFragment.this.url = url;
					if (id == 0) {
						webview.loadUrl(url);
					} else {
						webview.loadUrl(OtherUtils.withIdQuery(url, id));
					}
				}
			} 
		}

		@Override
		public void onStart() {
			if (getActivity() != null)
				((MainActivity) getActivity()).showNetProcDiag();
		}

		@Override
		public void onServerError(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			if (getActivity() != null)
				((MainActivity) getActivity()).closeNetProcDiag();
			// errType 1 makes the refresh button repeat the request rather than reload a page.
			errType = 1;
			webview.setVisibility(View.GONE);
			noData.setVisibility(View.VISIBLE);

		}
	};
}
