/*
 * Fetches the city list from URLService.cityLisy, sending no parameters or body, and parses the
 * reply JSON into CityListRet, whose data maps index letters to lists of cities. Server errors are
 * ignored at this level.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.solvolin.app.network.data.CityMode;
import com.solvolin.app.network.respond.RespondData;
import com.solvolin.app.utils.URLService;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/*
 * 获取城市列表
 */
public class CityListRequest extends BaseClient {

	@Override
	public Object onSuccess(String json) {
		return new Gson().fromJson(json, CityListRet.class);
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
		return URLService.cityLisy;
	}

	@Override
	protected String getContent() {
		return null;
	}

	public class CityListRet extends RespondData {
		public Data data;
	}

	public class Data {
		// index letter -> cities
		public Map<String, List<CityMode>> list;
	}
}
