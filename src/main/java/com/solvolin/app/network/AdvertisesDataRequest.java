/*
 * Fetches the advertisement list with a parameterless POST and turns the raw result entries into
 * slider models. onSuccess parses the response into Result with Gson. Callers then pass the
 * untyped entry list to Result.toList, which filters and maps each entry. getContent sends an
 * empty JSON object and getParams an empty RequestParams, so every call asks for the same list.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.fragment.SliderFragment;
import com.solvolin.app.utils.ResultMap;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class AdvertisesDataRequest extends BaseClient
{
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
	    return "/advertises/appList";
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
         * Each element must be a Map, as Gson produces for untyped objects, or the cast throws
         * ClassCastException. Entries with no type, a type other than 0, or an image whose string
         * form is empty are skipped; for example {type:0, image:""} is dropped.
         */
        public static List<SliderFragment.Model> toList(List<Object> datas)
        {
        	List<SliderFragment.Model> models = new ArrayList<SliderFragment.Model>();
            for (Object resultObject : datas)
            {
            	@SuppressWarnings("unchecked")
				Map<String, Object> resultMap = (Map<String, Object>) resultObject;
            	// only entries of type 0 that have an image are shown
            	if(resultMap.get("type")==null)continue;
            	int type=ResultMap.getInt(resultMap, "type");
            	if(type!=0)continue;
            	if(String.valueOf(resultMap.get("image")).length()<=0)continue;
            	// The image value is appended to the fixed image URL prefix. The other fields go
            	// through String.valueOf, so an absent key becomes the text "null" in the model.
            	SliderFragment.Model m = new SliderFragment.Model(String.valueOf(resultMap.get("id")),
            			"http://203.0.113.10:8080/car/image/"+ resultMap.get("image"),
            			String.valueOf(resultMap.get("jumpAddress")),
            			String.valueOf(resultMap.get("jumpMethod")),
            			String.valueOf(resultMap.get("adname")));

                models.add(m);
            }
            return models;
        }
    }
}
