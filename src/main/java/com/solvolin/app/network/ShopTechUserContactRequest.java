/*
 * Sends a contact query for either a shop or a technician. isShop picks both the id parameter name
 * and the request type, and the reply is parsed into ContactRet with its int field has.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.solvolin.app.network.respond.RespondData;
import com.solvolin.app.utils.GlobalUser;
import com.solvolin.app.utils.Sysout;

public class ShopTechUserContactRequest extends PublicRequest {

	public ShopTechUserContactRequest(long id, boolean isShop) {
		// isShop is stored first because getType reads it later; when there is no user, consumerId
		// is left out.
		this.isShop = isShop;
		GlobalUser user = GlobalUser.getUser();
		if (user != null)
			putParam("consumerId", user.getId());
		if (isShop) {
			putParam("providerId", "" + id);
		} else {
			putParam("technicianId", "" + id);
		}
	}

	public boolean isShop;

	@Override
	public Object onSuccess(String ret) {
		Sysout.out(ret);
		Gson gson = new Gson();
		ContactRet result = gson.fromJson(ret, ContactRet.class);
		return result;
	}

	public class ContactRet extends RespondData {

		public int has;
	}

	@Override
	public String getType() {
		return isShop ? "cp" : "ct";
	}

}
