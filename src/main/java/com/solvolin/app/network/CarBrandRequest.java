/*
 * Fetches the car brand catalogue from a fixed URL with no parameters. Because getParams returns
 * null, the body is empty and the cache key depends on the URL and login state alone. The reply is
 * parsed into CarBrandRet, whose data holds a hot list and a map from each string key to a list of
 * brands.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.solvolin.app.model.CarBrandModel;
import com.solvolin.app.network.respond.RespondData;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/*
 * 获取车品牌信息
 */
public class CarBrandRequest extends BaseClient {

	@Override
	public Object onSuccess(String json) {
		return new Gson().fromJson(json, CarBrandRet.class);
	}

	@Override
	public void onServerError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

	}

	@Override
	protected RequestParams getParams() {
		return null;
	}

	@Override
	protected String getUrl() {
		return "http://www.carservice.example/car/brands/appList";
	}

	@Override
	protected String getContent() {
		return null;
	}

	public class CarBrandRet extends RespondData {
		public CarBrandListData data;
	}

	public class CarBrandListData {
		public List<CarBrandModel> hot;
		public Map<String, List<CarBrandModel>> list;
	}
}
