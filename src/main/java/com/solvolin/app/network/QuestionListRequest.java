/*
 * Lists the user's questions twenty to a page and marks each one as read or unread against a
 * stored timestamp. The constructor fills the inherited params, stamps the current time on the
 * user and saves the user through Preferences. onSuccess lets the base list handling run, then
 * parses the body into QuestionListResult. getList sets the read flag on every item each time it
 * is called, and getTotalCount reads the page info.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.model.PageInfo;
import com.solvolin.app.model.QuestionDetail;
import com.solvolin.app.utils.GlobalUser;
import com.solvolin.app.utils.Preferences;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

public class QuestionListRequest extends BaseListRequest
{
	public QuestionListRequest()
	{
		GlobalUser user = GlobalUser.getUser();
		params.put("token", user.getToken());
		// The page number is read from getRequestPageNum once, at construction.
		params.put("pageNum", String.valueOf(getRequestPageNum()));
		params.put("pageSize", "20");

		// The time is stored before any reply arrives, so it marks when the list was requested,
		// not when it was received.
		user.setLastNewReplyRequestTime(System.currentTimeMillis());
		Preferences.setUser(user);
	}

	@Override
	public Object onSuccess(String json)
	{
		// The base result is discarded, and the same JSON is parsed a second time into the typed
		// result.
		super.onSuccess(json);
		Gson gson = new Gson();
		QuestionListResult result = gson.fromJson(json,
				new TypeToken<QuestionListResult>(){}.getType());
		return result;
	}

	public class QuestionListResult extends BaseListRespondData
	{
		private Data data;

		public List<QuestionDetail> getList()
		{
			if (data != null)
			{
				GlobalUser user = GlobalUser.getUser();
				for (int i = 0; i < data.list.size(); i++)
				{
					QuestionDetail item = data.list.get(i);
					// An item is unread only when its replyTime is later than the stored time, and
					// equal times count as read. For example, a stored time of 1000 and a
					// replyTime of 1500 give isRead false.
					if (user.getLastQuestionListRequestTime() < item.replyTime)
					{
						item.isRead = false;
					}
					else
					{
						item.isRead = true;
					}
				}
				return data.list;
			}
			else
				return null;
		}

		@Override
		public int getTotalCount()
		{
			// Returns 0 when data or pageInfo is absent; otherwise the alarmCount field of
			// pageInfo is used as the total.
			return data != null && data.pageInfo != null ? data.pageInfo.alarmCount : 0;
		}
	}

	class Data
	{
		public List<QuestionDetail> list;
		public PageInfo pageInfo;
	}

	@Override
	protected String getUrl()
	{
		return "/technicianquestionanswers/appQuestionList";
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
	protected RequestParams getParams()
	{
		return super.getParams();
	}
	
	@Override
	public void onServerError(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

	}
}
