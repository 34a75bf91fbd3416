/*
 * Shows the comments on one complaint as a paged list and lets the user pick one to reply to. The
 * complaint arrives in the "model" extra, and its id builds a single ComplainCommentListRequest
 * that is kept for the life of the screen. Each response from that request fills the models list,
 * which the adapter shares. Pull-to-refresh calls refresh on the request, and reaching the bottom
 * asks for another page only while hasNext is true. Tapping a row opens ComplainReplyActivity with
 * the complaint and the tapped comment's id.
 */
package com.solvolin.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvolin.app.BaseActivity;
import com.solvolin.app.R;
import com.solvolin.app.adapter.ComplainCommentListAdapter;
import com.solvolin.app.model.UserComplainModel;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.ComplainCommentListRequest;
import com.solvolin.app.network.ComplainCommentModel;
import com.solvolin.app.utils.Sysout;
import com.solvolin.utils.ShowToast;
import com.mengle.lib.wiget.BaseListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ComplainCommentListActivity extends BaseActivity implements AdapterView.OnItemClickListener, BaseListView.OnLoadListener {

	private UserComplainModel model;
	private BaseListView listView;
	/**
	 * The same list object is handed to the adapter, so the success handler changes it in place
	 * and then calls notifyDataSetChanged; it must not be reassigned after onCreate.
	 */
	private List<ComplainCommentModel> models;
	private ComplainCommentListAdapter adapter;
	private ComplainCommentListRequest request;

	public static void open(Context context, UserComplainModel model) {
		Intent intent = new Intent(context, ComplainCommentListActivity.class);
		intent.putExtra("model", model);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The extra must be present: model.id is read when the request is built below.
		model = (UserComplainModel) getIntent().getSerializableExtra("model");

		// The technician-search layout is reused here, so its filter tab and right button are
		// hidden.
		setContentView(R.layout.activity_find_technician);

		// 隐藏筛选项
		findViewById(R.id.filtertab).setVisibility(View.GONE);
		findViewById(R.id.right_nav_btn).setVisibility(View.GONE);
		((TextView) findViewById(R.id.bar_title)).setText("用户评价");

		listView = (BaseListView) findViewById(R.id.listview);
		models = new ArrayList<ComplainCommentModel>();
		adapter = new ComplainCommentListAdapter(this, models);
		listView.setAdapter(adapter);

		ListView listV = listView.getRefreshableView();
		listV.setOnItemClickListener(this);
		listV.setDivider(getResources().getDrawable(R.color.line));
		listV.setDividerHeight(1);

		listView.setOnLoadListener(this);
		
		// One request is kept in a field so that refresh, requestagain and hasNext all work on the
		// same paging state.
		request = new ComplainCommentListRequest(model.id);
		
		getData();
	}

	private void getData() {
		request.request(new BaseClient.SimpleRequestHandler() {
			
			@Override
			public void onSuccess(Object object) {
				ComplainCommentListRequest.ComplainCommentListRet ret = (ComplainCommentListRequest.ComplainCommentListRet) object;
				if (ret.isOK()) {
					List<ComplainCommentModel> list = ret.getList();
					// A first-page response clears the list before adding, so a refresh replaces
					// the rows; later pages are appended.
					if (ret.isFirst()) {
						models.clear();
					}
					models.addAll(list);
					adapter.notifyDataSetChanged();
				} else {
					// On a failed result the list is left as it was and the server's message is
					// shown.
					ShowToast.alertShortOfWhite(ComplainCommentListActivity.this, ret.getErrMsg());
				}
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onServerError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Server errors only pass the response body as text to Sysout.out; nothing changes
				// on screen.
				Sysout.out(new String(responseBody));
			}
		});
	}
	
	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row id, cast to int, is used as the index into models, and that comment's id goes to
		// the reply screen with the whole complaint.
		ComplainCommentModel commentModel = models.get((int) id);
		ComplainReplyActivity.open(this, model, commentModel.id);
	}

	@Override
	public boolean onLoad(int offset, int limit) {
		// No loading is done through this callback; paging runs through request instead.
		return false;
	}

	@Override
	public void onLoadSuccess() {
		request.refresh();
	}

	@Override
	public void onScrollToBottom() {
		// The hasNext check stops further calls once the last page has arrived.
		if (request.hasNext()) {
			request.requestagain();
		}
	}
}
