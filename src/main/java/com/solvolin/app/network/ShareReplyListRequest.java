/*
 * Loads pages of replies to one share, 20 per page, for the given share id. onSuccess parses the
 * reply into ShareReplyListMode and, only when that counts as OK, copies its paging data into the
 * BaseListRequest fields used for the next request. The nested classes mirror the reply JSON for
 * Gson.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.solvolin.app.model.Technician;
import com.solvolin.app.network.respond.RespondData;
import com.solvolin.app.utils.GlobalUser;
import com.solvolin.utils.LibraryUtils;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

public class ShareReplyListRequest extends BaseListRequest {

	public ShareReplyListRequest(int shareId) {
		super();
		params.put("pageSize", "20");
		params.put("id", shareId + "");
		GlobalUser user = GlobalUser.getUser();
		// Without a user the request goes out with no token.
		if (user != null) {
			params.put("token", user.getToken() + "");
		}
	}

	@Override
	public Object onSuccess(String ret) {
		Gson gson = new Gson();
		ShareReplyListMode result = gson.fromJson(ret, ShareReplyListMode.class);
		if (result.isOK()) {
			mPageCount = result.data.pageInfo.totalPage;
			// mPageNum holds the page to ask for next, so a reply with currentPage 2 sets it to 3
			// while mCurrentPage stays 2.
			mPageNum = result.data.pageInfo.currentPage + 1;
			mCurrentPage = result.data.pageInfo.currentPage;
		}
		return result;
	}

	@Override
	public void onServerError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	}

	@Override
	protected RequestParams getParams() {
		super.getParams();
		return params;
	}

	@Override
	protected String getUrl() {
		return "http://www.carapp.example/CarPort/ConsumerShare/getShareReplyList";
	}

	public class ShareReplyListMode extends RespondData {
		public ShareReplyListData data;

		@Override
		public boolean isOK() {
			return "1001".equals(getErrCode());
		}

		public List<ShareReplyMode> getList() {
			return data.list;
		}

		public int getPageNumb() {
			return data.pageInfo.currentPage;
		}
	}

	public class ShareReplyListData {
		public PageInfo pageInfo;
		public List<ShareReplyMode> list;
	}

	public class PageInfo {
		public int pageStartRow;
		public int currentPage;
		public int pageEndRow;
		public int alarmCount;
		public int totalPage;
		public int pageSize;
	}

	public class ShareReplyMode {
		public long pid;
		public long id;
		public String status;
		public String praisedate;
		public String share_id;
		public boolean praise = false;
		public Technician technician;
		private String content;
		public String getContent() {
			// Missing content becomes an empty string before LibraryUtils.replaceBlank runs, and
			// the processed text is stored back into the field.
			if (content == null) {
				content = "";
			}
			content=LibraryUtils.replaceBlank(content);
			return content;
		}
	}
}
