/*
 * Shows the technician's orders in a paged list backed by one TechnicianOrderListRequest held in
 * mRequest. onCreate wires the views and an adapter over mList, and resets the stored new-order
 * count. onViewInitOver sends the first request. Its handler replaces mList when the request
 * reports page 1 or lower and appends to it otherwise. Scrolling to the bottom asks for another
 * page only while hasNext is true. Pull refresh, and a RESULT_OK return for the detail screen's
 * cancel request code, both call refresh.
 */
package com.solvolin.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.solvolin.app.adapter.TechnicianOrderListAdapter;
import com.solvolin.app.model.TechnicianOrder;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.technician.TechnicianOrderListRequest;
import com.solvolin.app.utils.Sysout;
import com.mengle.lib.wiget.BaseListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class TechnicianOrderListActivity extends BaseActivity implements BaseListView.OnLoadListener, TechnicianOrderListAdapter.itemAction {
	public static void open(Context context) {
		Intent intent = new Intent(context, TechnicianOrderListActivity.class);
		context.startActivity(intent);
	}
	private TextView mOrderNum;
	private BaseListView mListView;
	private TechnicianOrderListAdapter mAdapter;
	private List<TechnicianOrder> mList;
	private View mNoData,mHasData;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_technician_order_list);
		mOrderNum = (TextView)findViewById(R.id.ordernum);
		mListView = (BaseListView)findViewById(R.id.listview);
		mNoData = findViewById(R.id.noData);
		mHasData = findViewById(R.id.hasdata);
		// Both panels start hidden so that nothing shows until the first successful response picks
		// one of them.
		mNoData.setVisibility(View.GONE);
		mHasData.setVisibility(View.GONE);
		mListView.setOnLoadListener(this);
		// The adapter is built over this same list object, so the handlers change it in place and
		// then notify; assigning a new list here would leave the adapter showing stale rows.
		mList = new ArrayList<TechnicianOrder>();
		mAdapter = new TechnicianOrderListAdapter(this, mList,this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the list view has a header row, so positions are shifted by one
				TechnicianOrder order = mList.get(position-1);
				TechnicianOrderDetailActivity.open(TechnicianOrderListActivity.this, order);
			}
		});
		mRequest = new TechnicianOrderListRequest();
		// Runs on every creation, so opening this screen resets the count to 0.
		clearNewOrder();
	}
	private void clearNewOrder(){
		// Stored in the private "neworder" file under the key "order"; commit writes it
		// synchronously before returning.
		SharedPreferences preferences = getSharedPreferences("neworder", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("order", 0);
		editor.commit();
	}
	private TechnicianOrderListRequest mRequest;
	@Override
	protected void onViewInitOver() {
		mRequest.request(new BaseClient.SimpleRequestHandler() {
			@Override
			public void onStart() {
				showNetProcDiag();
			}
			@Override
			public void onSuccess(Object object) {
				closeNetProcDiag();
				TechnicianOrderListRequest.TechnicianOrderListResult res = (TechnicianOrderListRequest.TechnicianOrderListResult)object;
				if(res.isOK()){
					// A current page of 1 or lower means a first load or a refresh, so old rows
					// are dropped to avoid duplicates; later pages are appended.
					if(mRequest.getCurrentPage()<=1){
						mList.clear();
					}
					if(res.getList()!=null&&res.getList().size()>0){
						mNoData.setVisibility(View.GONE);
						mHasData.setVisibility(View.VISIBLE);
						mList.addAll(res.getList());
						mAdapter.notifyDataSetChanged();
						// Shows the server's total rather than mList.size(); for example, 10
						// loaded rows out of 37 orders display "37".
						mOrderNum.setText(""+res.getTotalCount());
					}else{
						mNoData.setVisibility(View.VISIBLE);
						mHasData.setVisibility(View.GONE);
					}
				}
			}
			@Override
			public void onServerError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				closeNetProcDiag();
				// The error body is decoded with the platform default charset and only logged; the
				// progress dialog is closed first so it does not stay on screen.
				String result = new String(responseBody);
				Sysout.out(result);
			}
		});
	}
	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}
	@Override
	public boolean onLoad(int start, int limit) {
		return false;
	}
	@Override
	public void onLoadSuccess() {
		mRequest.refresh();
	}
	@Override
	public void onScrollToBottom() {
		// The hasNext check stops requests past the last page.
		if(mRequest.hasNext()){
			mRequest.requestagain();
		}
	}
	@Override
	public void onAction(long id) {
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both the result code and the request code must match; other results from child screens
		// leave the list as it is.
		if(resultCode==RESULT_OK && TechnicianOrderDetailActivity.CANCEL_ORDER_RESULT_CODE==requestCode){
			mRequest.refresh();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
