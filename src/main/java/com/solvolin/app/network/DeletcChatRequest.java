/*
 * Deletes one chat record by id via the "delChat" operation of the shared JSON endpoint, logging
 * the raw reply before parsing it as RespondData.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.solvolin.app.network.respond.RespondData;
import com.solvolin.app.utils.GlobalUser;
import com.solvolin.app.utils.Sysout;

public class DeletcChatRequest extends PublicRequest {

	public DeletcChatRequest(String content, long chatId) {
		putParam("token", GlobalUser.getUser().getToken());
		// The id goes in as a raw long, not a string.
		putParam("id", chatId);
	}

	@Override
	public Object onSuccess(String content) {
		Sysout.out(content);
		return new Gson().fromJson(content, RespondData.class);
	}

	@Override
	public String getType() {
		return "delChat";
	}
}
