/*
 * Fetches one complaint by id with the "getOne" operation; the reply is parsed into
 * ComplainDatailRet, whose data arrives as a list of UserComplainModel.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.solvolin.app.model.UserComplainModel;
import com.solvolin.app.network.respond.RespondData;
import com.solvolin.app.utils.GlobalUser;

import java.util.List;

public class ComplainDatailRequest extends PublicRequest {

	public ComplainDatailRequest(long id) {
		GlobalUser user = GlobalUser.getUser();
		putParam("id", id);
		putParam("token", user.getToken());
	}

	@Override
	public Object onSuccess(String content) {
		return new Gson().fromJson(content, ComplainDatailRet.class);
	}

	public class ComplainDatailRet extends RespondData{
		public List<UserComplainModel> data;
	}
	
	@Override
	public String getType() {
		return "getOne";
	}
}
