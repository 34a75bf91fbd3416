/*
 * Shows a technician's profile, workshop, label counts, recent comments and the share, favourite,
 * consult and order actions. The data comes either as a Parcelable Technician or as an id that
 * requestDetail fetches. Both paths reach initData, which fills the views through
 * ViewHolder.setData, checks favourite status with collectOper(2) and prepares the share menu. The
 * share menu is built on a worker thread that hands off to handlerSetMenuData. onResume checks
 * favourite status again and, for a logged-in user, asks for the contact flag stored in has, which
 * turns the comment button on or off.
 */
package com.solvolin.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvolin.app.activity.ConsultChatActivity;
import com.solvolin.app.activity.TechnicianCommentActivity;
import com.solvolin.app.activity.TechnicianMoreCommentActivity;
import com.solvolin.app.adapter.TechnicianMoreCommentAdapter;
import com.solvolin.app.model.Provider;
import com.solvolin.app.model.Technician;
import com.solvolin.app.model.TechnicianComment;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.ShopTechUserContactRequest;
import com.solvolin.app.network.TechCollectRequest;
import com.solvolin.app.network.respond.RespondDataSingle;
import com.solvolin.app.network.technician.TechnicianCommentsRequest;
import com.solvolin.app.network.technician.TechnicianDetailRequest;
import com.solvolin.app.utils.BitmapLoader;
import com.solvolin.app.utils.GlobalVar;
import com.solvolin.app.utils.OtherUtils;
import com.solvolin.app.utils.Sysout;
import com.solvolin.app.widget.ListViewForScrollView;
import com.solvolin.app.widget.MoreAreaShareMenu;
import com.solvolin.libs.selectimgpic.BitmapTransTools;
import com.solvolin.utils.LibraryUtils;
import com.solvolin.utils.ShowToast;
import com.makeramen.RoundedImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * The activity is its own click listener, and onClick dispatches every registered view by id.
 */
