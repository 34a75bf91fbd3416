/*
 * Builds a request for order counts for one token and parses the JSON reply into
 * RespondDataSimple. The overridden hooks supply the URL, form parameters, empty body and parsing.
 */
package com.solvolin.app.network.technician;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.respond.RespondDataSimple;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class OrderCountRequest extends BaseClient{
	public static final int ORDER_STATUS_ALL = 0;
	public static final int ORDER_STATUS_WAITINGFOREXP = 1;
	public static final int ORDER_STATUS_COMPLETE = 2;
	public static final int ORDER_STATUS_CANCEL = 3;
	public static final int ORDER_STATUS_REFUND = 4;
	public static final int ORDER_STATUS_REFUNDING = 5;
	public static final int ORDER_STATUS_WAITINGFORPAY = 6;
	public static final int ORDER_STATUS_WAITINGFORCOMMENT = 7;
	
	/**
	 * Holds the constructor's token until getParams reads it.
	 */
	private postdata pdata = new postdata();
		
	public OrderCountRequest(String Token) {
		pdata.Token = Token;
	}
	
	@Override
	public Object onSuccess(String data) {
		// The anonymous TypeToken subclass gives Gson the target type.
		return new Gson().fromJson(data, new TypeToken<RespondDataSimple>(){}.getType());
	}
	
	@Override
	public void onServerError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		
	}

	@Override
	protected RequestParams getParams() {
		RequestParams rp = new RequestParams();
		rp.put("token",pdata.Token);
		// With the constants 1, 6 and 7 the status value becomes "0,1,6,7"; the leading 0 is
		// literal and equals ORDER_STATUS_ALL.
		rp.put("status","0,"+ORDER_STATUS_WAITINGFOREXP+","+ORDER_STATUS_WAITINGFORPAY+","+ORDER_STATUS_WAITINGFORCOMMENT);
		return rp;
	}
	
	class postdata{
		public String Token;
	}

	@Override
	protected String getUrl() {
		return "https://www.carservice.example/car/paymentorders/count";
	}
	
	@Override
	protected String getContent() {
		// Supplies no body content; token and statuses are given only through getParams.
		return null;
	}
	
}
