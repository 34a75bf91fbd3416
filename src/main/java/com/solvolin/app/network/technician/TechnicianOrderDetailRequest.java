/*
 * Loads one technician order by id with the current user's token, parsing the reply into
 * TechnicianOrderDetailResult, whose data is a TechnicianOrder.
 */
package com.solvolin.app.network.technician;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.model.TechnicianOrder;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.respond.RespondData;
import com.solvolin.app.utils.GlobalUser;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class TechnicianOrderDetailRequest extends BaseClient {

	public TechnicianOrderDetailRequest(long id) {
		// A null GlobalUser.getUser() would throw NullPointerException, so a user must be set
		// before construction.
		params.put("token", GlobalUser.getUser().getToken());
		params.put("id", String.valueOf(id));
	}

	@Override
	public Object onSuccess(String data) {
		return new Gson().fromJson(data, new TypeToken<TechnicianOrderDetailResult>(){}.getType());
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
		return "http://www.carservice.example/car/technicianorders/appGet";
	}

	@Override
	protected String getContent() {
		return "";
	}
	
	public class TechnicianOrderDetailResult extends RespondData {
		private TechnicianOrder data;
		
		public TechnicianOrder getData() {
			// Returns null when the reply had no data block.
			return data;
		}
		
	}
	
}
