/*
 * Builds a request asking the server whether replies arrived since the stored time, sending the
 * user's token and that time, and turns the JSON answer into a CheckNewReplyResult.
 */
package com.solvolin.app.network;

import java.lang.reflect.Type;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.network.respond.RespondData;
import com.solvolin.app.utils.GlobalUser;
import com.solvolin.app.utils.Preferences;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class CheckNewReplyRequest extends BaseClient {

	public CheckNewReplyRequest() {
		
		GlobalUser user = GlobalUser.getUser();
		params.put("token", user.getToken());
		params.put("lastRequestTime", String.valueOf(user.getLastNewReplyRequestTime()));
		
		// The stored time moves forward and is saved as soon as the request is built, before any
		// response, so the next check starts from this moment.
		user.setLastNewReplyRequestTime(System.currentTimeMillis());
		Preferences.setUser(user);
		
	}
	
	@Override
	public Object onSuccess(String response) {
		
		CheckNewReplyResult result = null;
		Gson gson = new Gson();
		Type type = new TypeToken<CheckNewReplyResult>() {}.getType();
		result = gson.fromJson(response, type);
		
		return result;
	}

	@Override
	public void onServerError(int statusCode, Header[] headers,
			byte[] errorResponse, Throwable e) {

	}

	@Override
	protected String getUrl() {
		return "https://www.service.example/car/technicianquestionanswers/hasReply";
	}

	@Override
	protected String getContent() {
		return "";
	}

	@Override
	protected RequestParams getParams() {
		return params;
	}

	public class CheckNewReplyResult extends RespondData {

		Data data;
		
		public boolean HasReply() {
			// A response without a data block counts as no reply.
			return (data == null) ? false : data.hasReply;
		}
	}
	
	class Data {
		boolean hasReply;
	}
}
