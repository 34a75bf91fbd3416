/*
 * Asks the server for order counts using the user's token and a fixed status filter, and parses
 * the reply into RespondDataSimple. The constructor stores the token in pdata, which getParams
 * reads when the params are built.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class OrderCountRequest extends BaseClient
{
    /**
     * These are order status codes. ORDER_STATUS_WAITINGFORCOMMENT is 7 here, while the detail and
     * list requests declare ORDER_STATUS_MAINTAIN as 11 instead.
     */
    public static final int ORDER_STATUS_ALL = 0;
    public static final int ORDER_STATUS_WAITINGFOREXP = 1;
    public static final int ORDER_STATUS_COMPLETE = 2;
    public static final int ORDER_STATUS_CANCEL = 3;
    public static final int ORDER_STATUS_REFUND = 4;
    public static final int ORDER_STATUS_REFUNDING = 5;
    public static final int ORDER_STATUS_WAITINGFORPAY = 6;
    public static final int ORDER_STATUS_WAITINGFORCOMMENT = 7;

    private postdata pdata;

    public OrderCountRequest(String Token)
    {
	pdata = new postdata();
	pdata.Token = Token;
    }
    
    @Override
    public Object onSuccess(String json)
    {
    	Gson gson = new Gson();
    	RespondDataSimple result = gson.fromJson(json, new TypeToken<RespondDataSimple>(){}.getType());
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
        return "/paymentorders/count";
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
    	// The filter is sent as one comma-separated string of the codes for ALL, WAITINGFOREXP,
    	// WAITINGFORPAY and WAITINGFORCOMMENT. It is typed out literally, so changing a constant
    	// above does not change it.
    	params.put("status", "0,1,6,7");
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
    }
}
