/*
 * Fetches the user's saved shops, sending the user id and current position, and parses the reply
 * as FindShopData.
 */
package com.solvolin.app.network.personal;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.solvolin.app.network.PublicListRequest;
import com.solvolin.app.network.data.FindShopData;
import com.solvolin.app.utils.GlobalUser;
import com.solvolin.app.utils.LocationUtils;

public class CollectionListRequest extends PublicListRequest {

	public CollectionListRequest() {

		GlobalUser user = GlobalUser.getUser();
		LocationUtils mlocationUtils = LocationUtils.getInstance();
		// The location is read once at construction, so the coordinates from that moment are the
		// ones sent.
		BDLocation location = mlocationUtils.getLocation();
		putParam("consumerId", user.getId());
		putParam("latitude", location.getLatitude());
		putParam("longitude", location.getLongitude());
	}
	@Override
	public String getType() {
		return "providerC";
	}

	@Override
	public Object onSuccess(String content) {
		Gson gson = new Gson();
		return gson.fromJson(content, FindShopData.class);
	}
}
