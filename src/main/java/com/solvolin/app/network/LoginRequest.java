/*
 * Logs a consumer in by number and password and records the outcome in the app-wide login flag.
 * The constructor parses the number into a long. onSuccess sets the flag from the response's error
 * code, and onServerError clears it.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.App;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class LoginRequest extends BaseClient
{

	private postdata pdata;
	public LoginRequest(String number,String password)
	{
		pdata = new postdata();
		// Long.parseLong throws NumberFormatException for input that is not digits or is too long.
		// Leading zeros are lost, so "0123" is stored as 123 and sent as "123".
		pdata.number=Long.parseLong(number);
    		pdata.password = password;
	}

	@Override
	public Object onSuccess(String json)
	{
		Gson gson = new Gson();
		RespondDataSimple result = gson.fromJson(json, new TypeToken<RespondDataSimple>(){}.getType());
		// Only an error code of exactly "0" counts as logged in, and getErrCode() must not be null
		// here.
		App.setIsLogin(result.getErrCode().equals("0"));
		return result;
	}


	@Override
	public void onServerError(int statusCode, Header[] headers,
						byte[] errorResponse, Throwable e)
	{
	  	App.setIsLogin(false);
	}
	
	@Override
	protected String getUrl()
	{
	    return "/consumers/login";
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
	params.put("number", String.valueOf(pdata.number));
	params.put("password",  pdata.password);
    	return params;
	}
    @Override
	protected String getContent() {
		return "number="+String.valueOf(pdata.number)+"&password="+ pdata.password;
	}
    class postdata
    {
    	public long number;
    	public String password;
    }
}
