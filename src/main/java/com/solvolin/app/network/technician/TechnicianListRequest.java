/*
 * Lists technicians near the device through PublicListRequest. The constructor adds the current
 * longitude and latitude, setCar and removeCar add or drop a brand filter, and onSuccess parses
 * each page into TechnicianListResult.
 */
package com.solvolin.app.network.technician;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.model.PageInfo;
import com.solvolin.app.model.Technician;
import com.solvolin.app.utils.UserCar;
import com.solvolin.app.network.BaseListRespondData;
import com.solvolin.app.network.PublicListRequest;
import com.solvolin.app.utils.LocationUtils;

import java.util.List;

public class TechnicianListRequest extends PublicListRequest {

	public TechnicianListRequest() {
		// If getLocation() returned null, this would throw NullPointerException. Coordinates are
		// sent as text, such as "116.4".
		LocationUtils location = LocationUtils.getInstance();
		putParam("longitude",  ""+location.getLocation().getLongitude());
		putParam("latitude",   ""+location.getLocation().getLatitude());
	}
	
	public void setCar(UserCar userCar) {
		putParam("brand", userCar.getBrandid());
	}
	
	public void removeCar() {
		// Removes the key from jsonParam directly instead of going through putParam.
		jsonParam.remove("brand");
	}
	
	@Override
	public Object onSuccess(String data) {
		super.onSuccess(data);
		return new Gson().fromJson(data, new TypeToken<TechnicianListResult>(){}.getType());
	}
	
	@Override
	public String getType() {
		return "appTechnicianList";
	}
	
	public class TechnicianListResult extends BaseListRespondData {
		private Data data;
		
		public List<Technician> getList() {
			return data != null ? data.list : null;
		}
		
		public boolean isFirst() {
			// Treats a missing data or pageInfo block as the first page; currentPage 0 or 1 gives
			// true, and 2 gives false.
			return data == null || data.pageInfo == null || data.pageInfo.currentPage <= 1;
		}
	}
	
	class Data {
		public List<Technician> list;
		public PageInfo pageInfo;
	}
	
}
