/*
 * Fetches a single order by id for the holder of the token, sending both as form fields and
 * parsing the body into RespondDataOrderDetail. The constructor stores the token and the id in
 * pdata, and getParams reads them when the params are built. The status constants are not read in
 * this class.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class OrderDetailRequest extends BaseClient{
	/**
	 * The codes run 0 to 6, and MAINTAIN jumps to 11, matching OrderListRequest.
	 */
	public static final int ORDER_STATUS_ALL = 0;
    public static final int ORDER_STATUS_WAITINGFOREXP = 1;
    public static final int ORDER_STATUS_COMPLETE = 2;
    public static final int ORDER_STATUS_CANCEL = 3;
    public static final int ORDER_STATUS_REFUND = 4;
    public static final int ORDER_STATUS_REFUNDING = 5;
    public static final int ORDER_STATUS_WAITINGFORPAY = 6;
    public static final int ORDER_STATUS_MAINTAIN = 11;
    
    private postdata pdata;
    
    public OrderDetailRequest(String Token,String id)
    {
	pdata = new postdata();
	pdata.Token = Token;
	pdata.id = id;
    }
    
    @Override
    public Object onSuccess(String json)
    {
    	Gson gson = new Gson();
    	RespondDataOrderDetail result = gson.fromJson(json, new TypeToken<RespondDataOrderDetail>(){}.getType());
    	return result;
    }
    
    
    @Override
    public void onServerError(int statusCode, Header[] headers,
    					byte[] errorResponse, Throwable e)
    {
    }
    
    @Override
    protected String getUrl()
    {
        return "/paymentorders/appGet";
    }
    
    @Override
    protected Method getMethod()
    {
	return Method.POST_FORM;
    }
    
    @Override
    protected RequestParams getParams()
    {
    	RequestParams params = new RequestParams();
    	params.put("token", pdata.Token);
    	// The id is passed through exactly as the caller gave it, with no parsing or checking.
    	params.put("id", pdata.id);
    	return params;
	}
    
    @Override
	protected String getContent()
	{
		return null;
	}
    
    class postdata
    {
    	public String Token;
    	public String id;
    }
}
