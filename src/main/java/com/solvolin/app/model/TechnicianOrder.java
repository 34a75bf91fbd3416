/*
 * A technician booking whose numeric status is shown as text and as a colour.
 */
package com.solvolin.app.model;

public class TechnicianOrder extends BaseModel {

	public long id;// "ID": 1,
	public String technicianConsumptionCode;// "TechnicianConsumptionCode": "上海",
	public int status;// "Status": 1,
	public long completeTime;// "CompleteTime": "/Date(1411368028000+0800)/",
	public CarType carType;//  "CarType": "无",
	public int carKm;// "CarKm": 9000,
	public String message;//: "说明：\n故障问题",
	public Provider provider;
	public Technician technician;
	public String technicianOrderCode;// "TechnicianOrderCode": "20140922132344",
	/**
	 * Status 2, completed, counts as awaiting review while haveComment is false and then shows
	 * index 4. Other statuses show their own entry, so status must lie from 0 to 4.
	 */
	public String getStatus() {
		String[] statusstr = new String[] { "", "待体验", "已完成", "已取消", "待评价" };
		return 2 == status && !haveComment ? statusstr[4] : statusstr[status];
	}

	/**
	 * Follows the same rule as getStatus and returns ARGB colours. Status 2 with no comment gives
	 * 0xff5174ad, and status 0 gives 0, which is fully transparent.
	 */
	public int getStatusColor() {
		int[] statuscolor = new int[5];
		statuscolor[1] = 0xffffb503;
		statuscolor[2] = 0xffaaaaaa;
		statuscolor[3] = 0xffaaaaaa;
		statuscolor[4] = 0xff5174ad;
		return 2 == status && !haveComment ? statuscolor[4] : statuscolor[status];
	}

	public boolean haveComment;// "HaveComment": true,
	public long createTime;//  "CreateTime": "/Date(1411361025000+0800)/",

}
