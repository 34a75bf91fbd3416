/*
 * Pages through the user's orders filtered by one status code, using ListRequest for parsing. The
 * constructor stores the token and the status in pdata. getParams reads getRequestPageNum each
 * time it runs, so the page sent is whatever that method reports when the params are built. Each
 * page asks for 20 orders.
 */
package com.solvolin.app.network;

import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class OrderListRequest extends ListRequest
{
    public static final int ORDER_STATUS_ALL = 0;
    public static final int ORDER_STATUS_WAITINGFOREXP = 1;
    public static final int ORDER_STATUS_COMPLETE = 2;
    public static final int ORDER_STATUS_CANCEL = 3;
    public static final int ORDER_STATUS_REFUND = 4;
    public static final int ORDER_STATUS_REFUNDING = 5;
    public static final int ORDER_STATUS_WAITINGFORPAY = 6;
    public static final int ORDER_STATUS_MAINTAIN = 11;
    
    private postdata pdata;
    
    public OrderListRequest(String Token,int status)
    {
	pdata = new postdata();
	pdata.Token = Token;
	pdata.status = status;
    }
    
    @Override
    public Object onSuccess(String json)
    {
    	return super.onSuccess(json);
    }
    
    
    @Override
    public void onServerError(int statusCode, Header[] headers,
    					byte[] errorResponse, Throwable e)
    {
    }
    
    @Override
    protected String getUrl()
    {
        return "/paymentorders/appList";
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
    	// The status int is sent as decimal text, so ORDER_STATUS_ALL is sent as "0" and
    	// ORDER_STATUS_MAINTAIN as "11".
    	params.put("status", String.valueOf(pdata.status));
    	params.put("pageNum", String.valueOf(getRequestPageNum()));
    	params.put("pageSize", "20");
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
    	public int status;
    }
}
