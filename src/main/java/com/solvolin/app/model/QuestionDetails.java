package com.solvolin.app.model;

/*
 "Id": 15,
 "Title": "",
 "Content": "[1]车辆故障问题：\n[3]车电话",
 "Type": 1,
 "ReplyTime": "/Date(1416549383000+0800)/",
 "Url": "",
 "CarKm": 60000,
 "CarType": {
 "Title": "奥迪A3 2012款 Cabriolet 1.4T",
 "BrandName": "奥迪Audi",
 "SeriesName": "2012款 Cabriolet 1.4T",
 "id": 740
 },
 "Consumer": {
 "Id": 20,
 "UserName": null
 },
 "IsRead": false,
 "ReplyNum": 3,
 "CreateTime": "/Date(1416549026000+0800)/"
 */
public class QuestionDetails extends BaseModel {
	/**
	 * Question summary. The trailing comments give the server keys, and the block above shows a
	 * full sample.
	 */
	public long id;// "Id": 15,
	/**
	 * This uses CarTypes, not CarType. Its toString joins brand, series and title.
	 */
	public CarTypes carType;// "CarType": {
	public String content;// "Content": "[1]车辆故障问题：\n[3]车电话",
	public String title = "";//  "Title": "",
	public String url = "";//  "Url": "",
	public int type = 1;// "Type": 1,
	public int carKm;// "CarKm": 60000,
	public String images;//   "Images"
	public long replyTime;// "ReplyTime": "/Date(1416549383000+0800)/",
	public Consumer consumer;
	public boolean isRead;// "IsRead": false,
	public int replyNum;// "ReplyNum": 3,
	public long createTime;// "CreateTime": "/Date(1416549026000+0800)/"

	/**
	 * Separate from QuestionDetail.Consumer. Here id is an int and number is a String.
	 */
	public class Consumer {
		public int id;// "ID": 15,
		public String userName;// "UserName"
		public String icon;// "Icon"
		public String number;
	}
	/*
	 "CarType": {
	 "Title": "奥迪A3 2012款 Cabriolet 1.4T",
	 "BrandName": "奥迪Audi",
	 "SeriesName": "2012款 Cabriolet 1.4T",
	 "id": 740
	 },
	 */
}
