/*
 * Lists shared posts with paging and handles posting, commenting on and praising them. onCreate
 * builds a ShareRequest tied to the logged-in user's id, or with no id, and getShareList appends
 * each returned page to shareModeList and advances the request's page counters. onResume reloads
 * from scratch when ShareFragment.isUpdata is set or when the logged-in user id differs from
 * myUserId. When a praise fails, backType reverses the post's count and re-enables its view, using
 * the post and view saved by the latest onPraise.
 */
package com.solvolin.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solvolin.app.App;
import com.solvolin.app.BaseActivity;
import com.solvolin.app.IssueShareActivity;
import com.solvolin.app.LoginActivity;
import com.solvolin.app.R;
import com.solvolin.app.ShareReviewActivity;
import com.solvolin.app.adapter.ShareListAdapter;
import com.solvolin.app.fragment.ShareFragment;
import com.solvolin.app.model.PageInfo;
import com.solvolin.app.model.ShareMode;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.ShareRequest;
import com.solvolin.app.network.SimpleRequest;
import com.solvolin.app.network.respond.RespondDataSingle;
import com.solvolin.app.utils.GlobalUser;
import com.solvolin.app.utils.Preferences;
import com.solvolin.app.utils.Sysout;
import com.solvolin.utils.ShowToast;
import com.kale.activityoptions.util.ActivityOpen;
import com.mengle.lib.wiget.BaseListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 分享
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener, BaseListView.OnLoadListener
		, ShareListAdapter.OnItemOperListening {
	
	public static void open(Context context) {
		Intent intent = new Intent(context, ShareActivity.class);
		context.startActivity(intent);
	}
	
	public static void animOpen(Activity activity, View view) {
		Intent intent = new Intent(activity, ShareActivity.class);
		ActivityOpen.open(activity, view, intent);
	}
	
	private BaseListView listView;
	private ShareListAdapter adapter;
	private TextView textAddShare;
	private ShareRequest request;
	/**
	 * Stays 0 when nobody is logged in. onReview and onPraise compare it with a post's userId to
	 * block acting on your own post, and onResume compares it with the current id to notice an
	 * account change.
	 */
	private long myUserId = 0;
	private List<ShareMode> shareModeList;
	private TextView praiseView;
	private ShareMode data;
	
	/**
	 * The post, comment and detail screens set ShareFragment.isUpdata, not this flag, so onResume
	 * reads that one. When it is true, the next onResume rebuilds the request for the current user,
	 * reloads from the first page, and then clears the flag.
	 */
	public static boolean isUpdata = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sideslipping = false;
		setContentView(R.layout.fragment_share);
		listView = (BaseListView)this.findViewById(R.id.listview);
		textAddShare = (TextView)findViewById(R.id.textAddShare);
		textAddShare.setOnClickListener(this);
		String id = null;
		GlobalUser user = GlobalUser.getUser();
		if (user != null) {
			id = user.getId();
			// The user id must be numeric, or Long.parseLong throws NumberFormatException.
			myUserId = Long.parseLong(id);
			request = new ShareRequest(id);
		} else {
			request = new ShareRequest();
		}
		initView();
		getShareList();
	}
	
	private void initView() {
		shareModeList = new ArrayList<ShareMode>();
		adapter = new ShareListAdapter(this, shareModeList);
		listView.setAdapter(adapter);
		listView.setOnLoadListener(this);
		adapter.setItemOperListening(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		GlobalUser user = GlobalUser.getUser();
		// With the flag set, the list is reloaded for whoever is logged in, including nobody.
		// Without it, only a different logged-in id triggers a reload; logging out leaves myUserId
		// and the request unchanged.
		if (ShareFragment.isUpdata) {
			String id = null;
			if (user != null) {
				id = user.getId();
				myUserId = Long.parseLong(id);
				request = new ShareRequest(id);
			} else {
				request = new ShareRequest();
			}
			// Clearing first makes the fetched first page replace the old rows instead of being
			// appended to them.
			shareModeList.clear();
			getShareList();
			ShareFragment.isUpdata = false;
		} else if (user != null) {
			String id = user.getId();
			long idTemp = Long.parseLong(id);
			if (idTemp != myUserId) {
				myUserId = idTemp;
				request = new ShareRequest(id);
				shareModeList.clear();
				getShareList();
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		// 发布分享
		case R.id.textAddShare:
			if (!isLogin()) {
				ShowToast.alertShortOfWhite(this, "您需要登录");
				return ;
			}
			IssueShareActivity.open(this);
			break;
		}
	}
	
	// 是否已经登陆了
	private boolean isLogin() {
		if (App.IsLogin() == false) {
			LoginActivity.open(this);
			return false;
		}
		return true;
	}
	
	private void getShareList() {
		request.request(new BaseClient.SimpleRequestHandler() {
			@Override
			public void onStart() {}
			@Override
			public void onSuccess(Object object) {
				ShareRequest.ShareListResult result = (ShareRequest.ShareListResult)object;
				String errCode = result.getErrCode();
				// "1001" is the only code treated as success. The page info then sets the next
				// page to fetch: for example, currentPage 1 with totalPage 3 leaves mPageNum 2 and
				// mPageCount 3.
				if (errCode.equals("1001")) {
					shareModeList.addAll(result.getList());
					adapter.notifyDataSetChanged();
					PageInfo pageInfo = result.data.pageInfo;
					request.mPageCount = pageInfo.totalPage;
					request.mPageNum = pageInfo.currentPage + 1;
				} else {
					String errMsg = result.getErrMsg();
					ShowToast.alertShortOfWhite(ShareActivity.this, errMsg);
				}
			}
			@Override
			public void onServerError(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
				String strMsg = new String(responseBody);
				Sysout.out(strMsg);
				ShowToast.alertShortOfWhite(ShareActivity.this, "请求有误");
			}
		});
	}
	
	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}

	/**
	 * No loading happens here. Paging runs through onLoadSuccess for refresh and onScrollToBottom
	 * for the next page.
	 */
	@Override
	public boolean onLoad(int offset, int limit) {
		return false;
	}
	
	// 刷新
	@Override
	public void onLoadSuccess() {
		// Rows are cleared before refresh so the reloaded pages do not pile up on the old ones.
		Preferences.setShareRed();
		shareModeList.clear();
		request.refresh();
	}

	@Override
	public void onScrollToBottom() {
		// A further page is requested only while the request reports that one remains.
		if (request.hasNext()) {
			request.requestagain();
		}
	}
	
	@Override
	public void onReview(int id, ShareMode data) {
		if (!isLogin()) {
			ShowToast.alertShortOfWhite(this, "您需要登录");
			return ;
		}
		if (myUserId == data.userId) {
			ShowToast.alertShortOfWhite(this, "您不能对自己评论");
			return ;
		}
		// isLogin has already returned early for a logged-out user, so the myUserId of 0 never
		// reaches the self check.
		ShareReviewActivity.open(this, id, -1L);
	}

	@Override
	public void onPraise(int id, TextView v, ShareMode data) {
		// These are stored before any check so that backType can reach this post and view, both
		// from the early returns below and from the network callbacks.
		this.data = data;
		this.praiseView = v;
		if (!isLogin()) {
			backType();
			ShowToast.alertShortOfWhite(this, "您需要登录");
			return ;
		}
		if (myUserId == data.userId) {
			ShowToast.alertShortOfWhite(this, "您不能对自己点赞");
			backType();
			return ;
		}
		GlobalUser user = GlobalUser.getUser();
		// The praise is sent as consumer_id and share_id. If the reply code is not "1001", or the
		// server fails, the local change is rolled back. The server's message or a fixed text is
		// shown in every outcome.
		SimpleRequest request = new SimpleRequest("http://www.app.example/CarPort/ConsumerShare/praise", SimpleRequest.TYPE_SINGLE);
		request.putParam("consumer_id", user.getId());
		request.putParam("share_id", id);
		request.request(new BaseClient.SimpleRequestHandler() {
			@Override
			public void onStart() {}
			
			@Override
			public void onSuccess(Object obj) {
				RespondDataSingle data = (RespondDataSingle)obj;
				if (!data.getErrCode().equals("1001")) {
					backType();
				}
				ShowToast.alertShortOfWhite(ShareActivity.this, data.getErrMsg());
			}
			
			@Override
			public void onServerError(int statusCode, Header[] headers, byte[] responseBody
					, Throwable error) {
				backType();
				String strMsg = new String(responseBody);
				Sysout.out(strMsg);
				ShowToast.alertShortOfWhite(ShareActivity.this, "点赞失败");
			}
		});
	}
	
	/**
	 * Undoes one praise on the saved post: it re-enables the view, lowers praise_num by one, sets
	 * empty to 2 and redraws the count, so a count of 5 shows 4. Each failure path calls it
	 * exactly once.
	 */
	private void backType() {
		praiseView.setEnabled(true);
		data.praise_num--;
		data.empty = 2;
		praiseView.setText(data.praise_num + "");
	}
	
}
