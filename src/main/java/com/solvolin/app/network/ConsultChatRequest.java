/*
 * Loads the chat messages with one technician, paged through PublicListRequest under the
 * "listChat" operation, and parses the reply into ChatDataListRet.
 */
package com.solvolin.app.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solvolin.app.model.ConsultChatModel;
import com.solvolin.app.model.PageInfo;
import com.solvolin.app.model.Technician;
import com.solvolin.app.network.respond.RespondData;
import com.solvolin.app.utils.GlobalUser;

import java.util.List;

public class ConsultChatRequest extends PublicListRequest {
	public ConsultChatRequest(Context context, Technician mTechnician) {
		GlobalUser user = GlobalUser.getUser();
		// mTechnician must not be null; its id is sent as a string, e.g. id 15 becomes "15", and
		// the token is read once at construction.
		putParam("technicienId", "" + mTechnician.id);
		putParam("token", user.getToken());
	}

	@Override
	public Object onSuccess(String content) {
		super.onSuccess(content);
		return new Gson().fromJson(content, ChatDataListRet.class);
	}

	public class ChatDataListRet extends RespondData {
		public ChatDataList data;
	}
	
	public class ChatDataList {
		public List<ConsultChatModel> list;
		public PageInfo pageInfo;
	}

	@Override
	public String getType() {
		return "listChat";
	}
}
