/*
 * Sends the user's car details to the server and records on the stored default car whether it
 * still needs uploading. The constructor copies fields from a UserCar into PostData, and getParams
 * turns them into form parameters. onSuccess or onServerError then sets the needUpload flag of the
 * default car held in Preferences.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.utils.UserCar;
import com.solvolin.app.network.respond.RespondDataSimple;
import com.solvolin.app.utils.Preferences;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.apache.http.Header;

public class UpdateCarInfoRequest extends BaseClient{
	
	/**
	 * Snapshot of the car's fields taken in the constructor, so getParams sends the values as they
	 * were at construction.
	 */
	class PostData{
		public String consumerId;  //用户id
		public String carId;       //车辆型号id
		public String carKm;       //行驶公里数
		public String carEngineNo; //发动机号
		public String carStructureNo; //车架号
		public String purchaseTime; //购买日期
		public String purchasePrice; //购买价格
		public String carNumber; //车牌号码
	}
	
	private PostData postData = new PostData();
	
	public UpdateCarInfoRequest(String id, UserCar car ){
		postData.consumerId = id;
		postData.carId = car.getModelid();
		postData.carKm = car.getMileage();
		postData.carEngineNo = car.getCarEngineNo();
		postData.carStructureNo = car.getCarStructureNo();
		postData.purchaseTime = car.getPurchaseTime();
		// purchasePrice is always null here, so getParams never sends it.
		postData.purchasePrice = null;
		postData.carNumber = car.getCarPlateNo();
	}
	
	@Override
	public Object onSuccess(String content){
		Gson gson = new Gson();
		Type type = new TypeToken<RespondDataSimple>(){}.getType();
		RespondDataSimple result = gson.fromJson(content, type);
		result.isOK();
		UserCar car = Preferences.getDefaultCar();
		// The default car is read from Preferences, changed and written back. A result that is not
		// OK marks it for another upload, and an OK result clears the flag.
		car.setNeedUpload(!result.isOK());
		Preferences.setDefaultCar(car);
		return result;
	}

	@Override
	public void onServerError(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
		UserCar car = Preferences.getDefaultCar();
		// Any server error leaves the default car flagged for upload.
		car.setNeedUpload(true);
		Preferences.setDefaultCar(car);
	}
	
	@Override
	protected RequestParams getParams(){
		RequestParams params = new RequestParams();
		params.put("consumerId", postData.consumerId);
		// The model id goes out under the key modelId rather than the PostData name carId. These
		// first three keys are sent even when their values are null or empty.
		params.put("modelId", postData.carId);
		params.put("carKm", postData.carKm);
		// Optional fields are added only when they are non-null and non-empty, so blank values are
		// left out of the request entirely.
		if( postData.carEngineNo != null && postData.carEngineNo.length() > 0 )
			params.put("carEngineNo", postData.carEngineNo);
		if( postData.carStructureNo != null && postData.carStructureNo.length() > 0)
			params.put("carStructureNo", postData.carStructureNo);
		if( postData.purchaseTime != null && postData.purchaseTime.length() > 0)
			params.put("purchaseTime", postData.purchaseTime);
		if( postData.purchasePrice != null && postData.purchasePrice.length() > 0)
			params.put("purchasePrice", postData.purchasePrice);
		if( postData.carNumber != null && postData.carNumber.length() > 0)
			params.put("carNumber", postData.carNumber);
		return params;
	}
	
	@Override
	protected String getUrl(){
		return "http://www.carcare.example/CarPort/XII/UserCarKeep";
	}
	
	@Override
	protected String getContent(){
		// Returns null; all request data is supplied by getParams.
		return null;
	}
		
}
