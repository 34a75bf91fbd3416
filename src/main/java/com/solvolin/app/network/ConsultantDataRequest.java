/*
 * Fetches the consultant list with a POST whose content is an empty JSON object and whose params
 * are empty. The constructor stores the sort field and the search text in pdata. onSuccess parses
 * the reply into Result, and Result.toList converts each raw entry into a ConsultantListAdapter
 * model.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.adapter.ConsultantListAdapter;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class ConsultantDataRequest extends BaseClient
{
	private postdata pdata;
	
	public ConsultantDataRequest(int pageNum, int pageSize,String sortFieldName,String search)
	{
		pdata = new postdata();
      	pdata.sortFieldName=sortFieldName;
      	pdata.search=search;
	}
	@Override
	public Object onSuccess(String json)
	{
		Gson gson = new Gson();
		Result result = gson.fromJson(json, new TypeToken<Result>(){}.getType());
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
	    return "/consultants/appList";
	}
	
	 @Override
	    protected BaseClient.Method getMethod()
	    {
	    	return BaseClient.Method.POST;
	    }
	    
	    @Override
		protected String getContent()
		{
			return "{}";
		}
	    
		@Override
		protected RequestParams getParams()
		{
			RequestParams params = new RequestParams();
			return params;
		}
		
		public static class Result extends ResponedDataList
		{
	        /**
	         * Entries are cast to String maps, and each value goes into the model unchanged except
	         * the icon. The icon is appended to the image URL prefix, so a missing icon gives a
	         * URL ending in "null".
	         */
	        public static List<ConsultantListAdapter.Model> toList(List<Object> datas)
	        {
	        	List<ConsultantListAdapter.Model> models = new ArrayList<ConsultantListAdapter.Model>();
	            for (Object resultObject : datas)
	            {
	            	@SuppressWarnings("unchecked")
					Map<String, String> resultMap = (Map<String, String>) resultObject;
	            	ConsultantListAdapter.Model m = new ConsultantListAdapter.Model("http://203.0.113.10:8080/car/image/"+ resultMap.get("icon"), resultMap.get("name"), resultMap.get("weixinNumber"),resultMap.get("description"),resultMap.get("number"));
	                models.add(m);
	            }
	            return models;
	        }
	    }
		
		 /**
		  * Holds the arguments given to the constructor.
		  */
		 class postdata
		 {
		 	public int pageNum;
		 	public int pageSize;
		 	public String sortFieldName;
		 	public String search;
		 }
}
