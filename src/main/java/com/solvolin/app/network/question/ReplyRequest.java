/*
 * Posts a reply to a question and parses the JSON reply into a ReplyResult. It sends the user's
 * token, the question id, the text, currentId as useId, tecId and a type of 2. ReplyResult's getId
 * returns the id from the reply's data object, or 0 if there is none.
 */
package com.solvolin.app.network.question;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.respond.RespondData;
import com.solvolin.app.utils.GlobalUser;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.apache.http.Header;

public class ReplyRequest extends BaseClient {
	public ReplyRequest(long questionId, String content, String currentId,
			long tecId) {
		// Requires a logged-in user, because getUser() is not null-checked.
		params.put("token", GlobalUser.getUser().getToken());
		params.put("id", String.valueOf(questionId));
		params.put("content", content);
		params.put("useId", currentId);
		params.put("tecId", String.valueOf(tecId));
		// This request always sends type as "2".
		params.put("type", String.valueOf(2));

	}

	@Override
	protected String getContent() {
		return "";
	}

	@Override
	protected RequestParams getParams() {
		return params;
	}

	@Override
	protected String getUrl() {
		return "http://www.carhelp.example/CarPort/addReply";
	}

	@Override
	public void onServerError(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
	}

	@Override
	public Object onSuccess(String string) {
		Gson gson = new Gson();
		Type type = new TypeToken<ReplyResult>() {
		}.getType();
		ReplyResult result = gson.fromJson(string, type);
		return result;
	}

	public class ReplyResult extends RespondData {
		private Data data;

		public long getId() {
			// 0 when the reply has no data object.
			return data != null ? data.id : 0;
		}
	}

	class Data {
		public long id;
	}

}