public class TechnicianDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private ViewHolder mHolder;
	private Technician mTechnician;
	/**
	 * tid is 0 when the id extra is absent. onCreate's Parcelable path copies it from
	 * mTechnician.id, but onNewIntent does not.
	 */
	private long tid;
	/**
	 * to holds the class name of the launching context, and the provider click uses it to choose
	 * which shop screen to open.
	 */
	private String to;
	private List<TechnicianComment> mList;
	private TechnicianMoreCommentAdapter mAdapter;
	private ListViewForScrollView mListView;
	private View mNoComment;
	/**
	 * has is filled by the contact request in onResume. A positive value enables the comment
	 * button, and the value is passed on to ConsultChatActivity.
	 */
	private int has = 0;
	private View imgShare;
	private View bar;
	private MoreAreaShareMenu shareMenu;
	private String contentTitle;
	private String shareUrl;
	// 最后分享的bitmap
	private Bitmap bitmapShow = null;
	/**
	 * imgUrlList holds the single image URL built in setMenuData and is handed to the share menu.
	 */
	private ArrayList<String> imgUrlList;

	// 分享数据已就绪的标示
	private boolean isGetHand = false;

	// 分享数据准备好后设置分享菜单
	private Handler handlerSetMenuData = new Handler() {

		// The Handler is built without a Looper argument, so it binds to the thread that created
		// the activity. That lets shareMenu.setData run there even though the message comes from
		// the worker thread in setMenuData.
		@Override
		public void handleMessage(Message msg) {
			// The introduction is passed as share text only when it is non-empty; otherwise the
			// shorter setData overload is used.
			if (mTechnician.introduction != null && mTechnician.introduction.length() > 0) {
				shareMenu.setData(contentTitle, shareUrl,
						bitmapShow, imgUrlList, mTechnician.introduction);
			} else {
				shareMenu.setData(contentTitle, shareUrl,
						bitmapShow, imgUrlList);	
			}
			
			// This flag is set only after the menu has its data, so a share tap before this point
			// shows a toast instead.
			isGetHand = true;
		};

	};
	private TextView[] textViews;
	private View btn_comment;
	private View starBtn;
	private ScrollView scrollView1;
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private TextView textView4;
	private TextView textView5;
	private TextView textView6;
	/**
	 * There are six label prefixes, and initData adds a count and a closing bracket to each. For
	 * example, listLabel[0] = 12 gives text[0] + "12）".
	 */
	private String[] text = { "技术过硬\n（", "态度热情\n（", "讲解细致\n（", "施工仔细\n（",
			"操作规范\n（", "检查认真\n（" };
	/**
	 * flag is copied from Technician.flag; a value of 1 enables the order and provider views.
	 */
	int flag = 0;
	
	/**
	 * The id-only launch makes onCreate fetch the technician over the network.
	 */
	public static void open(Context context, long tid) {
		Intent intent = new Intent(context, TechnicianDetailActivity.class);
		intent.putExtra("tid", tid);
		intent.putExtra("to", context.getClass().getName());
		context.startActivity(intent);
	}

	/**
	 * Shows a technician already loaded (home page recommendations) without fetching it again.
	 */
	public static void open(Context context, Technician technician) {
		Intent intent = new Intent(context, TechnicianDetailActivity.class);
		intent.putExtra("technician", technician);
		intent.putExtra("to", context.getClass().getName());
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Both extras are read, and if both are present the id path below takes precedence.
		mTechnician = intent.getParcelableExtra("technician");
		tid = intent.getLongExtra("tid", 0);
		to = intent.getStringExtra("to");
		setContentView(R.layout.activity_technician);
		bar=findViewById(R.id.bar);
		textView1=(TextView) findViewById(R.id.textView1);
		textView2=(TextView) findViewById(R.id.textView2);
		textView3=(TextView) findViewById(R.id.textView3);
		textView4=(TextView) findViewById(R.id.textView4);
		textView5=(TextView) findViewById(R.id.textView5);
		textView6=(TextView) findViewById(R.id.textView6);
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);

		// ViewHolder must be created after setContentView, because its field initializers call
		// findViewById.
		mHolder = new ViewHolder();
		mList = new ArrayList<TechnicianComment>();
		mAdapter = new TechnicianMoreCommentAdapter(this, mList);
		mListView = (ListViewForScrollView) findViewById(R.id.listViewForScrollView1);
		mAdapter.setDetailPage(true);
		mListView.setAdapter(mAdapter);
		mNoComment = findViewById(R.id.nocomment);
		mNoComment.setVisibility(View.GONE);
		starBtn = findViewById(R.id.starBtn);
		starBtn.setOnClickListener(this);
		btn_comment = findViewById(R.id.btn_comment);
		// The comment button stays disabled until the contact check in onResume reports has > 0.
		btn_comment.setEnabled(false);
		btn_comment.setOnClickListener(this);
		findViewById(R.id.btnConsult).setOnClickListener(this);
		findViewById(R.id.btn_order).setOnClickListener(this);
		findViewById(R.id.provider).setOnClickListener(this);
		findViewById(R.id.textCommentMore).setOnClickListener(this);
		findViewById(R.id.tipimg).setOnClickListener(this);

		// The id path loads asynchronously, and the Parcelable path fills the views at once. With
		// neither, a toast is shown and finish() is called. finish() does not return from
		// onCreate, so the lines below still run.
		if (tid > 0) {
			requestDetail();
		} else if (mTechnician != null) {
			initData(mTechnician);
			// tid is copied after initData, so later id-based calls such as the contact request
			// and the more-comments link have a value.
			tid = mTechnician.id;
		} else {
			ShowToast.alertShortOfWhite(this, "未获取到数据\n不知道该做什么");
			finish();
		}

		imgShare = findViewById(R.id.imgShare);
		imgShare.setOnClickListener(this);

		shareMenu = new MoreAreaShareMenu(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The favourite state is checked again on every resume. The call does nothing while
		// mTechnician is null or the user is logged out.
		collectOper(2);
		
		if (App.IsLogin()){
			ShopTechUserContactRequest contactRequest = new ShopTechUserContactRequest(tid, false);
			contactRequest.request(new BaseClient.SimpleRequestHandler() {

				@Override
				public void onStart() {
					
				}

				@Override
				public void onServerError(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					Sysout.out(new String(responseBody));	
				}

				@Override
				public void onSuccess(Object object) {
					ShopTechUserContactRequest.ContactRet contactRet = (ShopTechUserContactRequest.ContactRet)object;
					has= contactRet.has;
					// The comment button is enabled only for a positive has.
					btn_comment.setEnabled(has>0);
				}
				
			});
		}
		
		// The view scrolls back to the top 300 ms after each resume.
		scrollView1.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				scrollView1.smoothScrollTo(0, 0);
			}
		}, 300);
	}
	
	// 请求菜单的数据
	private void setMenuData() {

		// The share URL is the fixed prefix followed by the current tid.
		shareUrl = "http://www.app-host.example/CarPort/Share/technicia_share_url/id/" + tid;

		imgUrlList = new ArrayList<String>();

		// The icon name is added to a fixed image path, so the list always holds one entry and the
		// size check in the thread passes.
		imgUrlList.add("http://www.app-host.example/car/image/" + mTechnician.icon);

		contentTitle = mTechnician.userName;

		// The image loads synchronously, so it runs off the main thread and is scaled to 100x100
		// before the handler is told.
		new Thread() {
			public void run() {
				if (imgUrlList.size() != 0) {
					bitmapShow = BitmapLoader.loadImageSync(
							TechnicianDetailActivity.this, imgUrlList.get(0));
					bitmapShow = BitmapTransTools.transImage(bitmapShow, 100,
							100);
				}
				// The message is sent whether or not the image step ran, which is what sets
				// isGetHand.
				handlerSetMenuData.sendEmptyMessage(0);
			};
		}.start();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Unlike onCreate, this method updates neither to nor tid from the Parcelable.
		mTechnician = intent.getParcelableExtra("technician");
		tid = intent.getLongExtra("tid", 0);
		if (tid > 0) {
			requestDetail();
		} else if (mTechnician != null) {
			initData(mTechnician);
		} else {
			ShowToast.alertShortOfWhite(this, "未获取到数据\n不知道该做什么");
			finish();
		}
	}

	/**
	 * The parameter shadows the field of the same name. initData checks favourite status, rebuilds
	 * the share data, sets the label texts and enables or disables buttons by flag.
	 */
	private void initData(Technician mTechnician) {
		mHolder.setData(this, mTechnician);
		collectOper(2);
		setMenuData();
		flag = mTechnician.flag;
		// This runs after mHolder.setData, so flag overrides the btn_order state that setData set
		// from whether a provider exists.
		if (flag == 1) {
			findViewById(R.id.btn_order).setEnabled(true);
			findViewById(R.id.provider).setEnabled(true);
		} else {
			findViewById(R.id.btn_order).setEnabled(false);
			findViewById(R.id.provider).setEnabled(false);
		}
		textViews = new TextView[] { textView1, textView2, textView3,
				textView4, textView5, textView6 };
		// The loop follows the length of listLabel, but textViews and text hold six entries, so
		// more than six labels would throw ArrayIndexOutOfBoundsException.
		int[] listLabel = mTechnician.getListLabel();
		for (int i = 0; i < listLabel.length; i++) {
			textViews[i].setText(text[i] + listLabel[i] + "）");
		}
	}

	/**
	 * This method fills the technician header: name, bordered avatar, brand badge by modal, years
	 * of experience, level, chain type, and one icon per car brand.
	 */
	private void initTechView(Technician technician) {
		TextView name = (TextView) findViewById(R.id.name);
		name.setText(technician.userName);
		RoundedImageView img = (RoundedImageView) findViewById(R.id.img);
		img.setBorderWidth(2f);
		img.setBorderColor(0xff969696);
		BitmapLoader.displayImage(this, technician.icon, img);
		ImageView imgBrand = (ImageView) findViewById(R.id.imgBrand);
		imgBrand.setVisibility(View.GONE);
		switch (technician.modal) {
		case 1:
			imgBrand.setImageResource(R.drawable.img_brand1);
			break;
		case 2:
			imgBrand.setImageResource(R.drawable.img_brand2);
			break;
		case 3:
			imgBrand.setImageResource(R.drawable.img_brand3);
			break;
		default:
			imgBrand.setVisibility(View.GONE);
		}
		TextView textWorkTime = (TextView) findViewById(R.id.textWorkTime);
		TextView textTechChaintype = (TextView) findViewById(R.id.textTechChaintype);
		TextView rank = (TextView) findViewById(R.id.rank);
		// The number of years is shown followed by the year character.
		textWorkTime.setText(technician.workExperience + "年");
		rank.setText(technician.getOccupationLevel());
		if(TextUtils.isEmpty(technician.chaintype)){
			textTechChaintype.setVisibility(View.GONE);
		}else{
			textTechChaintype.setVisibility(View.VISIBLE);
			textTechChaintype.setText(technician.chaintype);
		}
		LinearLayout layoutCar = (LinearLayout) findViewById(R.id.layoutCar);
		// Old children are cleared first so that filling the header again does not duplicate the
		// brand icons.
		layoutCar.removeAllViews();
		if (!TextUtils.isEmpty(technician.brand)) {
			// brand is a ';'-separated list of image URLs, so "a;b" gives two icons. Each icon is
			// a 30dp square with a 5-pixel left margin, since setMargins takes pixels.
			String[] split = technician.brand.split(";");
			for (String url : split) {
				ImageView imageView = new ImageView(this);
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						OtherUtils.dip2px(this, 30),
						OtherUtils.dip2px(this, 30));
				params.setMargins(5, 0, 0, 0);
				imageView.setLayoutParams(params);
				BitmapLoader.displayImage(this, url, imageView);
				layoutCar.addView(imageView);
			}
		}
	}

	/**
	 * The progress dialog opens on start and closes on both outcomes. Only a result that passes
	 * isOK updates mTechnician and the views; server errors are only logged.
	 */
	private void requestDetail() {
		TechnicianDetailRequest request = new TechnicianDetailRequest(tid);
		request.request(new BaseClient.SimpleRequestHandler() {

			@Override
			public void onStart() {
				showNetProcDiag();
			}

			@Override
			public void onServerError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				closeNetProcDiag();
				Sysout.out(new String(responseBody));
			}

			@Override
			public void onSuccess(Object object) {
				closeNetProcDiag();
				TechnicianDetailRequest.TechnicianDetailResult result = (TechnicianDetailRequest.TechnicianDetailResult) object;
				if (result.isOK()) {
					mTechnician = result.getData();
					initData(mTechnician);
				}
			}

		});
	}

	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}

	/**
	 * The class is non-static, so its field initializers use the activity's findViewById when
	 * mHolder is constructed in onCreate.
	 */
	private class ViewHolder {
		public TextView ordernum = (TextView) findViewById(R.id.ordernum);
		public TextView replynum = (TextView) findViewById(R.id.replynum);
		public TextView introduction = (TextView) findViewById(R.id.introduction);
		public View provider = findViewById(R.id.provider);
		public View providerTitle = findViewById(R.id.providerTitle);
		public ImageView ImageView01 = (ImageView) findViewById(R.id.ImageView01);
		public TextView TextView02 = (TextView) findViewById(R.id.TextView02);
		public TextView desc = (TextView) findViewById(R.id.desc);
		public RatingBar RatingBar01 = (RatingBar) findViewById(R.id.RatingBar01);
		public View btnOrder = findViewById(R.id.btn_order);
		public TextView textChaintype = (TextView) findViewById(R.id.textChaintype);
		public TextView textQualification = (TextView) findViewById(R.id.textQualification);
		public ImageView imgAuthority = (ImageView) findViewById(R.id.imgAuthority);
		public TextView textCommentNumb = (TextView) findViewById(R.id.textCommentNumb);
		public TextView textUserNum = (TextView) findViewById(R.id.textUserNum);
		public TextView textDist = (TextView) findViewById(R.id.textDist);

		/**
		 * Fills the header, counts and introduction, then the provider card or hides it, and
		 * finally starts the comments request.
		 */
		public void setData(Context context, Technician technician) {
			initTechView(technician);
			ordernum.setText(technician.technicianOrderNum + "");
			if (technician.introduction == null
					|| technician.introduction.length() == 0) {
				// A null or empty introduction shows a placeholder text.
				introduction.setText("(暂无介绍)");
			} else {
				introduction.setText(technician.introduction);
			}
			replynum.setText(technician.technicianAnswerNum + "");
			textUserNum.setText("用户评价(" + technician.getCommentNum() + ")");
			if (technician.provider != null) {
				Provider provider2 = technician.provider;
				// distance is divided by 1000 and shown in km. For example, 2350 becomes 2.35
				// before OtherUtils.doubleDot1 formats it.
				double dist = provider2.distance / 1000.0;
				textDist.setText(OtherUtils.doubleDot1(dist) + "km");
				provider.setVisibility(View.VISIBLE);
				providerTitle.setVisibility(View.VISIBLE);
				String logo = provider2.logo;
				if (logo == null || logo.length() == 0) {
					ImageView01.setImageResource(R.drawable.shop_icon_null);
				} else {
					BitmapLoader.displayImage(context, provider2.logo,
							ImageView01);
				}
				TextView02.setText(provider2.providerName);
				desc.setText(provider2.providerAddress);
				RatingBar01.setRating(provider2.commentMarkPoint);
				btnOrder.setEnabled(true);
				if (TextUtils.isEmpty(provider2.chaintype)) {
					textChaintype.setVisibility(View.GONE);
				} else {
					textChaintype.setVisibility(View.VISIBLE);
					textChaintype.setText(provider2.chaintype);
				}
				if (TextUtils.isEmpty(provider2.qualification)) {
					textQualification.setVisibility(View.GONE);
				} else {
					textQualification.setVisibility(View.VISIBLE);
					textQualification.setText(provider2.qualification);
				}
				// The authority badge uses the rating cut to an int, so 4.6 selects the image for
				// 4.
				imgAuthority.setImageResource(FindShopActivity
						.getGB((int) RatingBar01.getRating()));
				textCommentNumb.setText(provider2.getCommentNum() + "条评论");

				provider.setVisibility(View.VISIBLE);
				providerTitle.setVisibility(View.VISIBLE);
				btnOrder.setEnabled(true);
			} else {
				provider.setVisibility(View.GONE);
				providerTitle.setVisibility(View.GONE);
				btnOrder.setEnabled(false);
			}
			// Comments are requested every time setData runs.
			getComments();
		}

	}

	/**
	 * Asks for up to five comments for mTechnician.id and appends them to mList without clearing
	 * it first.
	 */
	private void getComments() {
		TechnicianCommentsRequest request = new TechnicianCommentsRequest(
				mTechnician.id);
		request.addParams("pageSize", "5");
		request.request(new BaseClient.SimpleRequestHandler() {

			@Override
			public void onStart() {
			}

			@Override
			public void onServerError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				String msg = new String(responseBody);
				Sysout.out(msg);
			}

			@Override
			public void onSuccess(Object object) {
				TechnicianCommentsRequest.TechnicianCommentsResult result = (TechnicianCommentsRequest.TechnicianCommentsResult) object;
				if (result.isOK()) {
					// A non-empty list shows the ListView and a list that is empty or null shows
					// the no-comment view. A result that fails isOK leaves both views as they are.
					if (result.getList() != null && result.getList().size() > 0) {
						mListView.setVisibility(View.VISIBLE);
						mNoComment.setVisibility(View.GONE);
						mList.addAll(result.getList());
						mAdapter.notifyDataSetChanged();
					} else {
						mListView.setVisibility(View.GONE);
						mNoComment.setVisibility(View.VISIBLE);
					}
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_comment:
			// A login-gated action that is tapped while logged out opens LoginActivity and does
			// nothing else.
			if (checkLogin()) {
				TechnicianCommentActivity.open(this, mTechnician);
			}
			break;
		case R.id.imgShare:
			if (isGetHand) {
				// 获取activity的图片bm
				Bitmap bitmap = LibraryUtils.GetActivityBitmap(this);
				// 设置分享菜单的背景
				shareMenu.setBgBitmap(bitmap);
				shareMenu.showPopupWindow(bar);
			} else {
				// 加载没有完成
				ShowToast.alertShortOfWhite(this, getResources().getString(R.string.addbitmap_show));
			}
			break;
		case R.id.starBtn:
			if (checkLogin()){
				// If the technician is already a favourite this sends operation 1 (remove),
				// otherwise operation 0 (add). The response then updates isCollect and the star.
				collectOper(isCollect?1:0);
			}
			break;
		case R.id.btnConsult:
			if (checkLogin()) {
				ConsultChatActivity.open(this, mTechnician, has);
			}
			break;
		case R.id.btn_order:
			if (checkLogin()) {
				TechnicianOnlineOrderActivity.open(this, mTechnician);
			}
			break;
		case R.id.provider:
			if (mTechnician.provider != null) {
				// If DetailActivity launched this screen, the provider opens in DetailActivity;
				// any other caller leads to ShopDetailActivity.
				if (DetailActivity.class.getName().equals(to)){
					DetailActivity.open(this, mTechnician.provider.id, -1, null, "");
				}else{
					ShopDetailActivity.open(this, mTechnician.provider.id);
				}
			}
			break;
		case R.id.textCommentMore:
			TechnicianMoreCommentActivity.open(this, tid);
			break;
		case R.id.tipimg:
			WebViewActivity.open(this,
					"http://www.app-host.example/Policy/serviceprotect", "质量保障");
			break;
		}
	}
	/**
	 * isCollect changes only in collectOper's success handler.
	 */
	private boolean isCollect = false;
	/**
	 * Returns true when logged in. Otherwise it opens the login screen and returns false.
	 */
	private boolean checkLogin(){
		if (App.IsLogin()){
			return true;
		}else{
			LoginActivity.open(this);
			return false;
		}
	}

	/**
	 * Going by the success handler, operation 0 adds a favourite, 1 removes it and 2 queries it.
	 * The call returns at once when there is no technician or no login.
	 */
	private void collectOper(final int operType) {
		if (mTechnician == null || !App.IsLogin()) {
			return;
		}
		
		TechCollectRequest request = new TechCollectRequest(operType, mTechnician.id);
		request.request(new BaseClient.SimpleRequestHandler() {

			@Override
			public void onStart() {
			}

			@Override
			public void onServerError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Sysout.out(new String(responseBody));
			}

			@Override
			public void onSuccess(Object object) {
				RespondDataSingle res = (RespondDataSingle) object;
				String errMsg = res.getErrMsg();
				if (res.isOK()) {
					// The response data must hold reqType as an Integer, or this cast throws.
					int reqType = (Integer) res.getData().get("reqType");

					if (reqType == 0) {
						GlobalVar.collectionChanged = true;
						errMsg = "收藏成功";
						isCollect = true;
						starBtn.setSelected(true);
					} else if (1 == reqType) {
						GlobalVar.collectionChanged = true;
						errMsg = "取消收藏";
						isCollect = false;
						starBtn.setSelected(false);
					} else if (2 == reqType) {
						// The query result's collect value may be a String or a Double, and
						// anything other than "0" or 0 marks the star as selected. The handler
						// returns before the toast, so checking status shows nothing to the user.
						Map map = (Map) res.getData().get("list");
						Object collect = map.get("collect");
						if (collect instanceof String){
							String string = (String) collect;
							if (!"0".equals(string)){
								isCollect = true;
								starBtn.setSelected(true);
							}
						}else if (collect instanceof Double){
							Double double1 = (Double)collect;
							if (double1 != 0){
								isCollect = true;
								starBtn.setSelected(true);
							}
						}
						return;
					}
				}

				// The toast shows the server's errMsg for a failed response and the local add or
				// remove text for request types 0 and 1.
				ShowToast.alertShortOfWhite(TechnicianDetailActivity.this,
						errMsg);
			}
		});
	}

}
