/*
 * Asks the share endpoint for red-dot data since a stored time: the constructor fills params with
 * type 2 and the time read from Preferences, getParams hands that same object to BaseClient, and
 * onSuccess parses the reply into ShareRedData.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.solvolin.app.network.data.ShareRedData;
import com.solvolin.app.utils.Preferences;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class ShareRedRequest extends BaseClient {

	public ShareRedRequest() {
		long time = Preferences.getShareRed();
		params.put("type", 2);
		params.put("time", time);// 上次获取红点时候的时间戳
	}

	@Override
	public Object onSuccess(String ret) {
		Gson gson = new Gson();
		ShareRedData ret2 = gson.fromJson(ret, ShareRedData.class);
		return ret2;
	}

	/**
	 * Server errors are dropped here; nothing is reported.
	 */
	@Override
	public void onServerError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	}

	@Override
	protected RequestParams getParams() {
		return params;
	}

	@Override
	protected String getUrl() {
		return "http://www.carapp.example/CarPort/ConsumerShare/shareRed";
	}

	@Override
	protected String getContent() {
		return null;
	}

}
