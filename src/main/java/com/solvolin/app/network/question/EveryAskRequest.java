/*
 * Fetches the open question list and parses it with QuestionListRequest's result type, so both
 * lists share one response shape. Paging depends on the constructor: the int constructor turns it
 * on and fixes the page size at 20.
 */
package com.solvolin.app.network.question;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.network.BaseListRequest;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.apache.http.Header;

public class EveryAskRequest extends BaseListRequest

{
	/**
	 * Only the int constructor sets this; with the no-arg constructor getParams returns null, so
	 * no parameters are attached.
	 */
	boolean isPage = false;

	public EveryAskRequest(int page) {
		isPage = true;
		params.put("pageSize", "20");
	}

	public EveryAskRequest() {
		super();
	}

	@Override
	protected String getContent() {
		return "";
	}

	@Override
	protected RequestParams getParams() {
		if (isPage) {
			// The page number is read from BaseListRequest each time getParams runs rather than
			// being fixed in the constructor, so one object can ask for successive pages.
			params.put("pageNum", "" + getRequestPageNum());
			return params;
		} else {
			return null;
		}
	}

	@Override
	protected String getUrl() {
		return "http://www.carhelp.example/CarPort/NewOpen";
	}

	@Override
	public void onServerError(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
	}

	@Override
	public Object onSuccess(String string) {
		// BaseListRequest sees the raw string before it is parsed here.
		super.onSuccess(string);
		Gson gson = new Gson();
		Type type = new TypeToken<QuestionListRequest.QuestionListResult>() {
		}.getType();
		QuestionListRequest.QuestionListResult result = gson.fromJson(string,
				type);
		return result;
	}
}
