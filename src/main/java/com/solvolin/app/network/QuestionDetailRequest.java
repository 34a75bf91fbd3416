/*
 * Loads one question's detail for the logged-in consumer. The constructor puts the token and the
 * id into the inherited params, and getParams returns them unchanged. onSuccess parses the reply
 * so that QuestionDetailResult.getData yields the QuestionDetail, or null when the response had no
 * data object.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.model.QuestionDetail;
import com.solvolin.app.utils.GlobalUser;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class QuestionDetailRequest extends BaseClient
{
	public QuestionDetailRequest(long id)
	{
		params.put("token", GlobalUser.getUser().getToken());
		// The long id is sent as decimal text, so 42 becomes "42".
		params.put("id", String.valueOf(id));
	}

	@Override
	public Object onSuccess(String json)
	{
		Gson gson = new Gson();
		QuestionDetailResult result = gson.fromJson(json,
				new TypeToken<QuestionDetailResult>(){}.getType());
		return result;
	}


	public class QuestionDetailResult extends RespondData
	{
		private QuestionDetail data;

		public QuestionDetail getData()
		{
			return data;
		}

	}

	@Override
	protected String getUrl()
	{
		return "/technicianquestionanswers/appConsumerGet";
	}

	@Override
	protected Method getMethod()
	{
		return Method.POST_TEST;
	}

	@Override
	protected String getContent()
	{
		return "";
	}
	
	@Override
	public void onServerError(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
		
	}

	@Override
	protected RequestParams getParams()
	{
		return params;
	}
}
