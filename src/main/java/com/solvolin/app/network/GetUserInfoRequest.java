/*
 * Fetches the signed-in consumer's profile by posting the stored token as a form field and parsing
 * the reply into the generic RespondDataSimple.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.utils.GlobalUser;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class GetUserInfoRequest extends BaseClient
{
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
	    return "/consumers/appGet";
	}
	
    @Override
    protected BaseClient.Method getMethod()
    {
    	return BaseClient.Method.POST_FORM;
    }
    
    @Override
    protected RequestParams getParams()
    {
    	RequestParams params = new RequestParams();
    	params.setContentEncoding("utf-8");
    	// GlobalUser.getUser() is dereferenced directly, so a user must be stored before these
    	// params are built.
    	params.put("token", GlobalUser.getUser().getToken());
    	return params;
	}
    
    @Override
	protected String getContent()
	{
		return null;
	}
}
