/*
 * Posts a user's question to a fixed endpoint and parses the JSON reply into an AskResult. The
 * constructor fills the inherited params with the current user's token and the question text, plus
 * the default car's model detail id and mileage when one is stored; getParams then returns those
 * params.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.utils.GlobalUser;
import com.solvolin.app.utils.Preferences;
import com.solvolin.app.utils.UserCar;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class AskRequest extends BaseClient
{
	public AskRequest(String question)
	{
		params.put("token", GlobalUser.getUser().getToken());
		params.put("content", question);
		UserCar defaultCar = Preferences.getDefaultCar();
		// Without a default car, only the token and the question text are sent.
		if (defaultCar != null)
		{
			params.put("carTypeId", defaultCar.getModeldetailid());
			params.put("carKm", defaultCar.getMileage());
		}
		
	}
	
	@Override
	public Object onSuccess(String json)
	{
		Gson gson = new Gson();
		AskResult result = gson.fromJson(json, new TypeToken<AskResult>(){}.getType());
		return result;
	}
	
	public class AskResult extends RespondData
	{
		private Data data;

		public long getId()
		{
			// A reply with no data object yields 0 instead of throwing.
			return data != null ? data.id : 0;
		}
	}
	
	class Data
	{
		public long id;
	}

	@Override
	protected RequestParams getParams()
	{
		return params;
	}

	@Override
	protected String getUrl()
	{
		return "https://www.carservice.example/car/technicianquestionanswers/appQuestionSave";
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
	
}
