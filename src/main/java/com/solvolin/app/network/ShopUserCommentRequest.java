/*
 * Pages through a provider's user comments 20 at a time. onSuccess passes the raw reply to
 * BaseListRequest first, then parses it into ShopUserCommentRet, whose data carries the comment
 * count, creditrank, label, paging info and comment list.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.solvolin.app.model.PageInfo;
import com.solvolin.app.model.ShopUserCommentModel;
import com.solvolin.app.network.respond.RespondData;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class ShopUserCommentRequest extends BaseListRequest {

	public ShopUserCommentRequest(String providerId) {
		params.put("providerId", providerId);
		params.put("pageSize", "20");
	}

	@Override
	protected String getUrl() {
		return "http://www.carapp.example/car/comments/appList";
	}

	@Override
	public Object onSuccess(String ret) {
		super.onSuccess(ret);
		Gson gson = new Gson();
		ShopUserCommentRet result = gson.fromJson(ret, ShopUserCommentRet.class);
		return result;
	}

	/**
	 * Defers to BaseListRequest for the params that are sent.
	 */
	@Override
	protected RequestParams getParams() {
		return super.getParams();
	}

	public class ShopUserCommentRet extends RespondData {
		public ShopUserCommentData data;
	}

	public class ShopUserCommentData {
		public int commentNum;
		public float creditrank;
		public String label;
		public PageInfo pageInfo;
		public List<ShopUserCommentModel> list;
	}
}
