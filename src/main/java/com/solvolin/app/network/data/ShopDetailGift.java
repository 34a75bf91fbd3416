/*
 * Detail record for one shop offer, with ids, prices, counts, dates and texts. The two prices are
 * stored as strings and parsed on every getter call.
 */
package com.solvolin.app.network.data;

public class ShopDetailGift {
	public long id = 0;
	/**
	 * 接口请求*
	 */
	public long provider_id = 0;
	
	/**
	 * 单位：元
	 */
	private String originalprice;
	/**
	 * A null or unparsable price returns 0 and rewrites the stored string to "0", so later calls
	 * parse cleanly; for example "" gives 0.0.
	 */
	public double getOriginalprice(){
		double di = 0;
		try {
			di = Double.parseDouble(originalprice);
		} catch (Exception e) {
			originalprice = "0";
		}

		return di;
	}
	/**
	 * 单位：元
	 */
	private String presentprice;
	/**
	 * Same parsing and fallback as getOriginalprice: a bad value returns 0 and is replaced with
	 * "0".
	 */
	public double getPresentprice(){
		double di = 0;
		try {
			di = Double.parseDouble(presentprice);
		} catch (Exception e) {
			presentprice = "0";
		}
		return di;
	}
	/**
	 * 接口请求*
	 */
	public int num;
	/**
	 * 接口请求*
	 */
	public int c_num;
	/**
	 * 接口请求*
	 */
	public String startdate;
	/**
	 * 接口请求*
	 */
	public String enddate;
	/**
	 * 接口请求*
	 */
	public String modifydate;
	/**
	 * 接口请求*
	 */
	public String operator;
	/**
	 * 接口请求*
	 */
	public String remark;
	/**
	 * 接口请求*
	 */
	public String process;
	/**
	 * 接口请求*
	 */
	public String service_name = "";
	/**
	 * 接口请求*
	 */
	public String description = "";
	
	public String look;
	public int status;
	public String couponprice = "";
	public int commentmarkpoint = 0;

}
