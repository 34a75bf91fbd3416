/*
 * Generic BaseClient request for any URL. The caller supplies the URL and a response shape and
 * adds params through addParm. onSuccess then uses the shape to pick which response class Gson
 * builds.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.network.respond.RespondDataNoPage;
import com.solvolin.app.network.respond.RespondDataSingle;
import com.solvolin.app.network.respond.ResponedDataList;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class SimpleRequest extends BaseClient {

	public static final int TYPE_SINGLE = 0;
	public static final int TYPE_LIST = 1;
	public static final int TYPE_NOPAGE = 2;

	public SimpleRequest(String url, int Type) {
		this.thisUrl = url;
		this.Type = Type;
	}

	/**
	 * These initializers run before the constructor body, so the values set in the constructor are
	 * the ones kept.
	 */
	private String thisUrl = "";
	private int Type;

	@Override
	public Object onSuccess(String ret) {
		Object result = null;
		// TYPE_LIST gives ResponedDataList, TYPE_SINGLE gives RespondDataSingle and TYPE_NOPAGE
		// gives RespondDataNoPage; any other Type matches no case, and the method returns null.
		switch (Type) {
		case TYPE_LIST:
			Gson gson = new Gson();
			result = gson.fromJson(ret,new TypeToken<ResponedDataList>() {
			}.getType());
			break;
		case TYPE_SINGLE:
			Gson gson2 = new Gson();
			result = gson2.fromJson(ret, new TypeToken<RespondDataSingle>() {
			}.getType());
			break;
		case TYPE_NOPAGE:
			Gson gson3 = new Gson();
			result = gson3.fromJson(ret, new TypeToken<RespondDataNoPage>() {
			}.getType());
		}
		return result;
	}

	public void addParm(String key, Object obj) {
		this.putParam(key, obj);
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
		return thisUrl;
	}

	public void setUrl(String url) {
		this.thisUrl = url;
	}

	@Override
	protected String getContent() {
		// Returns "{}" where the sibling request classes return null.
		return "{}";
	}
}
