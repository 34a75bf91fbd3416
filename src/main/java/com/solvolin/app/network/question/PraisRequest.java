/*
 * Posts an amass value of 1 for one question id and parses the JSON reply into a PraisResult,
 * whose getId returns the id from the reply's data object. It has the same shape as
 * CloseOrDeletRequest, except that amass is fixed instead of passed in.
 */
package com.solvolin.app.network.question;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.respond.RespondData;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.apache.http.Header;

public class PraisRequest extends BaseClient {
	public PraisRequest(long questionId) {
		params.put("id", questionId);
		// Always 1; no constructor sends any other amass value.
		params.put("amass", 1);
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
		return "http://www.carhelp.example/CarPort/setTechnicianQuestionAnswerAmass";
	}

	@Override
	public void onServerError(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {

	}

	@Override
	public Object onSuccess(String string) {
		Gson gson = new Gson();
		Type type = new TypeToken<PraisResult>() {
		}.getType();
		PraisResult result = gson.fromJson(string, type);
		return result;
	}

	public class PraisResult extends RespondData {
		private Data data;

		public long getId() {
			// 0 stands for a reply without a data object.
			return data != null ? data.id : 0;
		}
	}

	class Data {
		public long id;
	}

}
