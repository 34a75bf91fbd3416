/*
 * Requests the current user's collected technicians. The constructor adds consumerId, which
 * requires a stored user. getType returns "collectList", and replies are parsed into
 * TechnicianListRequest.TechnicianListResult.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.solvolin.app.network.technician.TechnicianListRequest;
import com.solvolin.app.utils.GlobalUser;
import com.solvolin.app.utils.Sysout;

/**
 * 获取收藏技师列表
 */
public class CollectionTechListRequest extends PublicRequest{

	public CollectionTechListRequest(){
		putParam("consumerId", GlobalUser.getUser().getId());
	}
	
	@Override
	public Object onSuccess(String json) {
		Sysout.out(json);
		Gson g = new Gson();
		TechnicianListRequest.TechnicianListResult result = g.fromJson(json,
				TechnicianListRequest.TechnicianListResult.class);
		return result;
	}
	
	@Override
	public String getType() {
		return "collectList";
	}
	
}
