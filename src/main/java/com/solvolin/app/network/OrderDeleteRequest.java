/*
 * Deletes an order by id, posting the token and order_id as form fields to its own endpoint and
 * parsing the reply as plain RespondData.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.solvolin.app.network.respond.RespondData;
import com.solvolin.app.utils.GlobalUser;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class OrderDeleteRequest extends BaseClient{

	public OrderDeleteRequest(String orderId) {
		// GlobalUser.getUser() must return a user, since its token is read here, once.
		GlobalUser user = GlobalUser.getUser();
		params.put("token", user.getToken());
		params.put("order_id", orderId);
	}

	@Override
	public Object onSuccess(String content) {
		return new Gson().fromJson(content, RespondData.class);
	}


	@Override
	public void onServerError(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		
	}

	@Override
	protected RequestParams getParams() {
		return params;
	}

	@Override
	protected String getUrl() {
		return "http://www.carservice.example/CarPort/PayOrder/orderDelete";
	}

	@Override
	protected String getContent() {
		return null;
	}

}
