/*
 * Loads a technician's comments through BaseListRequest. The constructor seeds params with the
 * technician id, addParams lets callers add more keys, and onSuccess turns the reply into
 * TechnicianCommentsResult with a comment list and PageInfo.
 */
package com.solvolin.app.network.technician;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.model.PageInfo;
import com.solvolin.app.model.TechnicianComment;
import com.solvolin.app.network.BaseListRequest;
import com.solvolin.app.network.respond.RespondData;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

public class TechnicianCommentsRequest extends BaseListRequest{

	public TechnicianCommentsRequest(long id) {
		// The id is sent as its decimal text; for example, 42 becomes "42".
		params.put("consumerTechnicianId",""+id);
	}

	public void addParams(String key, String value) {
		params.put(key, value);
	}
	
	@Override
	public Object onSuccess(String data) {
		// The base handler runs on the raw reply first; its return value is dropped in favour of
		// the typed result.
		super.onSuccess(data);
		return new Gson().fromJson(data, new TypeToken<TechnicianCommentsResult>(){}.getType());
	}
	
	@Override
	public void onServerError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		
	}

	@Override
	protected RequestParams getParams() {
		return super.getParams();
	}

	@Override
	protected String getUrl() {
		return "http://www.carservice.example/car/technicianordercommnets/appList";
	}
	
	public class TechnicianCommentsResult extends RespondData {
		private Data data;
		
		/**
		 * Returns null, not an empty list, when the reply had no data block; getPageInfo does the
		 * same.
		 */
		public List<TechnicianComment> getList() {
			return data != null ? data.list : null;
		}
		
		public PageInfo getPageInfo() {
			return data != null ? data.pageInfo : null;
		}
		
	}
	
	class Data {
		public List<TechnicianComment> list;
		public PageInfo pageInfo;
	}
}
