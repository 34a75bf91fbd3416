/*
 * Posts a comment on a complaint, or a reply to another comment, as the "addComment" operation;
 * the reply is logged and parsed as plain RespondData.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.solvolin.app.network.respond.RespondData;
import com.solvolin.app.utils.GlobalUser;
import com.solvolin.app.utils.Sysout;

/**
 *  投诉评论
 */
public class ComplainCommentRequest extends PublicRequest{

	public ComplainCommentRequest(long complaintsId, String content) {
		// A top-level comment is sent with parentId 0.
		this(complaintsId, 0, content);
	}
	
	/**
	 * 
	 * @param complaintsId 问题id
	 * @param parentId  评论id
	 * @param content
	 */
	public ComplainCommentRequest(long complaintsId, long parentId, String content) {
		GlobalUser user = GlobalUser.getUser();
		String token = user.getToken();
		putParam("token", token);
		// Both ids go into the JSON as strings, e.g. 42 becomes "42", where other requests here
		// put raw longs.
		putParam("complaintsId", complaintsId+"");
		putParam("parentId", parentId+"");
		putParam("content", content);
	}

	
	@Override
	public String getType() {
		return "addComment";
	}

	@Override
	public Object onSuccess(String content) {
		Sysout.out(content);
		return new Gson().fromJson(content, RespondData.class);
	}

}
