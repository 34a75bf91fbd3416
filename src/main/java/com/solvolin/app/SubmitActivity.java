/*
 * Shows an order confirmation screen for one provider's services, lets the user pick or clear a
 * coupon, and submits the order. A SubmitRequest arrives as Gson JSON in the launching intent,
 * optionally with a chosen coupon. It is rendered through ViewHolder and SubmitAdapter, which
 * supplies the service total. Submitting posts the order, then fetches the created order's details
 * by id. It builds an OrderActivity.Model from them and finishes, opening either the payment
 * screen or the success screen. The progress overlay and the disabled buttons stay in place from
 * submit until one of the callbacks ends the flow.
 */
package com.solvolin.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.adapter.MyCoupenAdapter;
import com.solvolin.app.adapter.OrderAdapter;
import com.solvolin.app.adapter.OrderServiceAdapter;
import com.solvolin.app.adapter.SubmitAdapter;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.SimpleRequest;
import com.solvolin.app.network.respond.RespondDataOrderDetail;
import com.solvolin.app.network.respond.RespondDataSingle;
import com.solvolin.app.network.technician.OrderDetailRequest;
import com.solvolin.app.utils.GlobalUser;
import com.solvolin.app.utils.OtherUtils;
import com.solvolin.app.utils.ResultMap;
import com.solvolin.app.utils.Sysout;
import com.solvolin.app.widget.ListViewForScrollView;
import com.solvolin.utils.ShowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class SubmitActivity extends BaseActivity{
	private LinearLayout processlayout = null;
	private SubmitRequest req_submit;
	private SubmitAdapter adapter;
	private ViewHolder holder;
	/**
	 * Amount actually payable, as the string form of a float; setView writes it and request sends
	 * it as the factPrice parameter.
	 */
	private String factPrice;
	/**
	 * Order draft passed between screens as Gson JSON; couponsId 0 means no coupon is applied.
	 */
	public static class SubmitRequest
	{
		public long providerId;
		public int couponsId;//优惠券id
		public float couponsPrice;//优惠券减价
		public float factPrice;//实际支付
		public float price;
		/**
		 * -1 is the "no car type" marker; request omits the carTypeId parameter in that case.
		 */
		public int carTypeId = -1;
		public List<Map<String, Object>> serviceJson;
		/**
		 * Decides whether the coupon price label shows an amount or stays empty.
		 */
		public boolean hasCoupons = false;
		public String providerName;
		public String address;
		public String phone;
		public String token;
	}
	/**
	 * Its field initializers call findViewById, so it must be built only after setContentView, and
	 * after adapter is assigned, since the constructor binds it to the list.
	 */
	private class ViewHolder
	{
		private TextView title = (TextView)findViewById(R.id.title);
		private TextView address = (TextView)findViewById(R.id.address);
		private TextView phone = (TextView)findViewById(R.id.phone);
		private ListViewForScrollView listView1 = (ListViewForScrollView)findViewById(R.id.listView1);
		private ScrollView scroll = (ScrollView)findViewById(R.id.scroll);
		private TextView coupen_price = (TextView)findViewById(R.id.coupen_price);
		private TextView sum = (TextView)findViewById(R.id.sum);
		private TextView submit_btn = (TextView)findViewById(R.id.submit_btn);
		
		public ViewHolder()
		{
			listView1.setAdapter(adapter);
			Handler mHandler = new Handler();
			// Posting with zero delay runs scrollTo on a later turn of the main thread's queue,
			// after onCreate returns, rather than immediately.
			mHandler.postDelayed(new Runnable() {
			    @Override
			    public void run() {
			    	scroll.scrollTo(0, 0);
			    }
			}, 0); 
			findViewById(R.id.add_coupen).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no coupon applied, the picker opens with an empty id; otherwise it
					// receives the current coupon id so that coupon can be shown as selected.
					if(req_submit.couponsId == 0)
					{
						MyCoupenActivity.open(SubmitActivity.this, "", "" + req_submit.providerId, true);	
					}else
					{
						MyCoupenActivity.open(SubmitActivity.this, "" + req_submit.couponsId, "" + req_submit.providerId, true);
					}
				}
			});
			coupen_price.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(req_submit.couponsId == 0)
					{
						MyCoupenActivity.open(SubmitActivity.this, "", "" + req_submit.providerId, true);	
					}else
					{
						MyCoupenActivity.open(SubmitActivity.this, "" + req_submit.couponsId, "" + req_submit.providerId, true);
					}
				}
			});
			submit_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				   request();
					
				}
			});
		}
		/**
		 * Disables the coupon and submit controls while a network call is in flight, so a second
		 * order cannot be posted; every failure path re-enables them.
		 */
		public void setClick(boolean clickable)
		{
			findViewById(R.id.add_coupen).setClickable(clickable);
			coupen_price.setClickable(clickable);
			submit_btn.setClickable(clickable);
		}
		public void setView()
		{
			title.setText(req_submit.providerName);
			address.setText(req_submit.address);
			phone.setText(req_submit.phone);
			// Going through Float.toString into BigDecimal subtracts the decimal values as
			// printed. For example, 30.0 minus 10.5 gives exactly 19.5, without binary float
			// rounding.
			BigDecimal b1 = new BigDecimal(Float.toString(adapter.getSumPrice()));
			BigDecimal b2 = new BigDecimal(Float.toString(req_submit.couponsPrice));
			float end = b1.subtract(b2).floatValue();
			Sysout.out("sum = " + adapter.getSumPrice() + ";reduce = " + req_submit.couponsPrice + ";end = " + end );
			// A coupon worth more than the services yields a negative result, for example 5.0 -
			// 10.0 = -5.0. That is clamped to 0.0, so the payable amount is never below zero.
			if(end < 0)
			{
				end = 0;
			}
			factPrice = String.valueOf(end);
			sum.setText("合计:￥" + String.valueOf(end));
			if(req_submit.hasCoupons)
			{
				coupen_price.setText("￥" + String.valueOf(req_submit.couponsPrice));
			}else
			{
				coupen_price.setText("");
			}
			// The number is captured now, so a later change to req_submit.phone does not affect
			// this listener. An empty number makes the tap do nothing.
			final String tel = req_submit.phone;
			phone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(tel.length() > 0)
					{
						OtherUtils.call(SubmitActivity.this, tel);
					}
				}
			});
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent(); 
		Bundle bundle = intent.getExtras();
		String mjson = intent.getStringExtra("model");
		
		// Rebuilds the draft from the JSON that open stored under "SubmitRequest".
		req_submit = new Gson().fromJson(bundle.getString("SubmitRequest"),
				new TypeToken<SubmitRequest>() {}.getType());
		// open always stores the model through Gson. A null model becomes the text "null", which
		// parses back to null, and that is why mm is checked before its coupon is applied.
		if(mjson != null && mjson.length() > 0)
		{
			MyCoupenAdapter.Model mm = new Gson().fromJson(mjson, MyCoupenAdapter.Model.class);
			if(mm != null)
			{
				req_submit.couponsId = Integer.parseInt(mm.id);
				req_submit.couponsPrice = mm.price;
				req_submit.hasCoupons = true;
			}
		}
		// Layout, then adapter, then ViewHolder, then setView: each step reads what the previous
		// one created.
		setContentView(R.layout.submit_layout);
		processlayout = (LinearLayout)findViewById(R.id.processlayout);
		adapter = new SubmitAdapter(this,req_submit.serviceJson);
		holder = new ViewHolder();
		holder.setView();
	}
	/**
	 * Both values travel as JSON strings under the keys that onCreate reads back.
	 */
	public static void open(Context act,SubmitRequest request,MyCoupenAdapter.Model model)
	{
		Intent intent = new Intent(act, SubmitActivity.class);
		intent.putExtra("SubmitRequest", new Gson().toJson(request));
		intent.putExtra("model", new Gson().toJson(model));
		act.startActivity(intent);
	}
	

	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}
	/**
	 * Sends the draft with the factPrice last computed by setView. On success it chains to
	 * requestOrder, leaving the overlay up.
	 */
	private void request()
	{
		
		processlayout.setVisibility(View.VISIBLE);
		holder.setClick(false);
		SimpleRequest request = new SimpleRequest("http://www.app.example/CarPort/PayOrder/appSubmit",SimpleRequest.TYPE_SINGLE);
		request.addParm("providerId", req_submit.providerId);
		request.addParm("token",req_submit.token);
		request.addParm("couponsId", req_submit.couponsId);		
		request.addParm("couponsPrice", req_submit.couponsPrice);
		request.addParm("factPrice", factPrice);
		request.addParm("price", req_submit.price);
		// The parameter is sent only when a car type was actually set.
		if(req_submit.carTypeId != -1)
		{
			request.addParm("carTypeId", req_submit.carTypeId);
		}		
		request.addParm("serviceJson",new Gson().toJson(req_submit.serviceJson));	
		Sysout.out("jason!!!!:" + new Gson().toJson(req_submit.serviceJson) );
		request.request(new BaseClient.SimpleRequestHandler() {
			
			@Override
			public void onSuccess(Object response) {
				RespondDataSingle res = (RespondDataSingle)response;
				// Any error code other than "0" counts as a rejected order. The UI is restored and
				// the server's message is shown.
				if(!"0".equals(res.getErrCode()))
				{
					processlayout.setVisibility(View.GONE);
					holder.setClick(true);
					ShowToast.alertShortOfWhite(SubmitActivity.this, "订单提交错误，原因 : " + res.getErrMsg());
				}else
				{
					ShowToast.alertShortOfWhite(SubmitActivity.this, "预约成功");
					// The new order's id comes from the "id" key of the response data and is used
					// to load the full order.
					requestOrder(String.valueOf(ResultMap.getLong(res.getData(), "id")));
				}
			}
			
			
			@Override
			public void onStart() {
			    
			}
			
			@Override
			public void onServerError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				String msg = new String(responseBody);
				Sysout.out(msg);
				processlayout.setVisibility(View.GONE);
				holder.setClick(true);
				ShowToast.alertShortOfWhite(SubmitActivity.this, "网络异常");
			}
		});
	}

	private void requestOrder(String id)
	{
		GlobalUser user = GlobalUser.getUser();
		OrderDetailRequest request = new OrderDetailRequest(user.getToken(),id);
		request.request(new BaseClient.SimpleRequestHandler() {
			
			@Override
			public void onSuccess(Object response) {
				RespondDataOrderDetail result = (RespondDataOrderDetail)response;
				
				if(result.isOK())
				{
					// indexed by the server's order status code; index 0 is unused
					final OrderAdapter.Status[] iStatus = new OrderAdapter.Status[]{null,OrderAdapter.Status.待体验,OrderAdapter.Status.已完成,
							OrderAdapter.Status.已取消,OrderAdapter.Status.退款完成,OrderAdapter.Status.退款中,OrderAdapter.Status.待支付,
							OrderAdapter.Status.待评价};
					// Indexed by the server's paymentType, where index 0 is the empty label.
					final String[] payType = new String[]{"", "支付宝", "微信", "银联"};
					
					Map<String, Object> item = result.getData();
					
					OrderActivity.Model.Pay pay = new OrderActivity.Model.Pay(
							ResultMap.getFloat(item, "price"), ResultMap.getFloat(item, "couponsPrice"), payType[ResultMap.getInt(item, "paymentType")]);
					
					List<OrderServiceAdapter.Model> sl = new ArrayList<OrderServiceAdapter.Model>();
					// Each service entry becomes an OrderServiceAdapter.Model. Provider id and
					// button flag come from the parent order, so they are the same for every
					// entry.
					List<Map<String, Object>> serviceList = (ArrayList<Map<String, Object>>)item.get("serviceList");
					for(int i =0;i<serviceList.size();i++)
					{
						Map<String,Object> sItem = serviceList.get(i);
						OrderServiceAdapter.Model m = new OrderServiceAdapter.Model();
						m.id = String.valueOf(ResultMap.getLong(sItem, "id"));
						m.serviceName = ResultMap.getString(sItem, "serviceName");
						m.serviceId = String.valueOf(ResultMap.getLong(sItem, "serviceId"));
						m.price = String.valueOf(ResultMap.getFloat(sItem, "priceAgreement"));
						m.paymentOrderId = String.valueOf(ResultMap.getLong(sItem, "paymentOrderId"));
						m.hasComment = ResultMap.getInt(sItem, "commentOk") == 1;
						m.providerId = String.valueOf(ResultMap.getLong(item, "providerId"));
						// Only orders whose status is 2 or 7 get the per-service button. These map
						// to the iStatus entries at those indexes.
						if(ResultMap.getInt(item, "status") == 2 || ResultMap.getInt(item, "status") == 7)
						{
							m.hasBtn = true;
						}else
						{
							m.hasBtn = false;
						}
						sl.add(m);
					}
					
					// Keeps the first ten characters of createTime. The provider logo name is
					// appended to the image base path.
					final OrderActivity.Model model = new OrderActivity.Model(String.valueOf(ResultMap.getLong(item, "id")), 
							ResultMap.getString(item, "createTime").substring(0,10), 
							ResultMap.getString(item, "paymentOrderCode"), 
							ResultMap.getString(item, "orderConsumptionCode"), 
							iStatus[ResultMap.getInt(item, "status")], 
							"http://www.app.example/car/image/" + ResultMap.getString(item, "providerLogo"), 
							String.valueOf(ResultMap.getLong(item, "providerId")), 
							ResultMap.getString(item, "providerName"), 
							ResultMap.getString(item, "providerAddress"), 
							ResultMap.getString(item, "providerNumber"),
							pay,sl);
					finish();
					// A positive pay sum opens the payment screen; a zero total, for example one
					// fully covered by a coupon, goes straight to the success screen.
					if(model.pay.getSum() > 0)
					{
						processlayout.setVisibility(View.GONE);
						holder.setClick(true);
						OrderPayActivity.open(SubmitActivity.this, model.toJson());
						
					}else
					{
						processlayout.setVisibility(View.GONE);
						holder.setClick(true);
						PaySuccessActivity.open(SubmitActivity.this, model.toJson());
					}
				}else
				{
					processlayout.setVisibility(View.GONE);
					holder.setClick(true);
					ShowToast.alertLongOfWhite(SubmitActivity.this, "获取订单信息出错\n" + result.getErrMsg());
				}
					
			}
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onServerError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				processlayout.setVisibility(View.GONE);
				holder.setClick(true);
				ShowToast.alertShortOfWhite(SubmitActivity.this, "获取订单信息出错");
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results from the coupon picker that returned RESULT_OK are handled. An id of "-1"
		// means the user cleared the coupon.
		if(resultCode == RESULT_OK && MyCoupenActivity.MYCOUPEN_RESULT_CODE == requestCode)
		{
			String id = data.getExtras().getString("id");
			String price = data.getExtras().getString("price");
			if(id.equals("-1"))
			{
				req_submit.hasCoupons = false;
			}else
			{
				req_submit.hasCoupons = true;
			}
			
			// Clearing resets couponsId to 0, but couponsPrice is still taken from the returned
			// price. setView then recomputes the total and factPrice.
			req_submit.couponsId = req_submit.hasCoupons ? Integer.valueOf(id) : 0;
			req_submit.couponsPrice = Float.valueOf(price);
			holder.setView();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
