/*
 * Requests a provider's products by providerId, sent as a decimal string, and parses the reply
 * into ShopDetailGiftData; server errors are ignored and getContent returns null.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.solvolin.app.network.data.ShopDetailGiftData;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class ShopDetailGiftRequest extends BaseClient {

	public ShopDetailGiftRequest(long ShopId) {
		params.put("providerId", ShopId + "");
	}

	@Override
	public Object onSuccess(String ret) {
		Gson gson = new Gson();
		ShopDetailGiftData result = gson.fromJson(ret, ShopDetailGiftData.class);
		return result;
	}

	@Override
	public void onServerError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	}

	@Override
	protected RequestParams getParams() {
		return params;
	}

	@Override
	protected String getUrl() {
		return "http://www.carapp.example/CarPort/Provider/product";
	}

	@Override
	protected String getContent() {
		return null;
	}
}
