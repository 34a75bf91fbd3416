/*
 * Asks for the count of new replies to a question after a given id. The constructor fills the
 * inherited params, setCurrendId overwrites currentId so the same request object can be reused,
 * and getTotal reads the count from the reply.
 */
package com.solvolin.app.network.technician;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.respond.RespondData;
import com.solvolin.app.utils.GlobalUser;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class TechnicianNewReplyRequest extends BaseClient {

	public TechnicianNewReplyRequest(long questionId, long currentId) {
		// Without braces, this guard covers only the token line. With no user, the token is left
		// out while questionId and currentId are still set.
		if (GlobalUser.getUser() != null)
		params.put("token", GlobalUser.getUser().getToken());
		params.put("questionId", String.valueOf(questionId));
		params.put("currentId", String.valueOf(currentId));
	}

	public void setCurrendId(long currentId) {
		// Putting the same key again replaces the earlier currentId in params.
		params.put("currentId", String.valueOf(currentId));
	}
	
	@Override
	public Object onSuccess(String data) {
		TechnicianNewReplyResult result = new Gson().fromJson(data, new TypeToken<TechnicianNewReplyResult>(){}.getType());
		return result;
	}
	
	@Override
	public void onServerError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		
	}

	@Override
	protected RequestParams getParams() {
		return params;
	}

	@Override
	protected String getUrl() {
		return "http://www.carservice.example/car/technicianquestionanswers/appReplyNewNum";
	}

	@Override
	protected String getContent() {
		return "";
	}
	
	public class TechnicianNewReplyResult extends RespondData {
		private Data data;
		public int getTotal() {
			// Returns 0 when the reply had no data block.
			return data != null ? data.total : 0;
		}
		
	}
	
	class Data{
		public int total;
	}
}
