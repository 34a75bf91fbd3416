/*
 * Submits a rating comment through the shared JSON endpoint of PublicRequest: each constructor
 * collects its values with putParam, getType names the operation, and onSuccess parses the reply
 * into RespondDataSimple.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.network.respond.RespondDataSimple;
import com.solvolin.app.utils.GlobalUser;

public class CommentsSubmitRequest extends PublicRequest{

	/**
	 * The token is read from GlobalUser once, here, so a later login change does not alter a
	 * request already built; F1 to F5 go in as JSON numbers.
	 */
	public CommentsSubmitRequest(String paymengOrderId, String service_id,
			String providerId, String content, String image, String label,
			float F1, float F2, float F3, float F4, float F5) {
		 putParam("token", GlobalUser.getUser().getToken());
		 putParam("service_id", service_id);
		 putParam("paymentOrderId",paymengOrderId);
		 putParam("providerId", providerId);
		 putParam("content", content);
		 putParam("image", image);
		 putParam("label", label);
		 putParam("F1", F1);
		 putParam("F2", F2);
		 putParam("F3", F3);
		 putParam("F4", F4);
		 putParam("F5", F5);
	}
	
	
	/**
	 * Shorter form for a provider-only comment: service_id, paymentOrderId and label are never
	 * put, so they are absent from the param object.
	 */
	public CommentsSubmitRequest(String providerId, String content, String image, 
			float F1, float F2, float F3, float F4, float F5) {
		 putParam("token", GlobalUser.getUser().getToken());
		 putParam("providerId", providerId);
		 putParam("content", content);
		 putParam("image", image);
		 putParam("F1", F1);
		 putParam("F2", F2);
		 putParam("F3", F3);
		 putParam("F4", F4);
		 putParam("F5", F5); 
	}
	
	@Override
	public Object onSuccess(String content) {
		RespondDataSimple result = new Gson().fromJson(content,  new TypeToken<RespondDataSimple>(){}.getType());
		return result; 
	}

	@Override
	public String getType() {
		return "addCommentProvidr";
	}
}
