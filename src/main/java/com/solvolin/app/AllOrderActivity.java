/*
 * Lists the current user's orders for one status, building display models from the server's JSON
 * maps and letting a row be slid aside or deleted. onCreate builds one OrderListRequest from the
 * user token and the status code. That same request object serves the first load, pull-to-refresh,
 * paging, and reloads after orders change elsewhere. Every full load clears list and shows
 * processlayout, and requestHandler fills list, updates the empty view and hides the progress
 * layout. onTouch watches gestures on the inner ListView to tell a sideways slide from a tap,
 * forwarding events to the focused SlideView.
 */
package com.solvolin.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvolin.Sliding.SlideItem;
import com.solvolin.Sliding.SlideView;
import com.solvolin.app.adapter.OrderAdapter;
import com.solvolin.app.adapter.OrderServiceAdapter;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.OrderDeleteRequest;
import com.solvolin.app.network.respond.RespondData;
import com.solvolin.app.network.respond.ResponedDataList;
import com.solvolin.app.network.technician.OrderListRequest;
import com.solvolin.app.utils.GlobalUser;
import com.solvolin.app.utils.GlobalVar;
import com.solvolin.app.utils.Preferences;
import com.solvolin.app.utils.ResultMap;
import com.solvolin.utils.ShowToast;
import com.mengle.lib.wiget.BaseListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class AllOrderActivity extends BaseActivity implements BaseListView.OnLoadListener,android.view.View.OnTouchListener, OrderAdapter.OnDeleteClike {

	/**
	 * status is passed as a Serializable extra, and a null status makes onCreate request status
	 * code 0.
	 */
	public static void open(Context context,OrderAdapter.Status status,String title) {
		Intent intent = new Intent(context, AllOrderActivity.class);
		intent.putExtra("status", status);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}
	private BaseListView listView;
	private OrderAdapter adapter;
	private OrderAdapter.Status status;
	private List<OrderActivity.Model> list = new ArrayList<OrderActivity.Model>();
	private String title;
	private OrderListRequest request;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sideslipping = false;
		title = getIntent().getStringExtra("title");
		status = (OrderAdapter.Status) getIntent().getSerializableExtra("status");
		setContentView(R.layout.all_order_layout);
		TextView textView = (TextView) findViewById(R.id.title);
		noData=findViewById(R.id.noData);
		noData.setVisibility(View.GONE);
		processlayout=(LinearLayout) findViewById(R.id.processlayout);
		textView.setText(title);
		listView = ((BaseListView) findViewById(R.id.listview));
		adapter = new OrderAdapter(this, list);
		listView.setAdapter(adapter);
		adapter.setOnDeleteClike(this);
		listView.setOnLoadListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions are offset by one from list indexes, so position 1 opens
				// list.get(0).
				OrderActivity.Model model = list.get(position-1);
				OrderActivity.open(AllOrderActivity.this, model.id);
			}
		});
		mListView = listView.getRefreshableView();
		mListView.setOnTouchListener(this);
		GlobalUser user = GlobalUser.getUser();
		String token = user.getToken();
		int statusCode = (status == null ? 0 : status.getStatusCode());
		request = new OrderListRequest(token, statusCode);
	}

	/**
	 * Stays false until a successful response arrives, so onResume keeps issuing the initial
	 * request until one succeeds.
	 */
	private boolean hasRequested = false;
	private View noData;
	private LinearLayout processlayout =null;
	@Override
	protected void onResume() {
		super.onResume();
		if(!hasRequested) {
			requestList();
		}else if(Preferences.getOrderChanged()){
			processlayout.setVisibility(View.VISIBLE);
			list.clear();
			request.refresh();
			Preferences.setOrderChanged(false);
		}else if(GlobalVar.orderChanged){
			processlayout.setVisibility(View.VISIBLE);
			list.clear();
			request.refresh();
			GlobalVar.orderChanged=false;
		}
	};
	
	private void requestList() {
		list.clear();
		processlayout.setVisibility(View.VISIBLE);
		request.request(requestHandler);
	}

	private BaseClient.SimpleRequestHandler requestHandler = new BaseClient.SimpleRequestHandler() {

		@Override
		public void onStart() {
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(Object object) {
			ResponedDataList result = (ResponedDataList) object;
			// Maps the server's status number to an enum by index: indexes 1 to 7 are filled and
			// index 0 stays null, so status 0 gives a model with a null status.
			OrderAdapter.Status[] iStatus = new OrderAdapter.Status[8];
			iStatus[1] = OrderAdapter.Status.待体验;
			iStatus[2] = OrderAdapter.Status.已完成;
			iStatus[3] = OrderAdapter.Status.已取消;
			iStatus[4] = OrderAdapter.Status.退款完成;
			iStatus[5] = OrderAdapter.Status.退款中;
			iStatus[6] = OrderAdapter.Status.待支付;
			iStatus[7] = OrderAdapter.Status.待评价;
			// paymentType is also an index: 0 gives an empty string, and 1 to 3 give the three
			// listed names.
			String payType[] = {"","支付宝","微信","银联"};
			if(result.isOK()) {
				hasRequested = true;
				// Appends the page to list instead of replacing it, so paging through
				// onScrollToBottom adds rows, while full reloads clear list beforehand.
				for (int i = 0; i < result.getList().list.size(); i++) {

					Map<String, Object> item = (Map<String, Object>) result.getListItemByIndex(i);
					OrderActivity.Model.Pay payModel = new OrderActivity.Model.Pay(
							ResultMap.getFloat(item, "price"), 
							ResultMap.getFloat(item, "couponsPrice"), 
							payType[ResultMap.getInt(item, "paymentType")]
									);
					List<OrderServiceAdapter.Model> sl = new ArrayList<OrderServiceAdapter.Model>(); 
					List<Map<String, Object>> serviceList = (ArrayList<Map<String, Object>>) item.get("serviceList");
					for (int j = 0; j < serviceList.size(); j++) {
						Map<String, Object> sItem=serviceList.get(j);
						OrderServiceAdapter.Model service = new OrderServiceAdapter.Model();
						service.id = String.valueOf(ResultMap.getLong(sItem, "id"));
						service.serviceName = ResultMap.getString(sItem, "serviceName");
						service.serviceId = String.valueOf(ResultMap.getLong(sItem, "serviceId"));
						service.price = String.valueOf(ResultMap.getFloat(sItem, "priceAgreement"));
						service.paymentOrderId = String.valueOf(ResultMap.getLong(sItem, "paymentOrderId"));
						service.hasComment = ResultMap.getInt(sItem, "commentOk")==1;
						// providerId and hasBtn come from the enclosing order, not the service
						// entry, so every service in one order shares them. hasBtn is true only
						// for order status 7.
						service.providerId = String.valueOf(ResultMap.getLong(item, "providerId"));
						service.hasBtn = ResultMap.getInt(item, "status")==7?true:false;
						sl.add(service);
					}
					String createTime = (String) item.get("createTime");
					OrderActivity.Model model = new OrderActivity.Model(
							String.valueOf(ResultMap.getLong(item, "id")), createTime,
							ResultMap.getString(item,"paymentOrderCode"),
							ResultMap.getString(item, "orderConsumptionCode"), 
							iStatus[ResultMap.getInt(item, "status")], 
							"http://www.image-host.example/car/image/" + ResultMap.getString(item, "providerLogo"), 
							String.valueOf(ResultMap.getLong(item, "providerId")),
							ResultMap.getString(item, "providerName"), 
							ResultMap.getString(item, "providerAddress"), 
							ResultMap.getString(item, "providerNumber"), 
							payModel, sl);
					list.add(model);
				}
				adapter.notifyDataSetChanged();
			}
			// Runs even when isOK is false, so a failed first load shows the empty view.
			if(list==null||list.size()==0){
				noData.setVisibility(View.VISIBLE);
			}else{
				noData.setVisibility(View.GONE);
			}
			processlayout.setVisibility(View.GONE);
		}

		@Override
		public void onServerError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			// On a network failure only the progress layout is hidden, and list and the empty view
			// stay as they were.
			processlayout.setVisibility(View.GONE);
		}

	};
	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}
	@Override
	public boolean onLoad(int offset, int limit) {
		return false;
	}
	@Override
	public void onLoadSuccess() {
		processlayout.setVisibility(View.VISIBLE);
		list.clear();
		request.refresh();
	}
	@Override
	public void onScrollToBottom() {
		// Fetches another page only while the request reports more, and requestHandler appends the
		// new items.
		if(request.hasNext()){
			request.request(requestHandler);
		}
	}
	private SlideView mFocusedItemView;
	private boolean onItemClick=false;
	private int x;// 按下时x的值
	private int y;// 按下时y的值
	private ListView mListView;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		// There is no break here, so a DOWN event falls into the MOVE case, where both offsets are
		// zero and onItemClick stays false. If DOWN lands on a row that is not a SlideItem,
		// mFocusedItemView keeps its earlier value.
		case MotionEvent.ACTION_DOWN:
			onItemClick=false;
			x = (int) event.getX();
			y = (int) event.getY();
			int position = mListView.pointToPosition(x, y);
			if (position != AdapterView.INVALID_POSITION) {
				Object data = mListView.getItemAtPosition(position);
				if (data instanceof SlideItem) {
					SlideItem item = (SlideItem) data;
					mFocusedItemView = item.getSlideView();
				}
			}
		case MotionEvent.ACTION_MOVE:
			int nowx = (int) event.getX();
			int nowy = (int) event.getY();
			// Example: down at x=100, y=50 and now at x=140, y=60 gives offsetX 40 and offsetY
			// -10, which passes the slide test below.
			int offsetX = Math.abs(x - nowx);
			int offsetY = y - nowy;
			// a mostly horizontal drag is a slide, not an item click
			if (offsetX > 30&& offsetX > Math.abs(offsetY)) {
				// Once set, this stays true until the next DOWN, so the rest of the gesture is
				// consumed here.
				onItemClick=true;
			} 
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		// The focused SlideView receives every event, including the DOWN that selected it.
		if (mFocusedItemView != null) {
			mFocusedItemView.onRequireTouchEvent(event);
		}
		// Returning true consumes the event; otherwise the activity's own onTouchEvent decides.
		return onItemClick?true:super.onTouchEvent(event);
	}
	@Override
	public void onDelete(OrderActivity.Model model,final int position) {
		OrderDeleteRequest request=new OrderDeleteRequest(model.id);
		request.request(new BaseClient.SimpleRequestHandler() {
			@Override
			public void onSuccess(Object object) {
				RespondData data=(RespondData) object;
				if(data.isOK()){
					// Removes the row at the position the adapter passed, but only after the
					// server confirms. The toast below shows the server's message whether or not
					// the deletion succeeded.
					list.remove(position);
					adapter.notifyDataSetChanged();
					if(list==null||list.size()==0){
						noData.setVisibility(View.VISIBLE);
					}else{
						noData.setVisibility(View.GONE);
					}
				}
				ShowToast.alertShortOfWhite(AllOrderActivity.this, data.getErrMsg());
			}
			@Override
			public void onStart() {
			}
			@Override
			public void onServerError(int statusCode, Header[] headers,	byte[] responseBody, Throwable error) {
				ShowToast.alertShortOfWhite(AllOrderActivity.this, "网络异常");
			}
		});
	}
}
