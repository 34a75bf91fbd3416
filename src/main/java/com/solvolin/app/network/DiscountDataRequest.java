/*
 * Fetches nearby provider services sorted by distance, sending form fields built from the current
 * location. Parsing is handed to ListRequest's onSuccess unchanged. getParams asks for page 1 with
 * a page size of 2000, sorted ascending by distance, so a single call returns up to 2000 entries
 * in one page.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.solvolin.app.utils.LocationUtils;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class DiscountDataRequest extends ListRequest
{
    
    
    private postdata pdata = new postdata();
    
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
        return "/providerservices/appList";
    }
    
    @Override
    protected BaseClient.Method getMethod()
    {
    	return BaseClient.Method.POST_FORM;
    }
    
    @Override
    protected String getContent()
    {
    	Gson gson = new Gson();
	String jsonString = gson.toJson(pdata);
	return jsonString;
    }
    
    @Override
    protected RequestParams getParams()
    {
    		// A location must be available when the params are built, because getLocation() is
    		// used with no check.
    		LocationUtils location=LocationUtils.getInstance();
    	RequestParams params = new RequestParams();
    	params.put("longitude", ""+location.getLocation().getLongitude());
	params.put("latitude",  ""+location.getLocation().getLatitude());
	params.put("pageNum", "1");
	params.put("pageSize", "2000");
	params.put("sortFieldName", "distance");
	params.put("sortOrder", "asc");
    	return params;
	}
    
    class postdata
    {
    	public String sortFieldName;
    	public String sortOrder;
    }
}
