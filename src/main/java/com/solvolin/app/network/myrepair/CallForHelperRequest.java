/*
 * Reports a help call of a given type for the logged-in user and returns the id that comes back.
 * The constructor fills the inherited params with the token and the type, and getParams hands that
 * object over unchanged. onSuccess parses the JSON into CallForHelperResult.
 */
package com.solvolin.app.network.myrepair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.respond.RespondData;
import com.solvolin.app.utils.GlobalUser;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.apache.http.Header;

public class CallForHelperRequest extends BaseClient{
	
	class Data{
		public long id;
	}
	
	public class CallForHelperResult extends RespondData {
		private Data data;

		public long getId()
		{
			// A response without a data object yields id 0 instead of throwing.
			return data != null ? data.id : 0;
		}
	}
	
	
	public CallForHelperRequest(int type){
		// The token is read once, here, so a request built before the token changes sends the old
		// one.
		params.put("token", GlobalUser.getUser().getToken());
		params.put("type", type);
	}
	
	@Override
	public Object onSuccess(String content){
		Gson gson = new Gson();
		Type type = new TypeToken<CallForHelperResult>(){}.getType();
		CallForHelperResult result = gson.fromJson(content, type);
		return result;
	}

	@Override
	public void onServerError(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
	}
	
	@Override
	protected RequestParams getParams(){
		return params;
	}
	
	@Override
	protected String getUrl(){
		return "http://www.carcare.example/CarPort/addTelRecourse/";
	}
	
	@Override
	protected String getContent(){
		return "";
	}
	
}
