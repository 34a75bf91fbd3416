/*
 * Sends a markpoint, content and label for a technician id as the current user. The reply is
 * parsed into CommentsRet, whose data holds the new contentId.
 */
package com.solvolin.app.network.technician;

import com.google.gson.Gson;
import com.solvolin.app.network.PublicRequest;
import com.solvolin.app.network.respond.RespondData;
import com.solvolin.app.utils.GlobalUser;
import com.solvolin.app.utils.Sysout;

public class CommentsTechnicianRequest extends PublicRequest {

	public CommentsTechnicianRequest(long tid, String content, String label, double markpoint) {
		// If GlobalUser.getUser() returned null, this would throw NullPointerException, so a user
		// must be set first.
		putParam("token",				GlobalUser.getUser().getToken());
		putParam("consumerTechnicianId",tid);
		putParam("markpoint",			markpoint);
		putParam("content",				content);
		putParam("label",				label);
	}

	@Override
	public Object onSuccess(String data) {
		// The raw reply is logged through Sysout before parsing.
		Sysout.out(data);
		return new Gson().fromJson(data, CommentsRet.class);
	}

	@Override
	public String getType() {
		return "appSave";
	}
	
	public class CommentsRet extends RespondData{
		public CommentsRetData data;
	}
	
	public class CommentsRetData{
		public int contentId;
	}
}
