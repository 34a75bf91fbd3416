/*
 * Pages through a list of complaints of one type. The "type" extra, which is 0 when absent, picks
 * both the bar title and the ComplainListRequest that is built. That single request is kept for
 * the screen's lifetime, and each of its responses is added to the models list that the adapter
 * shares. Pull-to-refresh calls refresh on the request, and reaching the bottom asks for another
 * page only while hasNext is true.
 */
package com.solvolin.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solvolin.app.BaseActivity;
import com.solvolin.app.R;
import com.solvolin.app.adapter.ComplainListAdapter;
import com.solvolin.app.model.UserComplainModel;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.ComplainListRequest;
import com.solvolin.app.utils.Sysout;
import com.solvolin.utils.ShowToast;
import com.mengle.lib.wiget.BaseListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ComplainListActivity extends BaseActivity implements BaseListView.OnLoadListener {

	/**
	 * Passed unchanged to ComplainListRequest; for the title, only 0 is set apart from all other
	 * values.
	 */
	private int type;

	private ComplainListAdapter adapter;
	private BaseListView listView;
	private List<UserComplainModel> models;

	private ComplainListRequest request;

	public static void open(Context context, int mtype) {
		Intent intent = new Intent(context, ComplainListActivity.class);
		intent.putExtra("type", mtype);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing extra gives 0, the same list a caller gets by passing 0.
		type = getIntent().getIntExtra("type", 0);

		// The technician-search layout is reused, so its filter tab and right button are hidden.
		setContentView(R.layout.activity_find_technician);

		// 隐藏筛选项
		findViewById(R.id.filtertab).setVisibility(View.GONE);
		findViewById(R.id.right_nav_btn).setVisibility(View.GONE);

		TextView textView = (TextView) findViewById(R.id.bar_title);
		// 0 selects the first title, and any other value, such as 1 or -1, selects the second.
		textView.setText(type == 0 ? "我的投诉" : "热点投诉");

		models = new ArrayList<UserComplainModel>();
		adapter = new ComplainListAdapter(this, models);

		listView = (BaseListView) findViewById(R.id.listview);
		listView.setAdapter(adapter);

		listView.setOnLoadListener(this);

		// Kept in a field so refresh, requestagain and hasNext share one paging state.
		request = new ComplainListRequest(type);

		getData();
	}

	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}

	private void getData() {
		request.request(new BaseClient.SimpleRequestHandler() {

			@Override
			public void onSuccess(Object object) {
				ComplainListRequest.ComplainListRet ret = (ComplainListRequest.ComplainListRet) object;
				if (ret.isOK()) {
					// Clearing happens before the null check, so a clearing response without a
					// list still empties models, and the adapter is told in either case.
					if (ret.idClear()) {
						models.clear();
					}
					List<UserComplainModel> list = ret.getList();
					if (list != null) {
						models.addAll(list);
					}
					adapter.notifyDataSetChanged();
				} else {
					// On a failed result the list is left unchanged and the server's message is
					// shown.
					ShowToast.alertShortOfWhite(ComplainListActivity.this, ret.getErrMsg());
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onServerError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Server errors are only passed to Sysout.out as text; the list stays as it was.
				Sysout.out(new String(responseBody));
			}
		});
	}

	@Override
	public boolean onLoad(int offset, int limit) {

		// No loading is done through this callback; paging goes through request instead.
		return false;
	}

	@Override
	public void onLoadSuccess() {
		// Pull-to-refresh is handed to the request rather than reloading here.
		request.refresh();
	}

	@Override
	public void onScrollToBottom() {
		// The hasNext check stops further requests after the last page.
		if (request.hasNext()) {
			request.requestagain();
		}
	}
}
