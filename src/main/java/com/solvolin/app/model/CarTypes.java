/*
 * A car model that shows itself as brand, series and title joined by single spaces, for example "A
 * B C".
 */
package com.solvolin.app.model;

public class CarTypes extends BaseModel {
	public String brandLogo;
	public String brandName;	//"brandName": "奥迪Audi",
	public String seriesName;
	public String title;
	
	@Override
	public String toString() {
		return brandName + " " + seriesName + " " + title;
	}
}
