/*
 * Lists the user's questions in a paged BaseListView, all loaded through one QuestionListRequest
 * that keeps the page position. onCreate builds the empty list, adapter and request, and
 * onViewInitOver sends the first request; refresh() and requestagain() are later called on that
 * same request object. Each success replaces the list on the first page or appends otherwise,
 * updates the count, stamps the load time on the user and switches between the data and empty
 * views. A row's action opens the question detail, and the nav button opens the ask screen.
 */
package com.solvolin.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.solvolin.app.adapter.QuestionListAdapter;
import com.solvolin.app.adapter.QuestionListAdapter.itemAction;
import com.solvolin.app.model.QuestionDetails;
import com.solvolin.app.network.BaseClient.SimpleRequestHandler;
import com.solvolin.app.network.question.QuestionListRequest;
import com.solvolin.app.network.question.QuestionListRequest.QuestionListResult;
import com.solvolin.app.utils.GlobalUser;
import com.solvolin.app.utils.Preferences;
import com.solvolin.app.utils.Sysout;
import com.solvolin.utils.ShowToast;
import com.mengle.lib.wiget.BaseListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class QuestionListActivity extends BaseActivity implements BaseListView.OnLoadListener, itemAction, View.OnClickListener{
	private BaseListView mListView;
	/**
	 * Shared with the adapter, so it is changed in place and then announced with
	 * notifyDataSetChanged rather than replaced.
	 */
	private List<QuestionDetails> mList;
	private QuestionListAdapter mAdapter;
	private TextView mQuestionNum;
	private QuestionListRequest mRequest;
	private View mHasData;
	private View mNoData;
	
	public static void open(final Context context){
		Intent intent = new Intent(context, QuestionListActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myquestion);
		mQuestionNum = (TextView) findViewById(R.id.questionnum);
		mListView = (BaseListView) findViewById(R.id.listview);
		findViewById(R.id.nav_right_btn).setOnClickListener(this);
		mHasData = findViewById(R.id.hasdata);
		mNoData = findViewById(R.id.noData);
		// Both panels start in a neutral state; the first response decides which one shows.
		mHasData.setVisibility(View.GONE);
		mListView.setOnLoadListener(this);
		mList = new ArrayList<QuestionDetails>();
		mAdapter = new QuestionListAdapter(this, mList, this);
		mListView.setAdapter(mAdapter);
		// Row clicks do nothing; opening a question goes through the adapter's onAction callback
		// instead.
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
			}
		});
		
		mRequest = new QuestionListRequest();
	}

	@Override
	protected void onViewInitOver() {
		mRequest.request(new SimpleRequestHandler(){

			@Override
			public void onSuccess(Object object) {
				closeNetProcDiag();
				QuestionListResult r = (QuestionListResult) object;
				if(r.isOK()){
					// Page 1 or lower clears first, so a refresh does not duplicate rows; any
					// later page is appended.
					if(mRequest.getCurrentPage() <= 1){
						mList.clear();
					}
					mList.addAll(r.getList());
					mAdapter.notifyDataSetChanged();
					// The count shown is pageEndRow from the response's page info, not
					// mList.size().
					mQuestionNum.setText(""+r.data.pageInfo.pageEndRow);
					
					GlobalUser user = GlobalUser.getUser();
					// The time is set only on an OK response and saved with the user through
					// Preferences.setUser.
					user.setLastQuestionListRequestTime(System.currentTimeMillis());
					Preferences.setUser(user);
				}else{
					ShowToast.alertShortOfWhite(QuestionListActivity.this, r.getErrMsg());
				}
				
				// Runs after errors too, so a failed refresh keeps earlier rows on screen.
				if(mList != null && mList.size() > 0){
					mHasData.setVisibility(View.VISIBLE);
					mNoData.setVisibility(View.GONE);
				}else{
					mHasData.setVisibility(View.GONE);
					mNoData.setVisibility(View.VISIBLE);
				}
				
			}

			@Override
			public void onStart() {
				showNetProcDiag();
			}

			@Override
			public void onServerError(int statusCode, Header[] headers,
					byte[] content, Throwable error) {
				closeNetProcDiag();
				String str = new String(content);
				Sysout.out(str);
				ShowToast.alertShortOfWhite(QuestionListActivity.this, "网络错误");
			}
			
		});
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// onResume also runs right after onCreate while the list is still empty, so this check
		// leaves the first load to onViewInitOver and only refreshes on a later return.
		if(mList.size()>0){
			mRequest.refresh();
		}
	}

	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}
	

	@Override
	public boolean onLoad(int start, int count) {
	    // Offset loading is unused; paging goes through onScrollToBottom.
	    return false;
	}

	@Override
	public void onLoadSuccess() {
	    mRequest.refresh();
	}

	@Override
	public void onScrollToBottom() {
		// hasNext stops requests once the last page has been loaded.
		if(mRequest.hasNext()){
			mRequest.requestagain();
		}
	}

	@Override
	public void onAction(boolean scrollToFirst, long pid) {
		// Passes the question id and scroll flag, with false and an empty string for the other
		// arguments.
		QuestionDetailActivity.open(this, pid, scrollToFirst, false, "");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_right_btn:
			MobclickAgent.onEvent(this, "clickMyQuestion_Ask");
			AskActivity.open(QuestionListActivity.this);
			break;
		}
	}
	
}
