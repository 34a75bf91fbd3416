/*
 * Loads the replies to one question, sending its id along with the device's current longitude and
 * latitude from LocationUtils. After BaseListRequest's onSuccess sees the raw reply, Gson maps it
 * into a ReplyListResult, whose list sits under the TechnicianQuestionAnswerList key. Each
 * ReplyItems entry cleans its content text through LibraryUtils.replaceBlank when the text is
 * read.
 */
package com.solvolin.app.network.question;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.model.Reply;
import com.solvolin.app.network.BaseListRequest;
import com.solvolin.app.network.BaseListRespondData;
import com.solvolin.app.utils.LocationUtils;
import com.solvolin.utils.LibraryUtils;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;

public class ReplyListRequest extends BaseListRequest {

	public ReplyListRequest(long questionId) {
		params.put("id", String.valueOf(questionId));
		LocationUtils mLocation = LocationUtils.getInstance();
		// Coordinates are read once, at construction, and sent as decimal strings; LocationUtils
		// must already hold a location, because getLocation() is dereferenced directly.
		params.put("longitude", mLocation.getLocation().getLongitude() + "");
		params.put("latitude", mLocation.getLocation().getLatitude() + "");
	}

	@Override
	protected String getContent() {
		return "";
	}

	@Override
	protected RequestParams getParams() {
		return params;
	}

	@Override
	protected String getUrl() {
		return "http://www.carhelp.example/CarPort/getReply";
	}

	@Override
	public void onServerError(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
	}

	@Override
	public Object onSuccess(String string) {
		super.onSuccess(string);
		Gson gson = new Gson();
		Type type = new TypeToken<ReplyListResult>() {
		}.getType();
		ReplyListResult result = gson.fromJson(string, type);
		return result;
	}

	public class ReplyListResult extends BaseListRespondData {
		public TechnicianQuestionAnswerLists TechnicianQuestionAnswerList;

		@Override
		public List<ReplyItems> getList() {
			// Either a missing wrapper or a missing list yields null rather than an empty list.
			if (TechnicianQuestionAnswerList != null
					&& TechnicianQuestionAnswerList.list != null) {
				return TechnicianQuestionAnswerList.list;
			}
			return null;
		}

		@Override
		public int getTotalCount() {
			// Always 0; no total is read from the reply.
			return 0;
		}
	}

	/**
	 * Field names must match the reply's JSON keys, because Gson binds fields by name.
	 */
	class TechnicianQuestionAnswerLists {
		private List<ReplyItems> list;
	}

	public class ReplyItems {
		public long id;
		public int ado;
		public long parent_id;
		public int hasAmass;
		private String content;
		public int amassNum;
		public int amass;
		public Reply.Consumer consumer;
		public long create_time;
		public long replymutualgroupcode;

		public String getContent() {
			// Overwrites the stored content with the cleaned text, so each later call runs
			// replaceBlank again on text that is already cleaned.
			content = LibraryUtils.replaceBlank(this.content);
			return content;
		}
	}
}
