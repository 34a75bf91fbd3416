/*
 * Holds a technician profile and turns its numeric level and type codes into Chinese job titles.
 */
package com.solvolin.app.model;

public class NewTechnicianBase extends BaseModel {
	public long id;//    "ID": 1047,
	public String userName;// "UserName"
	public String number;
	public String icon;//"Icon": "",
	public int occupationLevel;//     "Level": "3",    "OccupationLevel": 3,
	public int workExperience;//     "WorkExperience": 3,
	public float markpoint;// "Markpoint": 5,
	public String majorModels;//     "MajorModels"
	public String description;//     "Description"
	public int technicianOrderNum;//     "TechicianOrderNum": 0,
	public int technicianAnswerNum;//     "TechicianAnswerNum": 1,
	public long  distance;//     "distance": 832,
	public String introduction;
	
	
	public String occupation_type;//     "OccupationType": "1",
	public float longitude;//     "Longitude"
	public float latitude;//     "Latitude"
	
	
	/**
	 * Any level outside 1 to 4 is replaced by 1 and written back to the field, so the empty entry
	 * at index 0 is never returned. A level of 7 becomes 1 and returns "中级技工".
	 */
	public String getOccupationLevel() {
		occupationLevel = occupationLevel > 4 || occupationLevel < 1 ? 1 : occupationLevel;
		final String[] level = new String[] { "", "中级技工", "高级技工", "技师", "高级技师" };
		return level[occupationLevel];
	}

	/**
	 * occupation_type holds a code from 1 to 5 as text and is shifted down to an index from 0 to
	 * 4. A code out of range, text that is not a number, or null falls back to index 0, so "3"
	 * returns "漆工" and null returns "维修工".
	 */
	public String getOccupationType() {
		int occupationType = 0;
		try {
			occupationType = Integer.parseInt(occupation_type) - 1;
			if(occupationType > 4 || occupationType < 0) {
				occupationType = 0;
			}
		} catch (Exception e) {
		}
		String[] occupationTypeStrs = new String[] { "维修工", "钣金工", "漆工", "电工", "其它工种"};
		return occupationTypeStrs[occupationType];
	}

}
