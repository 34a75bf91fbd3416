/*
 * Loads one order by id with the user's token and parses the reply into
 * TechnicianOrderDetailResult, whose getData returns the TechnicianOrder from data, or null when
 * it is absent. Params are filled once in the constructor and returned as-is by getParams, and
 * getContent supplies an empty body.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.model.TechnicianOrder;
import com.solvolin.app.utils.GlobalUser;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class TechnicianOrderDetailRequest extends BaseClient {
	public class TechnicianOrderDetailResult extends RespondData {
		private TechnicianOrder data;

		public TechnicianOrder getData() {
			return data;
		}

	}

	public TechnicianOrderDetailRequest(long id) {
		// The token is read at construction, so a signed-in user is required before this request
		// is created.
		params.put("token", GlobalUser.getUser().getToken());
		params.put("id", String.valueOf(id));
	}

	@Override
	public Object onSuccess(String result) {
		Gson gson = new Gson();
		TechnicianOrderDetailResult respond = (TechnicianOrderDetailResult) gson.fromJson(
				result, new TypeToken<TechnicianOrderDetailResult>() {
				}.getType());
		return respond;
	}

	@Override
	public void onServerError(int httpResponseCode, Header[] headers, byte[] result, Throwable error) {
	}

	@Override
	protected RequestParams getParams() {
		return params;
	}

	@Override
	protected String getUrl() {
		return "/technicianorders/appGet";
	}

	@Override
	protected Method getMethod() {
		return Method.POST_TEST;
	}

	@Override
	protected String getContent() {
		return "";
	}
}
