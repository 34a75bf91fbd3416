/*
 * Pages through the replies for one id, twenty to a page. The constructor builds the inherited
 * params from the location, the token, the id and the page number, and getParams defers to the
 * base class. onSuccess lets BaseListRequest handle the body first and then parses it again into
 * ReplyListResult, whose getters read the nested data and page info.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.model.PageInfo;
import com.solvolin.app.model.Reply;
import com.solvolin.app.utils.GlobalUser;
import com.solvolin.app.utils.LocationUtils;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

public class ReplyListRequest extends BaseListRequest
{
	public ReplyListRequest(long id)
	{
		// The location and the token are captured when the object is built, not when the request
		// is sent. A later move or a new login is therefore not reflected in an existing request.
		LocationUtils location=LocationUtils.getInstance();
		params.put("longitude", ""+location.getLocation().getLongitude());
		params.put("latitude",  ""+location.getLocation().getLatitude());
		params.put("token", GlobalUser.getUser().getToken());
		params.put("id", String.valueOf(id));
		params.put("pageNum", String.valueOf(getRequestPageNum()));
		params.put("pageSize", "20");
	}

	@Override
	public Object onSuccess(String json)
	{
		super.onSuccess(json);
		Gson gson = new Gson();
		ReplyListResult result = gson.fromJson(json,
				new TypeToken<ReplyListResult>(){}.getType());
		return result;
	}

	public class ReplyListResult extends BaseListRespondData
	{
		private Data data;

		public List<Reply> getList()
		{
			// Returns null rather than an empty list when the response has no data, so callers
			// must check for null.
			return data != null ? data.list : null;
		}

		@Override
		public int getTotalCount()
		{
			// Falls back to 0 when data or pageInfo is missing.
			return data != null && data.pageInfo != null ? data.pageInfo.alarmCount : 0;
		}
	}


	class Data
	{
		public List<Reply> list;
		public PageInfo pageInfo;
	}

	@Override
	protected String getUrl()
	{
		return "/technicianquestionanswers/appConsumerAnswerList";
	}

	@Override
	protected Method getMethod()
	{
		return Method.POST_TEST;
	}

	@Override
	protected String getContent()
	{
		return "";
	}
	
	@Override
	public void onServerError(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
		
	}

	@Override
	protected RequestParams getParams()
	{
		return super.getParams();
	}
}
