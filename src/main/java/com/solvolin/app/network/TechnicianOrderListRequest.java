/*
 * Fetches the signed-in user's orders as a paged list and parses them into
 * TechnicianOrderListResult. The constructor adds the token, the base's current page number and a
 * page size of 20. onSuccess first passes the raw text to the base list handler, then returns the
 * typed result.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.model.PageInfo;
import com.solvolin.app.model.TechnicianOrder;
import com.solvolin.app.utils.GlobalUser;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

public class TechnicianOrderListRequest extends BaseListRequest {
	class Data {
		public List<TechnicianOrder> list;
		public PageInfo pageInfo;
	}

	public class TechnicianOrderListResult extends BaseListRespondData {
		private Data data;

		public List<TechnicianOrder> getList() {
			return data != null ? data.list : null;
		}

		public int getTotalCount() {
			// Returns the pageInfo's alarmCount, or 0 when data or pageInfo is missing; a reply
			// with no data object gives 0.
			if (data != null && data.pageInfo != null)
				return data.pageInfo.alarmCount;
			else {
				return 0;
			}
		}
	}

	public TechnicianOrderListRequest() {
		params.put("token", GlobalUser.getUser().getToken());
		// The page number is fixed at construction from the base list request.
		params.put("pageNum", String.valueOf(getRequestPageNum()));
		params.put("pageSize", "20");
	}

	@Override
	public Object onSuccess(String result) {
		// The base handler's return value is discarded.
		super.onSuccess(result);
		Gson gson = new Gson();
		TechnicianOrderListResult respond = (TechnicianOrderListResult) gson.fromJson(
				result, new TypeToken<TechnicianOrderListResult>() {}.getType());
		return respond;
	}

	@Override
	public void onServerError(int httpResponseCode, Header[] headers, byte[] result, Throwable error) {
	}

	@Override
	protected RequestParams getParams() {
		return super.getParams();
	}

	@Override
	protected String getUrl() {
		return "/technicianorders/appList";
	}

	@Override
	protected Method getMethod() {
		return Method.POST_TEST;
	}

	@Override
	protected String getContent() {
		return "";
	}

}
