/*
 * Asks the server to send a verification code to a phone number. The number is stored at
 * construction and sent by getParams as the only form parameter. The reply is parsed as
 * RespondDataSimple.
 */
package com.solvolin.app.network.personal;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.respond.RespondDataSimple;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.apache.http.Header;

public class SmsCodeRequest extends BaseClient{
	
	class PostData{
		public String number;
	}
	
	private PostData postData = new PostData();
	
	public SmsCodeRequest(String phone_num){
		postData.number = phone_num;
	}
	
	@Override
	public Object onSuccess(String content){
		Gson gson = new Gson();
		Type type = new TypeToken<RespondDataSimple>(){}.getType();
		return gson.fromJson(content, type);
	}

	@Override
	public void onServerError(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
	}
	
	@Override
	protected RequestParams getParams(){
		RequestParams params = new RequestParams();
		// A null number is sent as the text "null".
		params.put("number", String.valueOf(postData.number) );
		return params;
	}
	
	@Override
	protected String getUrl(){
		return "http://www.carcare.example/car/smses/get_code";
	}
	
	@Override
	protected String getContent(){
		Gson gson = new Gson();
		// The same number as JSON, for example {"number":"123"}; Gson leaves out null fields, so a
		// null number gives {}.
		String jsonString = gson.toJson(postData);
		return jsonString;
	}
	
}
