/*
 * Lists the providers the consumer has collected, sending the token and the device's current
 * coordinates as form fields. The constructor keeps only the token in pdata. getParams reads the
 * location when the request is built and creates fresh params each time. onSuccess parses the body
 * into Result, and Result.toList maps each raw entry into an adapter model with its image URL,
 * rating, coordinates and distance.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.adapter.MyCollectionAdapter;
import com.solvolin.app.utils.LocationUtils;
import com.solvolin.app.utils.ResultMap;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class CollectionListRequest extends BaseClient
{
    private postdata pdata;
    
    public CollectionListRequest(String Token)
    {
	pdata = new postdata();
	pdata.Token = Token;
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
        return "/providers/list_by_consumer";
    }
    
    @Override
    protected BaseClient.Method getMethod()
    {
    	return BaseClient.Method.POST_FORM;
    }
    
    @Override
    protected String getContent()
    {
    	return null;
    }

    @Override
    protected RequestParams getParams()
    {
    	// LocationUtils must already hold a location here, because getLocation() is dereferenced
    	// directly.
    	LocationUtils location=LocationUtils.getInstance();
    	RequestParams params = new RequestParams();
    	params.put("token", pdata.Token);
    	// The coordinates are concatenated onto an empty string, so they are sent as decimal text.
    	params.put("longitude", ""+location.getLocation().getLongitude());
    	params.put("latitude",  ""+location.getLocation().getLatitude());
    	return params;
	}
    
    /**
     * Holds the token between construction and the later call to getParams.
     */
    class postdata
    {
    	public String Token;
   	}
    
    public static class Result extends ResponedDataList
    {
       /**
        * Every element is cast to a Map. The id is read as an int and turned into text, so an id
        * of 12 reaches the model as "12". The logo is appended to the image URL prefix. The
        * rating, the coordinates and the distance are read as floats through ResultMap.
        */
       public static List<MyCollectionAdapter.Model> toList(List<Object> datas)
       {
    	   List<MyCollectionAdapter.Model> models = new ArrayList<MyCollectionAdapter.Model>();
           for (Object resultObject : datas)
           {
           	@SuppressWarnings("unchecked")
				Map<String, Object> resultMap = (Map<String, Object>) resultObject;
           	MyCollectionAdapter.Model m = new MyCollectionAdapter.Model(String.valueOf(ResultMap.getInt(resultMap, "id")),
           			ResultMap.getString(resultMap, "providerName"),
           			ResultMap.getString(resultMap, "providerAddress"),
           			ResultMap.getString(resultMap, "telephone"),
           			ResultMap.getInt(resultMap, "commentNum"),
           			"http://203.0.113.10:8080/car/image/"+ResultMap.getString(resultMap, "logo"),
           			ResultMap.getFloat(resultMap, "commentMarkPoint"),
           			ResultMap.getFloat(resultMap, "longitude"),
           			ResultMap.getFloat(resultMap, "latitude"),
           			ResultMap.getFloat(resultMap, "distance")
           	);
               models.add(m);
           }
           return models;
       }
   }
    
}
