/*
 * Fetches one provider product by id, sent as a decimal string, and parses the reply into
 * ShopServiceDetailRet, which pairs the Provider with the ShopServiceDetailData for that product.
 * getParams returns the params filled in the constructor, and server errors are ignored.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.solvolin.app.model.Provider;
import com.solvolin.app.network.data.ShopServiceDetailData;
import com.solvolin.app.network.respond.RespondData;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class ShopServiceDetailRequest extends BaseClient {

	public ShopServiceDetailRequest(long id) {
		params.put("id", id + "");
	}

	@Override
	public Object onSuccess(String ret) {
		Gson gson = new Gson();
		ShopServiceDetailRet result = gson.fromJson(ret, ShopServiceDetailRet.class);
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
		return "http://www.carapp.example/CarPort/Provider/getOneProduct";
	}

	@Override
	protected String getContent() {
		return null;
	}

	/**
	 * Either field stays null when the reply lacks it, since Gson leaves absent fields unset.
	 */
	public class ShopServiceDetailRet extends RespondData {
		public Provider provider;
		public ShopServiceDetailData data;
	}
}
