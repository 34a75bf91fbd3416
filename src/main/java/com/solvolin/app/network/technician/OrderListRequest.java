/*
 * Fetches one page of orders filtered by a status code, paging through ListRequest. getParams adds
 * the current page number from getRequestPageNum with a fixed page size of 20, and parsing is left
 * to ListRequest.onSuccess.
 */
package com.solvolin.app.network.technician;

import com.solvolin.app.network.ListRequest;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class OrderListRequest extends ListRequest{
	public static final int ORDER_STATUS_ALL = 0;
	public static final int ORDER_STATUS_WAITINGFOREXP = 1;
	public static final int ORDER_STATUS_COMPLETE = 2;
	public static final int ORDER_STATUS_CANCEL = 3;
	public static final int ORDER_STATUS_REFUND = 4;
	public static final int ORDER_STATUS_REFUNDING = 5;
	public static final int ORDER_STATUS_WAITINGFORPAY = 6;
	public static final int ORDER_STATUS_MAINTAIN = 11;
	
	private postdata pdata = new postdata();
		
	public OrderListRequest(String Token,int status) {
		pdata.Token = Token;
		pdata.status = status;
	}
	
	@Override
	public Object onSuccess(String data) {
		return super.onSuccess(data);
	}
	
	@Override
	public void onServerError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		
	}

	@Override
	protected RequestParams getParams() {
		// Built afresh per call, so pageNum follows getRequestPageNum at call time rather than at
		// construction.
		RequestParams rp = new RequestParams();
		rp.put("token",pdata.Token);
		// status is sent as text; for example, ORDER_STATUS_MAINTAIN becomes "11".
		rp.put("status",String.valueOf(pdata.status));
		rp.put("pageNum",String.valueOf(getRequestPageNum()));
		rp.put("pageSize","20");
		return rp;
	}
	
	class postdata{
		public String Token;
		public int status;
	}

	@Override
	protected String getUrl() {
		return "http://www.carservice.example/car/paymentorders/appList";
	}
	
	@Override
	protected String getContent() {
		return null;
	}
}
