/*
 * Shows one shared post with its comment thread, and lets the user praise it, praise replies,
 * comment, or open a share menu. The post arrives as JSON in the launching intent, and onCreate
 * decodes it into shareMode. ViewHead fills the list header from shareMode, and a background
 * thread loads a thumbnail that the handler hands to the share menu. onResume fetches the comment
 * list through a ShareReplyListRequest, and getShareReplyList regroups the flat results into one
 * list per top-level comment for the adapter. Each action checks login and whether the user owns
 * the post; praise counts are raised before the request and put back if it fails.
 */
package com.solvolin.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvolin.app.adapter.ShareReplyListAdapter;
import com.solvolin.app.fragment.ShareFragment;
import com.solvolin.app.model.ShareMode;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.ShareReplyListRequest;
import com.solvolin.app.network.ShareReviewRequest;
import com.solvolin.app.network.SimpleRequest;
import com.solvolin.app.network.respond.RespondDataSingle;
import com.solvolin.app.utils.BitmapLoader;
import com.solvolin.app.utils.GlobalUser;
import com.solvolin.app.utils.OtherUtils;
import com.solvolin.app.utils.Sysout;
import com.solvolin.app.widget.MoreAreaShareMenu;
import com.solvolin.libs.selectimgpic.BitmapTransTools;
import com.solvolin.utils.ColateText;
import com.solvolin.utils.LibraryUtils;
import com.solvolin.utils.ShowToast;
import com.solvolin.utils.SystemBarTintManager;
import com.makeramen.RoundedImageView;
import com.mengle.lib.wiget.BaseListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class ShareDetailActivity extends BaseActivity implements
		android.view.View.OnClickListener,
		ShareReplyListAdapter.OnItemOperListening, View.OnFocusChangeListener,
		BaseListView.OnLoadListener {
	/**
	 * Counts resumes since the current request was created; 0 means the next resume does a full
	 * getShareReplyList instead of request.refresh().
	 */
	private int i = 0;
	
	/**
	 * Set once a user has been seen in onResume, so a later login does not rebuild the request
	 * again.
	 */
	private boolean IsOldLogin = false;// 标记手机是否被登录过
	/**
	 * Stays 0 until a logged-in user is seen; compared with shareMode.userId to block praising or
	 * commenting on one's own post.
	 */
	private long myUserId = 0;
	private BaseListView listview;
	private View list_foot_view;
	private EditText editReview;
	private TextView textReplyRet;// 回复提示
	private View text_title;

	/**
	 * Flat list of every comment and reply received, accumulated across pages.
	 */
	private List<ShareReplyListRequest.ShareReplyMode> datas;// 分享评论列表
	/**
	 * One inner list per top-level comment, holding that comment and its replies; this is the list
	 * the adapter displays.
	 */
	private List<List<ShareReplyListRequest.ShareReplyMode>> replylist;// 分享回复列表
	private ShareReplyListAdapter adapter;

	private ShareMode shareMode;
	private View operView;// 操作View 地址
	/**
	 * The reply row being praised, kept so onPraErr can reset its praise flag after a failure.
	 */
	private ShareReplyListRequest.ShareReplyMode data;

	/**
	 * Tracks whether list_foot_view is attached, so the footer is never added twice or removed
	 * when absent.
	 */
	private boolean hasFootNoData = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Written by open() under the same key; onCreate relies on it, since initView reads
		// shareMode.username.
		String jsonStr = getIntent().getStringExtra("shareMode");
		shareMode = new Gson().fromJson(jsonStr, ShareMode.class);
		setContentView(R.layout.activity_share_detail);
		LayoutInflater inflater = LayoutInflater.from(this);
		list_foot_view = inflater.inflate(R.layout.listview_foot_nodata, null);
		listview = (BaseListView) findViewById(R.id.listview);
		listview.getRefreshableView().setDividerHeight(0);
		// 更多分享
		imgShare = (ImageView) findViewById(R.id.imgShare);
		editReview = (EditText) findViewById(R.id.editReview);
		textReplyRet = (TextView) findViewById(R.id.textReplyRet);

		text_title = findViewById(R.id.text_title);

		// Must follow the findViewById calls and the shareMode decode, because the adapter needs
		// both listview and the poster's username.
		initView();
		imgShare.setOnClickListener(this);
		shareMenu = new MoreAreaShareMenu(this);
		findViewById(R.id.buttSend).setOnClickListener(this);
		// 获取Header View
		View headView = inflater.inflate(R.layout.listhead_share_detail, null);
		viewHead = new ViewHead(headView);
		viewHead.setDate(shareMode);
		listview.getRefreshableView().addHeaderView(headView);
		listview.setOnLoadListener(this);

		// 编辑评论框获取焦点
		editReview.setOnFocusChangeListener(this);

		datas = new ArrayList<ShareReplyListRequest.ShareReplyMode>();

		// On API 19 and up, the status bar is made translucent and tinted black at alpha 0x66.
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintColor(0x66000000);// 函数设置状态栏颜色
		}

	}

	/**
	 * Sets or clears FLAG_TRANSLUCENT_STATUS on the window and writes the attributes back; other
	 * flag bits are kept as they were.
	 */
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	private void initView() {
		replylist = new ArrayList<List<ShareReplyListRequest.ShareReplyMode>>();
		adapter = new ShareReplyListAdapter(this, replylist,shareMode.username);
		adapter.setOnItemOperListening(this);
		listview.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		GlobalUser user = GlobalUser.getUser();
		// The request is rebuilt only on first resume, or when no user was seen before and one is
		// now logged in. For example, first visit logged out: create the request, i=0, full fetch,
		// i=1. After logging in and returning: IsOldLogin is false and user is set, so a new
		// request is made, i=0 and another full fetch runs.
		if (request==null) {
			request = new ShareReplyListRequest(shareMode.id);
			i=0;
		}else if(!IsOldLogin) {
			//第一次进入获取的用户id为0
			if (user!=null) {
				i=0;
				request = new ShareReplyListRequest(shareMode.id);
			}
		}
		
		if (user != null) {
			IsOldLogin = true;
			myUserId = Long.parseLong(user.getId());
		}
		textReplyRet.setVisibility(View.GONE);
		// A new request gets its handler through getShareReplyList; later resumes only call
		// refresh() on the existing request.
		if (i==0) {
			getShareReplyList();
		}else {
			request.refresh();
		}
		i++;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}

	/**
	 * Returns false and starts LoginActivity when not logged in, so callers only need to add their
	 * own toast.
	 */
	private boolean isLogin() {
		boolean bool = false;
		if (!App.IsLogin()) {
			LoginActivity.open(this);
		} else {
			bool = true;
		}
		return bool;
	}
	private ViewHead viewHead;
	private ImageView imgShare;
	private MoreAreaShareMenu shareMenu;
	private ShareReplyListRequest request;

	/**
	 * Serializes the post to JSON under "shareMode", the key onCreate reads back.
	 */
	public static void open(Context context, ShareMode shareMode) {
		Intent intent = new Intent(context, ShareDetailActivity.class);
		Gson gson = new Gson();
		String jsonStr = gson.toJson(shareMode);
		intent.putExtra("shareMode", jsonStr);
		context.startActivity(intent);
	}

	/**
	 * Binds the list header to one post and handles taps on its images, comment count and praise
	 * count. setDate gives each image view an id starting at 101, so image i gets 101+i. onClick
	 * turns that id back into an image index through a fall-through switch.
	 */
	private class ViewHead implements android.view.View.OnClickListener {
		public RoundedImageView roundedImageView;
		public TextView textUserName;
		public TextView textTechLevel;
		public TextView textShopAddress;
		public TextView textContent;
		public TextView textTime;
		public TextView textReview;
		public TextView textPraise;
		public LinearLayout layoutShowImg;

		public ViewHead(View view) {
			roundedImageView = (RoundedImageView) view.findViewById(R.id.icon);
			textUserName = (TextView) view.findViewById(R.id.textUserName);
			textTechLevel = (TextView) view.findViewById(R.id.textTechLevel);
			textShopAddress = (TextView) view.findViewById(R.id.textShopAddress);
			textContent = (TextView) view.findViewById(R.id.textContent);
			textTime = (TextView) view.findViewById(R.id.textTime);
			textReview = (TextView) view.findViewById(R.id.textReview);
			textPraise = (TextView) view.findViewById(R.id.textPraise);

			layoutShowImg = (LinearLayout) view.findViewById(R.id.layoutShowImg);

			textPraise.setOnClickListener(this);
			textReview.setOnClickListener(this);
		}

		/**
		 * Adds one image view per URL and records id→URL in map. It then fills the text fields and
		 * starts the thumbnail thread, which finishes by sending message 0 to handler.
		 */
		public void setDate(ShareMode shareMode) {
			BitmapLoader.displayImage(ShareDetailActivity.this, shareMode.icon,
					roundedImageView);
			imgUrlList = shareMode.getImgUrlList();
			int id = 100;
			String url;
			for (int i = 0; i < imgUrlList.size(); i++) {
				id++;
				url = imgUrlList.get(i);
				map.put(id, url);
				ImageView imgView = getImageView();
				layoutShowImg.addView(imgView);
				BitmapLoader.displayImage(ShareDetailActivity.this, url, imgView);
				
				imgView.setId(id);
				imgView.setOnClickListener(this);
			}
			if (shareMode.username != null && !shareMode.username.equals("")) {
				textUserName.setText(shareMode.username);
			}else {
				textUserName.setText(shareMode.getNumber());
			}
			textTechLevel.setText(shareMode.getOccupationLevel());
			textShopAddress.setText(shareMode.provider_name);
			textContent.setText(shareMode.getContent());
			contentTitle = shareMode.getContent();
			textTime.setText(shareMode.getdate);
			textReview.setText(shareMode.discuss_num + "");
			textPraise.setText(shareMode.praise_num + "");
			// Praise is only possible when shareMode.empty is 2; the same check gates the praise
			// branch in onClick.
			textPraise.setEnabled(shareMode.empty==2);
			
			shareUrl = "http://www.carservice.example/CarPort/Share/view/id/"+shareMode.id;
				// 后台加载分享用的缩略图
				new Thread() {
					public void run() {
						ArrayList<String> imgMinUrlList = ShareDetailActivity.this.shareMode.getImgMinUrlList();
						if (imgMinUrlList.size()!=0) {
							bitmapShow = BitmapLoader.loadImageSync(ShareDetailActivity.this, imgMinUrlList.get(0));
							bitmapShow = BitmapTransTools.transImage(bitmapShow, 100.0, 100.0);
						}else {
							bitmapShow = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
						}
						handler.sendEmptyMessage(0);
					};
				}.start();
		}

		Map<Integer, String> map = new HashMap<Integer, String>();

		@Override
		public void onClick(View v) {
			int order = 0;
			switch (v.getId()) {
			
			// Cases fall through on purpose, adding 1 per step. Id 103 passes 103 and 102, so
			// order is 2, the third image. Ids from 106 up reach default and do nothing.
			case 105:
				order++;
			case 104:
				order++;
			case 103:
				order++;
			case 102:
				order++;
			case 101:
				PhotoMoreActivity.open(ShareDetailActivity.this, imgUrlList, order);
				break;
			case R.id.textReview:
				if (isLogin()) {
					if (myUserId == shareMode.userId) {
						ShowToast.alertShortOfWhite(ShareDetailActivity.this,
								"您不能对自己评论");
						break;
					}
					// Passes -1 instead of a reply id when the comment targets the post itself;
					// onReview passes a real reply id.
					ShareReviewActivity.open(ShareDetailActivity.this,
							shareMode.id, -1);
				}else {
					ShowToast.alertShortOfWhite(ShareDetailActivity.this,
							"您需要登录");
				}
				break;
			case R.id.textPraise:
				if (isLogin()) {
					if (myUserId == shareMode.userId) {
						ShowToast.alertShortOfWhite(ShareDetailActivity.this,
								"您不能对自己点赞");
						break;
					}
					// Praise is applied before the server answers: the view is disabled and the
					// count raised. onPraise's backType undoes both if the request fails.
					ShareFragment.isUpdata=true;
					if (shareMode.empty==2) {
						v.setEnabled(false);
						TextView textPraise=(TextView) v;
						shareMode.praise_num++;
						textPraise.setText(shareMode.praise_num+"");
						onPraise(shareMode.id, (TextView) v);
					}
				}else {
					ShowToast.alertShortOfWhite(ShareDetailActivity.this,
							"您需要登录");
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Full-width image at 360 px high with a 20 px top margin, center-cropped; used once per post
	 * image.
	 */
	private ImageView getImageView() {
		ImageView imageView = new ImageView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 360);
		params.setMargins(0, 20, 0, 0);
		imageView.setLayoutParams(params);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return imageView;
	}

	private ArrayList<String> imgUrlList;

	// click
	public void onClick(View v) {
		// The keyboard is closed and focus moved to the title before any action, so editReview
		// loses focus.
		OtherUtils.closeKey(this);
		OtherUtils.setFocusab(text_title);
		switch (v.getId()) {
		case R.id.buttSend:
			sendShareReview();
			break;
		case R.id.imgShare:
			// isGetHand becomes true only after the thumbnail thread reports through handler.
			// Until then the share menu has no data and a toast is shown instead. The current
			// screen is captured as the menu background.
			if (isGetHand) {
				Bitmap bitShow=LibraryUtils.GetActivityBitmap(this);
				shareMenu.setBgBitmap(bitShow);
				shareMenu.showPopupWindow(textReplyRet);
			}else {
				ShowToast.alertShortOfWhite(this, getResources().getString(R.string.addbitmap_show));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The login check runs on both gaining and losing focus.
		if (!isLogin()) {
			ShowToast.alertShortOfWhite(this,
					"您需要登录");
			return;
		}else if (myUserId == shareMode.userId) {
			ShowToast.alertShortOfWhite(this, "您不能对自己评论");
		}
		if (!hasFocus) {
			return;
		}
		switch (v.getId()) {
		case R.id.editReview:
			// After 200 ms, scrolls to list position 2; header views count toward ListView
			// positions. When replies exist, it nudges back up 93 px over 50 ms another 100 ms
			// later.
			listview.postDelayed(new Runnable() {
				public void run() {
					((ListView) listview.getRefreshableView()).setSelection(2);
					if (replylist.size() != 0) {
						listview.postDelayed(new Runnable() {
							public void run() {
								((ListView) listview.getRefreshableView())
										.smoothScrollBy(-93, 50);
							}
						}, 100);
					}
				}
			}, 200);
			break;

		default:
			break;
		}
	}

	/**
	 * The post's praise TextView, kept so backType can restore it from inside the request
	 * callback.
	 */
	private TextView praiseView;

	/** 分享点赞 */
	public void onPraise(int share_id, TextView view) {
		if (!isLogin()) {
			ShowToast.alertShortOfWhite(this,
					"您需要登录");
			return;
		}
		if (myUserId == shareMode.userId) {
			ShowToast.alertShortOfWhite(this, "您不能对自己点赞");
			return;
		}
		ShareFragment.isUpdata=true;
		praiseView = view;
		SimpleRequest request = new SimpleRequest("http://www.carservice.example/CarPort/ConsumerShare/praise",
				SimpleRequest.TYPE_SINGLE);
		request.putParam("consumer_id", GlobalUser.getUser().getId());
		request.putParam("share_id", share_id);
		request.request(new BaseClient.SimpleRequestHandler() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(Object respond) {
				RespondDataSingle mode = (RespondDataSingle) respond;
				if (!mode.getErrCode().equals("1001")) {
					backType();
				}
				ShowToast.alertShortOfWhite(ShareDetailActivity.this,
						mode.getErrMsg());
			}

			@Override
			public void onServerError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				backType();
				String str = new String(responseBody);
				Sysout.out(str);
				ShowToast.alertShortOfWhite(ShareDetailActivity.this,
						"网络异常\n点赞失败");
			}
			private void backType() {
				praiseView.setEnabled(true);
				shareMode.praise_num--;
				praiseView.setText(shareMode.praise_num+"");
			}
		});
	}

	/**
	 * Checks login and ownership, strips blanks with replaceBlank and rejects empty text. It also
	 * rejects text that ColateText.selectWord flags, before sending. Only the "1001" code clears
	 * the box and refreshes the list; any other code shows the server message in the banner.
	 */
	private void sendShareReview() {
		if (!isLogin()) {
			ShowToast.alertShortOfWhite(this,
					"您需要登录");
			return;
		}
		if (myUserId == shareMode.userId) {
			ShowToast.alertShortOfWhite(this, "您不能对自己评论");
			return;
		}
		ShareFragment.isUpdata=true;
		String content = editReview.getText().toString();
		content = LibraryUtils.replaceBlank(content);
		if (content.length() == 0) {
			ShowToast.alertShortOfWhite(this, "请输入内容");
			return;
		}
		ColateText colateText=new ColateText(content);
		if (colateText.selectWord()) {
			ShowToast.alertShortOfWhite(this, getResources().getString(R.string.colate_text_show));
			return;
		}
		OtherUtils.closeKey(this);
		ShareReviewRequest request = new ShareReviewRequest(shareMode.id + "",
				content);
		request.request(new BaseClient.SimpleRequestHandler() {

			@Override
			public void onStart() {
				showNetProcDiag();
			}

			@Override
			public void onSuccess(Object respond) {
				closeNetProcDiag();
				RespondDataSingle mode = (RespondDataSingle) respond;
				if (mode.getErrCode().equals("1001")) {
					showShareDetail("评论成功");
					editReview.setText("");
					ShareDetailActivity.this.request.refresh();
				} else {
					showShareDetail(mode.getErrMsg());
				}
			}

			@Override
			public void onServerError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				closeNetProcDiag();
				ShowToast.alertShortOfWhite(ShareDetailActivity.this,
						"网络出错");
			}
		});
	}

	/**
	 * Registers the handler that turns each list response into grouped rows and keeps the no-data
	 * footer in step. A response with page number 1 replaces datas; any other page is appended.
	 */
	private void getShareReplyList() {
		request.request(new BaseClient.SimpleRequestHandler() {

			@Override
			public void onStart() {
				showNetProcDiag();
			}

			@Override
			public void onSuccess(Object respond) {
				closeNetProcDiag();
				ShareReplyListRequest.ShareReplyListMode mode = (ShareReplyListRequest.ShareReplyListMode) respond;
				if (mode.isOK()) {
					if (mode.getPageNumb() == 1) {
						datas.clear();
					}
					datas.addAll(mode.getList());
				} else {
					// A response that is not OK leaves replylist, the footer and the adapter
					// unchanged.
					return;
				}
				Map<Long, List<ShareReplyListRequest.ShareReplyMode>> map = new HashMap<Long, List<ShareReplyListRequest.ShareReplyMode>>();
				// 保持一级评论的顺序
				List<Long> listKey = new ArrayList<Long>();

				// Only status "1" items are kept. Top-level items (pid 0) are grouped under their
				// own id, and replies under pid. Each later item in a group is inserted at index
				// 0, so groups are in reverse arrival order. For datas [A(id 5), B(pid 5), C(pid
				// 5)], group 5 becomes [C, B, A]. Replies whose parent never arrives get a map
				// entry but no key, so they are not shown.
				List<ShareReplyListRequest.ShareReplyMode> slidst;
				for (ShareReplyListRequest.ShareReplyMode sreplymode : datas) {
					if (!"1".equals(sreplymode.status)) {
						continue;
					}
					if (sreplymode.pid == 0) {
						if (map.containsKey(sreplymode.id)) {
							slidst = map.get(sreplymode.id);
							slidst.add(0, sreplymode);
						} else {
							slidst = new ArrayList<ShareReplyListRequest.ShareReplyMode>();
							slidst.add(sreplymode);
							map.put(sreplymode.id, slidst);
						}
						listKey.add(sreplymode.id);
					} else {
						if (map.containsKey(sreplymode.pid)) {
							slidst = map.get(sreplymode.pid);
							slidst.add(0, sreplymode);
						} else {
							slidst = new ArrayList<ShareReplyListRequest.ShareReplyMode>();
							slidst.add(sreplymode);
							map.put(sreplymode.pid, slidst);
						}
					}
				}
				// replylist is cleared and rebuilt in place rather than replaced, because the
				// adapter was built on this same list object.
				replylist.clear();
				for (Long key : listKey) {
					replylist.add(map.get(key));
				}
				if (replylist == null || replylist.size() == 0) {
					if (!hasFootNoData) {
						hasFootNoData = true;
						((ListView) listview.getRefreshableView())
								.addFooterView(list_foot_view);
					}
				} else {
					if (hasFootNoData) {
						hasFootNoData = false;
						((ListView) listview.getRefreshableView())
								.removeFooterView(list_foot_view);
					}
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onServerError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// On failure the existing rows stay; only the footer state is brought in line with
				// them.
				closeNetProcDiag();
				String str = new String(responseBody);
				Sysout.out(str);
				if (replylist == null || replylist.size() == 0) {
					if (!hasFootNoData) {
						hasFootNoData = true;
						((ListView) listview.getRefreshableView())
								.addFooterView(list_foot_view);
					}
				} else {
					if (hasFootNoData) {
						hasFootNoData = false;
						((ListView) listview.getRefreshableView())
								.removeFooterView(list_foot_view);
					}
				}
				adapter.notifyDataSetChanged();
			}
		});

	}

	/**
	 * Shows a banner over the screen for 3000 ms, setting FLAG_FULLSCREEN so it covers the status
	 * bar. closeShareDetail then clears the flag, hides the banner and resets the text colour to
	 * white.
	 */
	private void showShareDetail(String str) {
		textReplyRet.setText(str);
		textReplyRet.setTextColor(0xff191919);
		// 隐藏状态栏
		ShareDetailActivity.this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.top_in_self);
		textReplyRet.setVisibility(View.VISIBLE);
		textReplyRet.startAnimation(animation);
		textReplyRet.postDelayed(new Runnable() {
			public void run() {
				closeShareDetail();
			}
		}, 3000);
	}

	private void closeShareDetail() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		textReplyRet.setVisibility(View.GONE);
		textReplyRet.setTextColor(0xffffffff);
	}

	@Override
	public void onReview(long shareReplyId) {
		if (!isLogin()) {
			ShowToast.alertShortOfWhite(this,
					"您需要登录");
			return;
		}
		ShareFragment.isUpdata=true;
		ShareReviewActivity.open(this, shareMode.id, shareReplyId);
	}

	@Override
	public void onPraise(long shareReplyId, View view,
			ShareReplyListRequest.ShareReplyMode data) {
		this.data = data;
		operView = view;

		if (!isLogin()) {
			ShowToast.alertShortOfWhite(this,
					"您需要登录");
			onPraErr();
			return;
		}
		ShareFragment.isUpdata=true;
		SimpleRequest request = new SimpleRequest("http://www.carservice.example/CarPort/ConsumerShare/praise",
				SimpleRequest.TYPE_SINGLE);
		request.putParam("consumer_id", GlobalUser.getUser().getId());
		request.putParam("share_id", shareMode.id + "");
		request.putParam("discuss_id", shareReplyId + "");
		request.request(new BaseClient.SimpleRequestHandler() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onSuccess(Object respond) {
				RespondDataSingle mode = (RespondDataSingle) respond;
				if (!mode.getErrCode().equals("1001")) {
					onPraErr();
				}
				ShowToast.alertShortOfWhite(ShareDetailActivity.this,
						mode.getErrMsg());
			}

			@Override
			public void onServerError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				onPraErr();
				String str = new String(responseBody);
				Sysout.out(str);
				ShowToast.alertShortOfWhite(ShareDetailActivity.this,
						"点赞失败");
			}
		});
	}

	private void onPraErr() {
		operView.setEnabled(true);
		data.praise = false;
	}

	private Bitmap bitmapShow=null;
	private String contentTitle;
	private String shareUrl;
	private boolean isGetHand=false;
	/**
	 * Created as a field, so it is bound to the thread that builds the activity. It copies the
	 * share title, URL, thumbnail and image list into the menu and enables the share button.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			shareMenu.setData(contentTitle, shareUrl, bitmapShow, imgUrlList);
			isGetHand=true;
		};
	};

	@Override
	public boolean onLoad(int page1, int page2) {
		return false;
	}

	@Override
	public void onLoadSuccess() {
		request.refresh();
	}

	@Override
	public void onScrollToBottom() {
		if (request.hasNext()) {
			request.requestagain();
		}
	}

}
