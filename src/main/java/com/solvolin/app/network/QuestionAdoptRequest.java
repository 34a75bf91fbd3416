/*
 * Sends a PublicRequest of type "ado" carrying an id and the current user's token, logs the raw
 * reply and parses it into RespondData.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.solvolin.app.network.respond.RespondData;
import com.solvolin.app.utils.GlobalUser;
import com.solvolin.app.utils.Sysout;

public class QuestionAdoptRequest extends PublicRequest {

	public QuestionAdoptRequest(long id) {
		// A current user must exist here, since its token is read without a null check.
		GlobalUser user = GlobalUser.getUser();
		putParam("id", id);
		putParam("token", user.getToken());
	}

	@Override
	public Object onSuccess(String ret) {
		Sysout.out(ret);
		Gson gson = new Gson();
		return gson.fromJson(ret, RespondData.class);
	}

	@Override
	public String getType() {
		return "ado";
	}

}
