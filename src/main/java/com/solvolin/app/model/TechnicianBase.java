/*
 * The shared technician profile: contact, rating and location fields plus a lookup from a level
 * number to a job title.
 */
package com.solvolin.app.model;

public class TechnicianBase extends BaseModel {

	public String description;// "Description"
	public String introduction;// "Introduction"
	public String userName;// "UserName"
	public String number;
	public long id;// "ID": 2,
	public String icon;// "Icon"
	public int occupationLevel;// "OccupationLevel": 1,
	public long distance;//  "distance": 1115339.7582007835,
	public float markpoint;//  "Markpoint": 0.0,
	public int workExperience;// "WorkExperience": 1,
	public int technicianOrderNum;// "TechicianOrderNum": 12,
	public int technicianAnswerNum;// "TechicianAnswerNum": 0,
	public float longitude;// "Longitude"
	public float latitude;// "Latitude"
	public String majorModels;
	public int flag;

	/**
	 * Indexes the title table by occupationLevel, where 0 gives "" and 1 to 4 give titles; any
	 * other value throws ArrayIndexOutOfBoundsException.
	 */
	public String getOccupationLevel() {
		final String[] level = new String[] { "", "中级技工", "高级技工", "技师", "高级技师" };
		return level[occupationLevel];
	}

	/**
	 * The same lookup for a level passed in, for callers that hold only the number, with the same
	 * range of 0 to 4.
	 */
	public static String getOccupationLevel(int occupationLevel) {
		final String[] level = new String[] { "", "中级技工", "高级技工", "技师", "高级技师" };
		return level[occupationLevel];
	}
}
