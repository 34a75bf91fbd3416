/*
 * Loads a provider's home data by providerId, sent as a decimal string, and parses it into
 * ShopDetailData, which holds the Provider and a list of Consumer entries. Server errors are
 * ignored.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.solvolin.app.model.Provider;
import com.solvolin.app.network.respond.RespondData;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

public class ShopDetailRequest extends BaseClient {

	public ShopDetailRequest(long providerId) {
		params.put("providerId", providerId + "");
	}

	@Override
	public Object onSuccess(String ret) {
		Gson gson = new Gson();
		ShopDetailData result = gson.fromJson(ret, ShopDetailData.class);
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
		return "http://www.carapp.example/CarPort/Provider/Home";
	}

	@Override
	protected String getContent() {
		return null;
	}

	public class ShopDetailData extends RespondData {
		public Provider provider;
		public List<Consumer> consumer;
	}

	public class Consumer {
		public int modal;
		public long id;
		public String icon;
		public String username;
		private int occupation_level;

		/**
		 * Maps occupation_level to a label. Values outside 0 to 4 are reset to 0 in the field
		 * itself, which yields the empty label: 7 becomes 0 and returns "", while 3 returns the
		 * fourth entry.
		 */
		public String getOccupationLevel() {
			if (occupation_level > 4 || occupation_level < 0) {
				occupation_level = 0;
			}
			String[] levels = { "", "中级技工", "高级技工", "技师", "高级技师" };
			return levels[occupation_level];
		}
	}

}
