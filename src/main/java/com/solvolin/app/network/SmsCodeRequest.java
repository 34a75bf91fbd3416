/*
 * Asks the server for an SMS code for a phone number. The number is parsed to a Long when the
 * request is built, so text that is not a decimal integer throws NumberFormatException at that
 * point. getParams sends the number back as text in a new form field, and getContent gives the
 * same value as JSON.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class SmsCodeRequest extends BaseClient {

	private postdata pdata = new postdata();

	class postdata {
		public Long number;
	}

	public SmsCodeRequest(String number) {
		pdata.number = Long.parseLong(number);
	}

	@Override
	public Object onSuccess(String result) {
		Gson gson = new Gson();
		RespondDataSimple respond = gson.fromJson(
				result, new TypeToken<RespondDataSimple>() {
				}.getType());
		return respond;
	}

	@Override
	public void onServerError(int httpResponseCode, Header[] headers, byte[] result, Throwable error) {
	}

	@Override
	protected RequestParams getParams() {
		RequestParams params = new RequestParams();
		params.put("number", String.valueOf(pdata.number));
		return params;
	}

	@Override
	protected String getUrl() {
		return "/smses/get_code";
	}

	@Override
	protected Method getMethod() {
		return Method.POST_FORM;
	}

	@Override
	protected String getContent() {
		Gson gson = new Gson();
		String jsonString = gson.toJson(pdata);
		return jsonString;
	}
}
