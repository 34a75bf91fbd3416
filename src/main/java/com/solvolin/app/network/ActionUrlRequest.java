/*
 * Requests the list of promotion entries for a given type. The constructor stores the type in the
 * inherited params. getParams then adds the logged-in user's id, or the saved city id when no user
 * is stored, and the request posts to a fixed URL. The response is parsed into ActionUrlResult,
 * whose getValue never returns null. refresh repeats the request with the handler that was passed
 * to the last request call.
 */
package com.solvolin.app.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solvolin.app.network.respond.RespondData;
import com.solvolin.app.utils.GlobalUser;
import com.solvolin.app.utils.Preferences;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/*
 * 广告
 */
public class ActionUrlRequest extends BaseClient {

	private Context context;

	public ActionUrlRequest(Context context, String type) {
		this.context = context;
		params.put("type", type);
	}

	@Override
	public Object onSuccess(String json) {
		Gson g = new Gson();
		ActionUrlResult result = g.fromJson(json, ActionUrlResult.class);
		return result;
	}

	@Override
	public void onServerError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	}

	@Override
	protected RequestParams getParams() {
		// Only one of id or cityId is added on each call, and each call writes into the same
		// params object.
		GlobalUser user = Preferences.getUser();
		if (user != null) {
			params.put("id", user.getId());
		} else {
			Preferences.Global global = new Preferences.Global(context);
			params.put("cityId", global.getCityId());
		}
		return params;
	}

	@Override
	protected String getUrl() {
		return "http://www.carservice.example/CarPort/getPropaganda";
	}

	@Override
	protected String getContent() {
		return "";
	}

	public void refresh() {
		// Does nothing until request has been called once with a handler.
		requestagain();
	}

	public class ActionUrlResult extends RespondData {
		private List<ActionValue> value;

		public List<ActionValue> getValue() {
			// Gson leaves value null when the JSON lacks the key, so an empty list is created
			// lazily and callers can iterate without a null check.
			if (value == null) {
				value = new ArrayList<ActionValue>();
			}
			return value;
		}

	}

	public class ActionValue {
		public String id;
		public String title;
		public String type;
		public String url;
		public int post;
		public String modfiydate;
		public int mark;
		public String status;
		public String detail;
		public String image;
		public int location;
		public int area;
	}
}
