/*
 * Cancels a technician order by id. The constructor fills the inherited params with the user token
 * and the id, getParams hands back that same object, and the reply is parsed into
 * TechnicianCancelOrderResult.
 */
package com.solvolin.app.network.technician;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.respond.RespondData;
import com.solvolin.app.utils.GlobalUser;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class TechnicianCancelOrderRequest extends BaseClient {
	
	public TechnicianCancelOrderRequest(long id) {
		// Needs a current user; a null GlobalUser.getUser() would throw NullPointerException here.
		params.put("token", GlobalUser.getUser().getToken());
		params.put("id", String.valueOf(id));
	}

	@Override
	public Object onSuccess(String data) {
		TechnicianCancelOrderResult result = new Gson().fromJson(data, new TypeToken<TechnicianCancelOrderResult>(){}.getType());
		return result;
	}
	
	@Override
	public void onServerError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		
	}

	@Override
	protected RequestParams getParams() {
		return params;
	}

	@Override
	protected String getUrl() {
		return "http://www.carservice.example/car/technicianorders/appCancel";
	}

	@Override
	protected String getContent() {
		return "";
	}
	
	public class TechnicianCancelOrderResult extends RespondData {
		private Data data;
		public long getId() {
			// Returns 0 when the reply had no data block.
			return data != null ? data.id : 0;
		}
		
	}
	
	class Data{
		public long id;
	}
}
