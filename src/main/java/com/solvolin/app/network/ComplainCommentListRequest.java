/*
 * Pages through the comments of one complaint: PublicListRequest adds pageSize and pageNum, and
 * onSuccess first lets it update the paging counters, then parses the same body into
 * ComplainCommentListRet.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.solvolin.app.model.PageInfo;
import com.solvolin.app.network.respond.RespondData;
import com.solvolin.app.utils.GlobalUser;
import com.solvolin.app.utils.Sysout;

import java.util.List;

/**
 *  投诉评论列表
 */
public class ComplainCommentListRequest extends PublicListRequest{
	
	public ComplainCommentListRequest(long complaintsId) {
		putParam("token", GlobalUser.getUser().getToken());
		putParam("complaintsId", complaintsId);
	}
	
	@Override
	public String getType() {
		return "commentList";
	}

	public class ComplainCommentListRet extends RespondData{
		private ComplainCommentListData data; 
		
		public List<ComplainCommentModel> getList(){
			// Yields null, not an empty list, when the reply has no data or no list.
			return data != null && data.list != null ? data.list : null;
		}

		public boolean isFirst() {
			// True when paging data is missing or currentPage is at most 1; e.g. currentPage 2
			// gives false.
			return data == null || data.pageInfo == null || data.pageInfo.currentPage <= 1;
		}
	}

	public class ComplainCommentListData{
		public List<ComplainCommentModel> list;
		public PageInfo pageInfo;
	}

	@Override
	public Object onSuccess(String content) {
		super.onSuccess(content);
		Sysout.out(content);
		return new Gson().fromJson(content, ComplainCommentListRet.class);
	}

}
