/*
 * Sends a feedback text as plain form fields, token and thoughcontent, to its own endpoint and
 * parses the reply into FeedBackResult, from which getId reads the id the server returns.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.network.respond.RespondData;
import com.solvolin.app.utils.GlobalUser;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 意见反馈
 */
public class FeedBackRequest extends BaseClient {

	public FeedBackRequest(String question) {
		params.put("token", GlobalUser.getUser().getToken());
		// question is sent unchanged as thoughcontent; the token is captured now, not at send
		// time.
		params.put("thoughcontent", question);
	}

	@Override
	public Object onSuccess(String content) {
		FeedBackResult result = new Gson().fromJson(content,
				new TypeToken<FeedBackResult>() {
				}.getType());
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
		return "http://www.carservice.example/CarPort/addThoughtResponse/";
	}

	@Override
	protected String getContent() {
		return "";
	}

	public class FeedBackResult extends RespondData {
		private Data data;

		public long getId() {
			// Returns 0 when the reply has no data object, so a 0 cannot be told apart from a
			// missing id.
			return data != null ? data.id : 0;
		}
	}

	class Data {
		public long id;
	}
}
