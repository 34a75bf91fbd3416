/*
 * Posts a comment on a share: the current user's id, the share id and the content go into the
 * params, and the reply is parsed into RespondDataSingle.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.network.respond.RespondDataSingle;
import com.solvolin.app.utils.GlobalUser;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class ShareReviewRequest extends BaseClient {

	public ShareReviewRequest(String shareId, String content) {
		super();
		// Requires a current user, since its id is read without a null check.
		putParam("consumer_id", GlobalUser.getUser().getId());
		putParam("share_id", shareId);
		putParam("content", content);
	}

	/**
	 * Chains to the two-argument constructor and then adds rid as pid, so this request carries
	 * every field of a plain comment plus pid.
	 */
	public ShareReviewRequest(String shareId, String rid, String content) {
		this(shareId, content);
		putParam("pid", rid);
	}

	@Override
	public Object onSuccess(String ret) {
		Gson gson = new Gson();
		RespondDataSingle ret2 = gson.fromJson(ret, new TypeToken<RespondDataSingle>() {
		}.getType());
		return ret2;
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
		return "http://www.carapp.example/CarPort/ConsumerShare/discuss";
	}

	@Override
	protected String getContent() {
		return null;
	}

}
