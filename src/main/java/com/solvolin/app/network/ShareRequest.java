/*
 * Fetches the share list 20 per page, either for everyone or for one consumer_id. onSuccess lets
 * BaseListRequest see the raw reply first, then parses it into ShareListResult, whose accessors
 * tolerate a missing data block.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.model.PageInfo;
import com.solvolin.app.model.ShareMode;
import com.solvolin.app.network.respond.RespondData;

import java.util.List;

public class ShareRequest extends BaseListRequest {

	public ShareRequest() {
		super();
		params.put("pageSize", 20);
	}

	public ShareRequest(String consumerId) {
		super();
		params.put("consumer_id", consumerId);
		params.put("pageSize", 20);
	}

	@Override
	protected String getUrl() {
		return "http://www.carapp.example/CarPort/ConsumerShare/share_list";
	}

	@Override
	public Object onSuccess(String ret) {
		super.onSuccess(ret);
		Gson gson = new Gson();
		ShareListResult result = gson.fromJson(ret, new TypeToken<ShareListResult>(){}.getType());
		return result;
	}

	public class ShareListResult extends RespondData {
		public Data data;

		public List<ShareMode> getList() {
			// Returns null rather than an empty list when data is absent, so callers must check.
			return data == null ? null : data.list;
		}

		public int getTotalCount() {
			// The total comes from pageInfo.alarmCount and falls back to 0 when data or pageInfo
			// is missing.
			return data == null || data.pageInfo == null ? 0 : data.pageInfo.alarmCount;
		}

	}

	public class Data {
		public PageInfo pageInfo;
		public List<ShareMode> list;
	}

}
