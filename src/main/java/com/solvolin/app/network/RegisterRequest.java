/*
 * Registers a consumer with a number, a password and a code. The constructor keeps all four
 * arguments, including id, in pdata. getParams sends the number, the password and the code as form
 * fields, while getContent serializes the whole of pdata to JSON with Gson. onSuccess parses the
 * reply into RespondDataSimple.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class RegisterRequest extends BaseClient
{

	private postdata pdata;
	public RegisterRequest(String id,String number,String password,String code)
	{
		pdata = new postdata();
		pdata.id=id;
      	pdata.number=number;
      	pdata.password=password;
      	pdata.code=code;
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
	    return "/consumers/register";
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
    	RequestParams params = new RequestParams();
    	// String.valueOf turns a null field into the text "null", so a missing argument is sent as
    	// that literal instead of being left out.
    	params.put("number",String.valueOf(pdata.number));
    	params.put("password", String.valueOf(pdata.password));
    	params.put("code",String.valueOf(pdata.code));
    	return params;
	}
    
    class postdata
    {
    	public String id;
    	public String number;
    	public String password;
    	public String code;
    	
  	}
}
