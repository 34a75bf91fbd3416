/*
 * Service detail record in which every field is kept as an unparsed string, apart from the two
 * long ids.
 */
package com.solvolin.app.network.data;

public class ShopServiceDetailData {
	public long id;
	public long provider_id;
	public String service_name;
	public String priceorigin;
	public String originalprice;
	public String presentprice;
	public String startdate;
	public String enddate;
	public String modifydate;
	public String operator;
	public String process;
	public String name;
	public String couponprice;
	public String c_num;
	public String status;
	public String packagelist;
	public String service_id;
}
