/*
 * Logs in with a phone number and code and records the outcome in App's login flag. The
 * constructor stores the inputs and getParams sends them. onSuccess or onServerError then sets the
 * flag.
 */
package com.solvolin.app.network.personal;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.App;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.respond.RespondDataSimple;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.apache.http.Header;

public class LoginRequest extends BaseClient{
	
	class PostData{
		public long number;
		public String password;
	}
	
	private PostData postData = new PostData();
	
	public LoginRequest(String phone_num, String pwd){
		// Non-numeric or null input makes Long.parseLong throw NumberFormatException here. Leading
		// zeros are lost, so "0123" becomes 123 and is sent as "123".
		postData.number = Long.parseLong(phone_num);
		postData.password = pwd;
	}
	
	@Override
	public Object onSuccess(String content){
		Gson gson = new Gson();
		Type type = new TypeToken<RespondDataSimple>(){}.getType();
		RespondDataSimple result = (RespondDataSimple)gson.fromJson(content, type);
		// Only an error code of exactly "0" counts as logged in; any other code sets the flag to
		// false.
		App.setIsLogin( result.getErrCode().equals("0") );
		return result;
	}

	@Override
	public void onServerError(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
		// A server error always leaves the user marked as logged out.
		App.setIsLogin( false );
	}
	
	@Override
	protected RequestParams getParams(){
		RequestParams params = new RequestParams();
		params.put("number", String.valueOf(postData.number) );
		// The password is sent under the key code.
		params.put("code", postData.password);
		return params;
	}
	
	@Override
	protected String getUrl(){
		return "http://www.carcare.example/car/consumers/newLogin";
	}
	
	@Override
	protected String getContent(){
		String content = "number="+String.valueOf(postData.number) +"&password=" + postData.password;
		return content;
	}
	
}
