/*
 * Fetches the user's coupon list as plain form fields rather than through the JSON wrapper of
 * PublicRequest; the constructor chosen decides both the extra providerid field and, through
 * isPayUse, which endpoint getUrl returns.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.adapter.MyCoupenAdapter;
import com.solvolin.app.utils.GlobalUser;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

/**
 * 我的优惠券列表
 */
public class CoupenListRequest extends BaseClient {
	/**
	 * Set only by the provider constructor; it switches getUrl to the other endpoint.
	 */
	private boolean isPayUse = false;

	public CoupenListRequest() {
		GlobalUser user = GlobalUser.getUser();
		params.put("uid", user.getId());
	}

	public CoupenListRequest(String providerid) {
		// this() runs first, so uid is already in params before providerid is added.
		this();
		params.put("providerid", providerid);
		isPayUse = true;
	}

	@Override
	public Object onSuccess(String content) {
		Result result = new Gson().fromJson(content, new TypeToken<Result>() {
		}.getType());
		return result;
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
		return isPayUse ? "http://www.carservice.example/CarPort/CouPons/user_coupons_list" :
			"http://www.carservice.example/CarPort/CouPons/user_coupon_list";
	}

	@Override
	protected String getContent() {
		return null;
	}

	public class Result {
		public int error_code;
		public List<MyCoupenAdapter.Model> data;
		public String error_message;

		public boolean isOK() {
			// True only when error_code is exactly 1001; any other code, including 0, counts as
			// failure.
			return error_code == 1001;
		}
	}
}
