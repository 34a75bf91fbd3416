/*
 * Loads one technician by id without a token, parsing the reply into TechnicianDetailResult, whose
 * data is a Technician model.
 */
package com.solvolin.app.network.technician;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.model.Technician;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.respond.RespondData;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class TechnicianDetailRequest extends BaseClient {

	public TechnicianDetailRequest(long id) {
		// params is the inherited parameter object, and getParams returns this same instance, so
		// it hands back exactly what the constructor put here.
		params.put("id", String.valueOf(id));
	}

	@Override
	public Object onSuccess(String data) {
		TechnicianDetailResult result = new Gson().fromJson(data, new TypeToken<TechnicianDetailResult>(){}.getType());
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
		return "http://www.carservice.example/car/consumers/appGetTechnician";
	}

	@Override
	protected String getContent() {
		return "";
	}
	
	public class TechnicianDetailResult extends RespondData {
		private Technician data;
		/**
		 * Returns null when the reply had no data.
		 */
		public Technician getData() {
			return data;
		}
		
	}
}
