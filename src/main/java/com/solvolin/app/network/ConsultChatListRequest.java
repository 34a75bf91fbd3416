/*
 * Requests the user's consult chat list, paged by PublicListRequest; onSuccess lets the parent
 * update the page counters from the body, then parses the same body into ConsultChatListRet.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.solvolin.app.model.ConsultChatListModel;
import com.solvolin.app.model.PageInfo;
import com.solvolin.app.network.respond.RespondData;
import com.solvolin.app.utils.GlobalUser;

import java.util.List;

public class ConsultChatListRequest extends PublicListRequest {

	public ConsultChatListRequest() {
		putParam("token", GlobalUser.getUser().getToken());
	}

	@Override
	public Object onSuccess(String content) {
		super.onSuccess(content);
		return new Gson().fromJson(content, ConsultChatListRet.class);
	}

	public class ConsultChatListRet extends RespondData {
		public ConsultChatListData data;
	}
	
	/**
	 * Callers read list and pageInfo directly; Gson leaves either null when the reply omits it.
	 */
	public class ConsultChatListData {
		public List<ConsultChatListModel> list;
		public PageInfo pageInfo;
	}

	@Override
	public String getType() {
		return "chatList";
	}
}
