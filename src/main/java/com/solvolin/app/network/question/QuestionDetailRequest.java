/*
 * Loads one question's details from one of two endpoints: the private one with the user's token,
 * or the public one without it. The two-argument constructor chains to the one-argument one and
 * then strips the token, so both the parameter set and getUrl follow isPublic. onSuccess maps the
 * reply's TechnicianQuestionAnswer object to a QuestionDetail.
 */
package com.solvolin.app.network.question;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.model.QuestionDetail;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.respond.RespondData;
import com.solvolin.app.utils.GlobalUser;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.apache.http.Header;

public class QuestionDetailRequest extends BaseClient {

	/**
	 * Defaults to false, so the one-argument constructor always targets the private endpoint.
	 */
	private boolean isPublic;

	public QuestionDetailRequest(long id) {
		// The token is optional here, unlike in the requests that dereference the user directly.
		if (GlobalUser.getUser() != null)
			params.put("token", GlobalUser.getUser().getToken());
		params.put("id", String.valueOf(id));
	}

	public QuestionDetailRequest(long id, boolean isPublic) {
		this(id);
		this.isPublic = isPublic;
		// The removal has to come after this(id), because that call is what added the token.
		if (isPublic)
			params.remove("token");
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
		return isPublic ? "http://www.carhelp.example/CarPort/GetOpen"
				: "http://www.carhelp.example/CarPort/getTechnicianQuestionAnswer";
	}

	@Override
	public void onServerError(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
	}

	@Override
	public Object onSuccess(String string) {
		Gson gson = new Gson();
		Type type = new TypeToken<QuestionDetailResult>() {
		}.getType();
		QuestionDetailResult result = gson.fromJson(string, type);
		return result;
	}

	public class QuestionDetailResult extends RespondData {

		public QuestionDetail TechnicianQuestionAnswer;

		/**
		 * Null when the reply had no TechnicianQuestionAnswer key.
		 */
		public QuestionDetail getData() {
			return TechnicianQuestionAnswer;
		}
	}
}
