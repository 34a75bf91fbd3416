/*
 * Lists the current user's technician orders through BaseListRequest. The constructor writes the
 * token, the page number and a page size of 20 into params, and onSuccess parses the reply into
 * TechnicianOrderListResult.
 */
package com.solvolin.app.network.technician;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.model.PageInfo;
import com.solvolin.app.model.TechnicianOrder;
import com.solvolin.app.network.BaseListRequest;
import com.solvolin.app.network.BaseListRespondData;
import com.solvolin.app.utils.GlobalUser;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

public class TechnicianOrderListRequest extends BaseListRequest {

	public TechnicianOrderListRequest() {
		params.put("token", GlobalUser.getUser().getToken());
		// The page number is read once, here at construction, so the stored pageNum is what
		// getRequestPageNum returned then.
		params.put("pageNum", String.valueOf(this.getRequestPageNum()));
		params.put("pageSize", "20");
	}
	
	@Override
	public Object onSuccess(String data) {
		// Base handling runs first on the raw reply; its return value is discarded.
		super.onSuccess(data);
		return new Gson().fromJson(data, new TypeToken<TechnicianOrderListResult>(){}.getType());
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
		return "http://www.carservice.example/car/technicianorders/appList";
	}
	
	public class TechnicianOrderListResult extends BaseListRespondData {
		private Data data;
		public List<TechnicianOrder> getList() {
			return data != null ? data.list : null;
		}
		public int getTotalCount() {
			// Reads alarmCount from pageInfo, returning 0 when data or pageInfo is absent.
			return data != null && data.pageInfo != null ? data.pageInfo.alarmCount : 0;
		}
		
	}
	
	class Data {
		public List<TechnicianOrder> list;
		public PageInfo pageInfo;
	}
}
