/*
 * Base for requests to the shared JSON endpoint: putParam collects values in jsonParam, and
 * getParams wraps them as {"what": getType(), "param": jsonParam} in one form field named json, so
 * subclasses differ only in operation name, params and parsing.
 */
package com.solvolin.app.network;

import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PublicRequest extends BaseClient {

	public JSONObject jsonParam = new JSONObject();

	@Override
	public void  putParam(String name, Object value) {
		try {
			// A null value leaves the key out, and a value JSONObject rejects, such as a NaN
			// float, is dropped without notice.
			jsonParam.put(name, value);

		} catch (JSONException e) {
		}
	}

	@Override
	public void removeParam(String name) {
		jsonParam.remove(name);
	}
	
	public void setAllParam(JSONObject allParam) {
		if(allParam != null){
			// Replaces the whole map, discarding earlier params such as the token; later putParam
			// calls write into the passed object.
			jsonParam = allParam;
		}
	}
	
	@Override
	public void onServerError(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		
	}

	@Override
	protected RequestParams getParams() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("what", getType());
			jsonObject.put("param", jsonParam);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Rebuilt on every call, so params added after construction, like pageNum, are included.
		params.put("json", jsonObject.toString());
		return params;
	}

	@Override
	protected String getUrl() {
		return "http://www.carservice.example/CarPort/Find/getData";
	}

	public abstract String getType();

	@Override
	public abstract Object onSuccess(String content);

	@Override
	protected String getContent() {
		return null;
	}

}
