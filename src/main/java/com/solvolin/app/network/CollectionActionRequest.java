/*
 * Adds, removes or checks a favourite provider for the current user. The action code picks one of
 * three URLs by array index, and every action sends the same two parameters. The constructor reads
 * the stored GlobalUser, so a user must be stored first. Every reply is parsed as
 * RespondDataSimple.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.network.respond.RespondDataSimple;
import com.solvolin.app.utils.GlobalUser;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/*
 * 收藏商家：添加、取消、查询收藏状态
 */
public class CollectionActionRequest extends BaseClient {
	public static final int ACTION_ADD = 0;
	public static final int ACTION_REMOVE = 1;
	public static final int ACTION_CHECK = 2;

	private String[] url = new String[] { "http://www.carservice.example/car/consumerproviders/appSave",
			"http://www.carservice.example/car/consumerproviders/appRemove",
			"http://www.carservice.example/car/consumerproviders/collect" };

	private postdata pdata = new postdata();

	public CollectionActionRequest(int action, String providerId) {
		GlobalUser user = GlobalUser.getUser();
		// Any action outside 0 to 2 becomes ACTION_CHECK. For example, 5 maps to 2, so getUrl
		// always indexes within the three URLs.
		pdata.action = (action < 0 || action > 2) ? ACTION_CHECK : action;
		pdata.consumerId = user.getId();
		pdata.token = user.getToken();
		pdata.providerId = providerId;
	}

	@Override
	public Object onSuccess(String json) {
		return new Gson().fromJson(json, new TypeToken<RespondDataSimple>() {
		}.getType());
	}

	@Override
	public void onServerError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

	}

	@Override
	protected RequestParams getParams() {
		// Builds a fresh object on every call, so only consumerId and providerId are sent, and
		// anything put through putParam or the inherited params is not.
		RequestParams params = new RequestParams();
		params.put("consumerId", pdata.consumerId);
		params.put("providerId", pdata.providerId);
		return params;
	}

	@Override
	protected String getUrl() {
		return url[pdata.action];
	}

	@Override
	protected String getContent() {
		return null;
	}

	class postdata {
		public String consumerId;
		public String providerId;
		public String token;
		public int action;
	}
}
