/*
 * Sends chat content to a technician through a PublicRequest of type "addChat", with the user's
 * token and the technician's id, and parses the reply into SendChat, which adds a numeric id to
 * RespondData.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.solvolin.app.model.Technician;
import com.solvolin.app.network.respond.RespondData;
import com.solvolin.app.utils.GlobalUser;
import com.solvolin.app.utils.Sysout;

public class SendChatRequest extends PublicRequest {

	@Override
	public Object onSuccess(String ret) {
		Sysout.out(ret);
		Gson gson = new Gson();
		SendChat result = gson.fromJson(ret, SendChat.class);
		return result;
	}

	public SendChatRequest(String content, Technician t) {
		putParam("token", GlobalUser.getUser().getToken());
		putParam("technicienId", t.id);
		putParam("content", content);
	}

	public class SendChat extends RespondData {
		public long id;
	}

	@Override
	public String getType() {
		return "addChat";
	}

}
