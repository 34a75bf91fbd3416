/*
 * Lists discounted services page by page through PublicListRequest. The constructor stores the
 * type and the user's token, and getType picks the request name from that type. onSuccess logs the
 * reply, lets the list base class see it, then parses it into ShoppingRet.
 */
package com.solvolin.app.network;

import com.google.gson.Gson;
import com.solvolin.app.model.PageInfo;
import com.solvolin.app.network.respond.RespondData;
import com.solvolin.app.utils.GlobalUser;
import com.solvolin.app.utils.Sysout;

import java.util.List;

public class ShoppingRequest extends PublicListRequest {

	public ShoppingRequest(int type) {
		this.type = type;
		putParam("token", GlobalUser.getUser().getToken());
	}

	private int type;

	@Override
	public Object onSuccess(String ret) {
		Sysout.out(ret);
		super.onSuccess(ret);
		Gson gson = new Gson();
		ShoppingRet result = gson.fromJson(ret, ShoppingRet.class);
		return result;
	}

	@Override
	public String getType() {
		// Type 1 selects "flash"; any other value, such as 0 or 5, selects "rush".
		return type == 1 ? "flash" : "rush";
	}

	public class ShoppingRet extends RespondData{
		public ShoppingData data;
		public List<ShoppingModel> getList(){
			return data==null||data.list==null?null:data.list;
		}
		public boolean isFirst(){
			// Counts as the first page when paging info is missing or currentPage is 1 or less.
			return data==null||data.pageInfo==null||data.pageInfo.currentPage<=1;
		}
	}
	public class ShoppingData{
		public PageInfo pageInfo;
		public List<ShoppingModel> list;
	}
	public class ShoppingModel{
		public int id;
		public int originalprice;
		public int presentprice;	
		public int c_num;
		public String service_name;
		public long provider_id;
		public String logo;
	}
}
