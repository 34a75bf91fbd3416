/*
 * Loads a consumer's car record and, when the reply reports success, writes its fields into the
 * default car kept by Preferences, so the reply is both returned to the caller and persisted.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.utils.UserCar;
import com.solvolin.app.network.respond.RespondDataSimple;
import com.solvolin.app.utils.Preferences;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class GetCarInfoRequest extends BaseClient{

	public GetCarInfoRequest(String consumerId) {
		params.put("consumerId", consumerId);
	}
	
	@Override
	public void onServerError(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
	}

	@Override
	public Object onSuccess(String content) {
		RespondDataSimple result = new Gson().fromJson(content,  new TypeToken<RespondDataSimple>(){}.getType());
		
		// On failure nothing is stored and the caller still gets the parsed result.
		if (result.isOK()) {//成功
			UserCar car = Preferences.getDefaultCar();
			// With no stored car a fresh UserCar is filled, so the first successful reply creates
			// the default car.
			if (car == null) {
				car = new UserCar();
			}

			// Each setter overwrites the stored value with the server's; fields of an existing car
			// not set here keep their old values.
			car.setBrand(result.getStringItem("carBrandName"));
			car.setBrandid(result.getStringItem("carBrandId"));
			car.setModel(result.getStringItem("carSeriesName"));
			car.setModelid(result.getStringItem("carSeriesId"));
			car.setMileage(result.getStringItem("carKm"));
			car.setCarEngineNo(result.getStringItem("carEngineNo"));
			car.setCarStructureNo(result.getStringItem("carStructureNo"));
			car.setPurchaseTime(result.getStringItem("purchaseTime"));
			car.setUserName(result.getStringItem("userName"));
			car.setCarPlateNo(result.getStringItem("carNumber"));
			car.setCarLogo(result.getStringItem("brandLogo"));

			Preferences.setDefaultCar(car);
		}
		return result;
	}

	@Override
	protected RequestParams getParams() {
		return params;
	}

	@Override
	protected String getUrl() {
		return "http://www.carservice.example/CarPort/XII/getUserCar";
	}

	@Override
	protected String getContent() {
		return null;
	}

}
