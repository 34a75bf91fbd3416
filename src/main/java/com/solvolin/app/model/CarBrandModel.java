/*
 * Holds one car brand, whose count arrives as text and is parsed into an int the first time it is
 * asked for.
 */
package com.solvolin.app.model;

import android.text.TextUtils;

public class CarBrandModel {
	//"Id": 2,
	//"Title": "奥迪Audi",
	//"Logo": null,
	//"Num": 0,
	//"Series": 0
	public int id;
	public String title;
	public String logo;
	public int series;
	private String num;
	private int numInt;

	public int getNum() {
		// Zero marks the count as not yet parsed, so a real count of 0 or text that cannot be
		// parsed is parsed again on every call and gives 0; "12" gives 12.
		if(numInt == 0) {
			if(TextUtils.isEmpty(num)) {
				num = "0";
			}
			try {
				numInt = Integer.parseInt(num);
			} catch (Exception e) {
				numInt = 0;
			}
			
		}
		return numInt;
	}
	
	
	
}
