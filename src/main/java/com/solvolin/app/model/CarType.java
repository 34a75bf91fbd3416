package com.solvolin.app.model;

/**
 * The nesting mirrors the JSON sample below: a series object that holds a brand object.
 */
public class CarType extends BaseModel {
	public String brandName;
	public String logo;
	
	public String title;
	public String seriesName;
	public series series;
	
	/**
	 * The lowercase class name is also used as the field name above.
	 */
	public class series {
		public Brand brand;
		public long id;
		public String title;
		public class Brand {
			public long id;
			public String logo;
			public String title;
		}
	}
	
//"title": "Q5 09款 2.0TFSI 进取型",
//"brandName": "奥迪Audi",
//"id": 809,
//"seriesName": "2009款 40周年进口奥迪Q5",
//"series": {
//    "brand": {
//        "id": 2,
//        "title": "奥迪Audi"
//    },
//    "id": 582,
//    "title": "2009款 40周年进口奥迪Q5"
//},
	
	
}
