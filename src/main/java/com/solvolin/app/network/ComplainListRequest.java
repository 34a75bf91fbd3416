/*
 * Lists complaints page by page; the type given at construction picks both the operation and
 * whether the token is sent, and onSuccess updates paging in PublicListRequest before parsing
 * ComplainListRet.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.solvolin.app.model.UserComplainModel;
import com.solvolin.app.network.data.PageInfo;
import com.solvolin.app.network.respond.RespondData;
import com.solvolin.app.utils.GlobalUser;

import java.util.List;

public class ComplainListRequest extends PublicListRequest {
	private int type;
	
	public ComplainListRequest(int type) {
		this.type = type;
		// Type 0 adds the token and selects "myList"; any other value, e.g. 1, selects
		// "complaintsHot" and sends no token.
		if (type == 0) {
			putParam("token", GlobalUser.getUser().getToken());
		}
	}

	@Override
	public Object onSuccess(String content) {
		super.onSuccess(content);
		return new Gson().fromJson(content, ComplainListRet.class);
	}

	@Override
	public String getType() {
		return type == 0 ? "myList" : "complaintsHot";
	}

	public class ComplainListRet extends RespondData {
		public ComplainListData data;
		
		public List<UserComplainModel> getList() {
			return data != null && data.list != null ? data.list : null;
		}

		public boolean idClear() {
			// True without page info or when currentPage is 1 or below; e.g. currentPage 3 gives
			// false.
			return data == null || data.pageInfo == null || data.pageInfo.currentPage <= 1;
		}
	}
	
	public class ComplainListData {
		public List<UserComplainModel> list;
		public PageInfo pageInfo;
	}
}
