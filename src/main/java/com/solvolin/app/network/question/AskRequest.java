/*
 * Builds and sends a new question. The constructor fills the inherited params with the user's
 * token, the question text, any image references and the default car's model and mileage, and
 * BaseClient then sends them to the address from getUrl. onSuccess parses the reply body into an
 * AskResult, and server errors are ignored.
 */
package com.solvolin.app.network.question;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.utils.UserCar;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.respond.RespondData;
import com.solvolin.app.utils.GlobalUser;
import com.solvolin.app.utils.Preferences;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;

public class AskRequest extends BaseClient {
	/**
	 * Requires a logged-in user, because GlobalUser.getUser() is dereferenced without a null
	 * check.
	 */
	public AskRequest(String question, List<String> data) {
		params.put("token", GlobalUser.getUser().getToken());
		params.put("content", question);
		if (data != null) {
			String ss = "";
			// A null or empty list sends neither the image nor the photo field.
			if (data.size() != 0) {
				for (String s : data) {
					ss += s + ",";
				}
				// Joins the entries with commas and trims the trailing one, so ["a","b"] becomes
				// "a,b," and then "a,b"; "image" carries only the first entry.
				ss = ss.substring(0, ss.length() - 1);
				params.put("image", data.get(0));
				params.put("photo", ss);
			}
		}
		// Without a default car, car_type_id and car_km are both left out.
		final UserCar defCar = Preferences.getDefaultCar();
		if (defCar != null) {
			params.put("car_type_id", defCar.getModelid());
			if (TextUtils.isEmpty(defCar.getMileage())) {
				// Default an empty mileage to "0" and store it on the car
				params.put("car_km", "0");
				defCar.setMileage("0");
				Preferences.setDefaultCar(defCar);
			} else {
				params.put("car_km", defCar.getMileage());
			}
		}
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
		return "http://www.carhelp.example/CarPort/addTechnicianQuestionAnswer";
	}

	@Override
	public void onServerError(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
	}

	@Override
	public Object onSuccess(String string) {
		Gson gson = new Gson();
		Type type = new TypeToken<AskResult>() {
		}.getType();
		AskResult result = gson.fromJson(string, type);
		return result;
	}

	/**
	 * Gson maps JSON keys onto fields by exact name, so "id" and "ID" land in separate fields
	 * here.
	 */
	public class AskResult extends RespondData {

		public int id;

		public long getID() {
			return ID;
		}

		private long ID;

	}

	class Data {
		public long id;
	}

}
