/*
 * Fetches one order by id. Token and id are held in pdata and turned into form parameters by
 * getParams on each call. The reply becomes a RespondDataOrderDetail, whose getItem reads the
 * detail fields.
 */
package com.solvolin.app.network.technician;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.respond.RespondDataOrderDetail;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class OrderDetailRequest extends BaseClient{
	public static final int ORDER_STATUS_ALL = 0;
	public static final int ORDER_STATUS_WAITINGFOREXP = 1;
	public static final int ORDER_STATUS_COMPLETE = 2;
	public static final int ORDER_STATUS_CANCEL = 3;
	public static final int ORDER_STATUS_REFUND = 4;
	public static final int ORDER_STATUS_REFUNDING = 5;
	public static final int ORDER_STATUS_WAITINGFORPAY = 6;
	public static final int ORDER_STATUS_MAINTAIN = 11;
	
	private postdata pdata = new postdata();

	public OrderDetailRequest(String Token,String id) {
		pdata.Token = Token;
		pdata.id = id;
	}
	
	@Override
	public Object onSuccess(String data) {
		// The anonymous TypeToken subclass yields just the class type here, so this behaves like
		// passing RespondDataOrderDetail.class.
		return new Gson().fromJson(data, new TypeToken<RespondDataOrderDetail>(){}.getType());
	}
	
	/**
	 * Left empty, so a server error triggers no handling in this class.
	 */
	@Override
	public void onServerError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		
	}

	@Override
	protected RequestParams getParams() {
		RequestParams rp = new RequestParams();
		rp.put("token",pdata.Token);
		rp.put("id",pdata.id);
		return rp;
	}
	
	@Override
	protected String getUrl() {
		return "http://www.carservice.example/car/paymentorders/appGet";
	}
	
	/**
	 * Plain holder for the constructor arguments; its fields stay null if the caller passed null.
	 */
	class postdata{
		public String Token;
		public String id;
	}

	@Override
	protected String getContent() {
		return null;
	}

}
