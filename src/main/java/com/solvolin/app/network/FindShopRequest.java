/*
 * Asks for the providers near the user as the "appProviderList" operation, sending the stored city
 * id and the last known coordinates, paged through PublicListRequest, and parses the reply as
 * FindShopData.
 */
package com.solvolin.app.network;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.solvolin.app.network.data.FindShopData;
import com.solvolin.app.utils.LocationUtils;
import com.solvolin.app.utils.Preferences;

public class FindShopRequest extends PublicListRequest{

	public FindShopRequest(Context context) {
		Preferences.Global global = new Preferences.Global(context);
		LocationUtils instance = LocationUtils.getInstance();
		// getLocation must return a location here; the coordinates are fixed at construction, so
		// later requests from this object, such as refresh, reuse them.
		BDLocation location = instance.getLocation();
		
		putParam("cityId", global.getCityId());
	    putParam("latitude", location.getLatitude()+"");
		putParam("longitude",  location.getLongitude()+"");
	}

	@Override
	public String getType() {
		return "appProviderList";
	}

	@Override
	public Object onSuccess(String content) {
		super.onSuccess(content);
		FindShopData data = new Gson().fromJson(content, FindShopData.class);
		return data;
	}

}
