/*
 * Full-screen share popup that sends a link with a title, summary and image to WeChat (chat or
 * timeline) or to QQ and Qzone through the Tencent SDKs, and can give its panel a blurred
 * background cut from a supplied bitmap. setData must run before any share button acts: it fills
 * the shared fields and sets hasData, and until then onClick ignores every button except cancel.
 * setBgBitmap waits, re-posting itself every 10 ms, until layout1 has a height, and then
 * setLayoutBitmap crops and blurs the bitmap into that panel's background. Every click that passes
 * the hasData check ends by dismissing the popup.
 */
package com.solvolin.app.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.solvolin.app.R;
import com.solvolin.utils.FastBlur;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * 分享菜单
 * 
 */
public class MoreAreaShareMenu extends PopupWindow implements
		View.OnClickListener {

	private Activity context;
	private View conentView;
	private View layout1;
	private Bitmap bitmap;
	/**
	 * Busy flag for setBgBitmap: 1 while a background job is waiting for layout, reset to 0 when
	 * it finishes, so repeated calls in the meantime are ignored.
	 */
	private int numb = 0;
	/**
	 * Set only by setData; while false, onClick returns early for everything but the cancel text,
	 * so nothing is shared with empty fields.
	 */
	private boolean hasData = false;

	// QQ分享
	private Tencent mTencent;
	private String title;
	private String contentTitle;
	private Bitmap bitmapShow;
	/**
	 * Image addresses for Qzone, filled by setData; the first entry also becomes bitmapUrl for the
	 * QQ share.
	 */
	private ArrayList<String> bitmapUrls;

	private String url;
	private String bitmapUrl;

	public MoreAreaShareMenu(Activity context) {
		this.context = context;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		conentView = inflater.inflate(R.layout.menu_more_area_share, null);

		setContentView(conentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		update();

		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
		initView();
	}

	private void initView() {
		conentView.findViewById(R.id.textShareAction).setOnClickListener(this);
		conentView.findViewById(R.id.textShareToWeixin)
				.setOnClickListener(this);
		conentView.findViewById(R.id.textShareToQQ).setOnClickListener(this);
		conentView.findViewById(R.id.textShareToQQZone)
				.setOnClickListener(this);
		conentView.findViewById(R.id.textShareCancel).setOnClickListener(this);
		conentView.findViewById(R.id.view1).setOnClickListener(this);

		layout1 = conentView.findViewById(R.id.layout1);
	}

	/**
	 * 设置完图片后最后一定要把numb设成0
	 * 
	 * @param photoBitmap
	 */
	public MoreAreaShareMenu setBgBitmap(Bitmap photoBitmap) {
		// A null bitmap, or a call made while a job is already pending, returns without changing
		// anything.
		if (photoBitmap != null && numb <= 0) {
			numb++;
			this.bitmap = photoBitmap;

			layout1.postDelayed(new Runnable() {
				@Override
				public void run() {
					int iH = layout1.getHeight();
					// A height of 0 means layout1 has not been measured yet, so cropping now would
					// produce an empty area; the runnable posts itself again in 10 ms and keeps
					// doing so until a height appears.
					if (iH <= 0) {
						layout1.postDelayed(this, 10);
					} else {
						setLayoutBitmap();
						numb = 0;
					}
				}
			}, 10);
		}
		return this;
	}

	public void setLayoutBitmap() {
		int iH = layout1.getHeight();
		int iW = layout1.getWidth();
		int bW = bitmap.getWidth();
		int bH = bitmap.getHeight();
		// The crop is clamped to the bitmap and taken from its bottom edge: for a 1080x1920 bitmap
		// and a 1080x600 panel, iW=1080, iH=600 and y=1320, so the bottom 600 rows are blurred; a
		// bitmap shorter than the panel gives y=0 and uses its full height.
		iW = bW < iW ? bW : iW;
		iH = bH < iH ? bH : iH;
		int y = bH - iH;

		Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, y, iW, iH);
		newBitmap = FastBlur.doBlurOfRenderScript(
				context, newBitmap, 20f);
		layout1.setBackgroundDrawable(new BitmapDrawable(newBitmap));
	}

	/**
	 * 显示popupWindow
	 * 
	 */
	public void showPopupWindow(View parent) {
		// Calling this again while the popup is showing closes it, so a single button can toggle
		// it.
		if (!this.isShowing()) {
			// 以下拉方式显示popupwindow
			MoreAreaShareMenu.super.showAsDropDown(parent);
		} else {
			this.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// A click on view1 without data returns here without dismissing; only the cancel text
		// closes the popup before setData.
		if (hasData == false && v.getId() != R.id.textShareCancel) {
			return;
		}

		// Index 0 sends to a WeChat chat and index 1 to the WeChat timeline, following the scene
		// choice in wechatShar.
		switch (v.getId()) {
		case R.id.textShareAction:
			onShareItem(0);
			break;
		case R.id.textShareToWeixin:
			onShareItem(1);
			break;
		case R.id.textShareToQQ:
			shareToQQ();
			break;
		case R.id.textShareToQQZone:
			shareToQzone();
			break;
		case R.id.textShareCancel:
		case R.id.view1:
			break;
		}
		dismiss();
	}

	private void onShareItem(int type) {
		wechatShar(type);
	}

	/**
	 * @param title
	 *            分享的标题
	 * @param url
	 *            分享的链接
	 * @param bitmap
	 *            分享的图片
	 */
	public void setData(String title, String url, Bitmap bitmap,
			ArrayList<String> bm2) {
		String content = "示例应用，传递真实的用户心声；值得信任的汽车售后服务平台";
		setData(title, url, bitmap, bm2, content);
	}

	public void setData(String title, String url, Bitmap bitmap,
			ArrayList<String> bm2, String content) {
		hasData = true;
		// A null or empty title is replaced by a single space, so the SDKs always receive a
		// non-empty title.
		if (title == null || title.equals("")) {
			this.title = " ";
		} else {
			this.title = title;
		}
		this.url = url;
		this.contentTitle = content;
		bitmapShow = bitmap;
		this.bitmapUrls = new ArrayList<String>();
		// Entries that already contain a scheme are kept as given; anything else is treated as a
		// file name under the fixed image path. A null bm2 throws here, and an empty one throws at
		// get(0) below.
		for (String str : bm2) {
			if (str.contains("://")) {
				this.bitmapUrls.add(str);
			} else {
				this.bitmapUrls.add("http://www.carshare.example/car/image/" + str);
			}
		}
		bitmapUrl = this.bitmapUrls.get(0);
	}

	private void wechatShar(int flag) {
		final String APP_ID = "YOUR_WECHAT_APP_ID";

		// 将app_id注册到微信
		IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
		api.registerApp(APP_ID);

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		final WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = contentTitle;
		msg.setThumbImage(bitmapShow);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// 生成请求的唯一标志
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// 此处设置分享时分享的为会话还是朋友圈
		req.scene = flag == 1 ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	private void shareToQQ() {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);

		params.putString("title", title);// 标题
		params.putString("summary", contentTitle);// 摘要
		params.putString("targetUrl", url);// 内容地址
		// 图片地址
		params.putString("imageUrl", bitmapUrl);
		params.putString("appName", "示例应用");// 应用名称
		// The same title, summary and link as the WeChat share, but the image is passed by address
		// (bitmapUrl), not as a bitmap.
		mTencent.shareToQQ(context, params, new BaseUiListener());
	}

	private void shareToQzone() {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);// 标题
		params.putString("summary", contentTitle);// 摘要
		params.putString("targetUrl", url);// 内容地址
		// Qzone takes the whole list of image addresses, while QQ takes only the first.
		params.putStringArrayList("imageUrl", bitmapUrls);// 图片地址
		mTencent.shareToQzone(context, params, new BaseUiListener());
	}

	/**
	 * Receives the result of QQ and Qzone shares; completion, error and cancel are all ignored.
	 */
	class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {

		}

		@Override
		public void onError(UiError e) {

		}

		@Override
		public void onCancel() {

		}
	}
}
