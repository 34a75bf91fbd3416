/*
 * Asks the server whether the stored login token is still valid. The constructor reads the current
 * GlobalUser's token into params, so a user must be stored before this object is created. The
 * reply is parsed into CheckTokenResult.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.network.respond.RespondData;
import com.solvolin.app.utils.GlobalUser;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 检验TOKEN是否有效
 */
public class CheckTokenRequest extends BaseClient{
	
	public CheckTokenRequest() {
		super();
		params.put("token", GlobalUser.getUser().getToken());
	}

	@Override
	public Object onSuccess(String json) {
		Gson g = new Gson();
		CheckTokenResult result = g.fromJson(json, new TypeToken<CheckTokenResult>(){}.getType());
		return result;
	}

	@Override
	public void onServerError(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		
	}

	@Override
	protected RequestParams getParams() {
		return params;
	}

	@Override
	protected String getUrl() {
		return "http://www.carservice.example/car/consumers/checkToken";
	}

	@Override
	protected String getContent() {
		return "";
	}
	
	public class CheckTokenResult extends RespondData{
		private Data data;
		
		/**
		 * Returns true only when the reply has a data object and its flag equals 1. A missing data
		 * object, or any other value, counts as invalid.
		 */
		public boolean isValid(){
			if(data != null)
				return data.isVaild == 1?true:false;
			return false;
		}
	}
	
	class Data{
		/**
		 * The name must match the reply's JSON key exactly, because Gson maps fields by name.
		 */
		public int isVaild;
	}
}
