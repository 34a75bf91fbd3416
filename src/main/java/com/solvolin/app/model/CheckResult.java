package com.solvolin.app.model;

/**
 * One maintenance item. The trailing comments give the server key and a sample value for each
 * field.
 */
public class CheckResult {

	public int id;// "Id": 40,
	public int month;// "Month": 0,
	public int km;// "Km": 0,
	public float price;// "Price": 400,
	public int carTypeId;// "CarTypeId": 536,
	public int serviceId;// "ServiceId": 5,
	public String serviceName;// "ServiceName": "机油,机滤,空调滤",
	public String brand;// "Brand": "大众",
	public String intervalDesc;// "IntervalDesc": "20000km",
	public boolean need;// "Need": true

}
