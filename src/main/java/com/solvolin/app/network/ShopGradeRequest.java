/*
 * Requests a provider's scores by id, sending the shop id string as given, and parses the reply
 * into GradeReturn, a RespondData whose data field is a list of GradeData. Server errors are
 * ignored.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.solvolin.app.network.data.GradeData;
import com.solvolin.app.network.respond.RespondData;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;

public class ShopGradeRequest extends BaseClient {

	public ShopGradeRequest(String shopId) {
		params.put("id", shopId);
	}

	@Override
	public Object onSuccess(String ret) {
		Gson gson = new Gson();
		GradeReturn result = gson.fromJson(ret, GradeReturn.class);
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
		return "http://www.carapp.example/CarPort/Provider/fraction";
	}

	@Override
	protected String getContent() {
		return null;
	}

	public class GradeReturn extends RespondData {
		/**
		 * Stays null when the reply has no data field, so check it before iterating.
		 */
		public ArrayList<GradeData> data;
	}
}
