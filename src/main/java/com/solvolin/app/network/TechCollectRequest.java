/*
 * Sends a collect request for a technician whose type name depends on reqType, passing the user id
 * and the technician id, and tags the parsed reply with the reqType that produced it.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.solvolin.app.network.respond.RespondDataSingle;
import com.solvolin.app.utils.GlobalUser;

import java.util.HashMap;
import java.util.Map;

public class TechCollectRequest extends PublicRequest {

	public TechCollectRequest(int reqType, long TechId) {
		this.reqType = reqType;
		putParam("consumerId", GlobalUser.getUser().getId());
		putParam("technicianId", "" + TechId);
	}

	private int reqType;

	@Override
	public Object onSuccess(String ret) {
		Gson gson = new Gson();
		RespondDataSingle obj = gson.fromJson(ret, RespondDataSingle.class);
		// reqType is written into the data map, which is created if absent, so a handler receiving
		// the reply can tell which of the three operations it answers.
		Map<String, Object> data = obj.getData();
		if (data == null) {
			data = new HashMap<String, Object>();
			obj.setData(data);
		}
		data.put("reqType", reqType);
		return obj;
	}

	@Override
	public String getType() {
		return reqType == 0 ? "collectAdd" : reqType == 1 ? "collectRemove" : "collect";
	}

}
