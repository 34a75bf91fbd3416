/*
 * Lists user comments for one shop, given its provider id. onCreate binds a DetailCommentAdapter
 * to the listComment list and fires the first ShopUserCommentRequest. Each successful response
 * turns the server models into adapter models and appends them to that same list. onLoadSuccess
 * clears the list and refreshes the request, and onScrollToBottom asks for more only while the
 * request reports another page.
 */
package com.solvolin.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.solvolin.app.adapter.DetailCommentAdapter;
import com.solvolin.app.model.ShopUserCommentModel;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.ShopUserCommentRequest;
import com.solvolin.utils.ShowToast;
import com.mengle.lib.wiget.BaseListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ShopUserCommentActivity extends BaseActivity implements BaseListView.OnLoadListener {

	private BaseListView listviewComment;
	private DetailCommentAdapter adapter;
	private long providerId = 0;
	private ShopUserCommentRequest request;
	/**
	 * Shared with the adapter and changed in place, never replaced, so the adapter always sees the
	 * current entries.
	 */
	private List<DetailCommentAdapter.Model> listComment = new ArrayList<DetailCommentAdapter.Model>();

	public static void open(Context context, long providerId) {
		Intent intent = new Intent(context, ShopUserCommentActivity.class);
		intent.putExtra("providerId", providerId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		providerId = getIntent().getLongExtra("providerId", 0);
		setContentView(R.layout.activity_shop_user_comment);
		listviewComment = (BaseListView) findViewById(R.id.listviewComment);
		adapter = new DetailCommentAdapter(this, listComment);
		listviewComment.setAdapter(adapter);
		listviewComment.setOnLoadListener(this);
		// The request takes the provider id as a decimal string; it is "0" when the extra is
		// absent.
		request = new ShopUserCommentRequest(providerId + "");
		requestComment();
	}

	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}

	private void requestComment() {
		request.request(new BaseClient.SimpleRequestHandler() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(Object object) {
				ShopUserCommentRequest.ShopUserCommentRet result = (ShopUserCommentRequest.ShopUserCommentRet) object;

				// Only an error code of "0" is read as data; anything else shows a toast with the
				// server's message.
				if ("0".equals(result.getErrCode())) {// 0表示正常数据
					List<ShopUserCommentModel> comments = result.data.list;
					for (int i = 0; i < comments.size(); i++) {
						ShopUserCommentModel model = comments.get(i);
						String nick;
						// Falls back to consumerNumber when consumerName is null or empty.
						if (TextUtils.isEmpty(model.consumerName))
							nick = model.consumerNumber;
						else
							nick = model.consumerName;
						ArrayList<String> imageList = new ArrayList<String>();
						// Image holds comma-separated paths, e.g. "a.jpg,b.jpg" gives two entries;
						// an empty or null value gives an empty list.
						if (!TextUtils.isEmpty(model.image)) {
							for (String s : model.image.split(",")) {
								imageList.add(s);
							}
						}
						DetailCommentAdapter.Model commentModel = new DetailCommentAdapter.Model(model.consumerIcon, model.serviceProductName, (float) model.markpoint, nick, model.createTime + "", model.content, imageList);
						commentModel.label = model.label;
						listComment.add(commentModel);
					}
					// Entries are appended rather than replacing old ones, so earlier pages stay
					// listed.
					adapter.notifyDataSetInvalidated();

				} else {
					ShowToast.alertShortOfWhite(ShopUserCommentActivity.this, "获取商户评价失败，原因 : " + result.getErrMsg());
				}
			}

			@Override
			public void onServerError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ShowToast.alertShortOfWhite(ShopUserCommentActivity.this, "网络异常");

			}
		});
	}

	@Override
	public boolean onLoad(int offset, int limit) {
		// Returning false means paging is not driven through this callback.
		return false;
	}

	@Override
	public void onLoadSuccess() {
		// Clearing first makes the refreshed results replace the old entries rather than add to
		// them.
		listComment.clear();
		request.refresh();
	}

	@Override
	public void onScrollToBottom() {
		if (request.hasNext()) {
			request.requestagain();
		}
	}
}
