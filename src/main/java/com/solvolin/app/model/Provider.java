/*
 * Describes a service provider. Several fields arrive as text and are turned into usable values on
 * demand: grade and look become string arrays that are split on ";" and cached, and commentNum and
 * creditrank fall back to "0" when empty. The class is Serializable so whole instances can be
 * passed between screens.
 */
package com.solvolin.app.model;

import android.text.TextUtils;

import java.io.Serializable;

public class Provider extends BaseModel implements Serializable {
	/**
	 * A fixed serial version keeps serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -593272421443732267L;
	public long id;
	public String providerName;// "ProviderName": "xxx汽修厂",
	public String providerAddress;// "ProviderAddress"
	public String telephone;// "Telephone"
	public String qualification;// "Qualification": "",
	public String chaintype;
	public String picture;// "Picuture": "1",
	public String servicedescription;
	public String opentime;// "OpenTime": "8:00--17:00",
	public int come_service;// "ComeService": true,
	public String authority;
	public long distance;// "Distance": 1115339.7582007835

	private String creditrank;
	private String look;
	private String grade;
	public String description;
	public float longitude;
	public float latitude;
	private String[] grades;
	private String[] serviceMarks;
	public float commentMarkPoint;
	public String commentNum;
	public String logo;

	/**
	 * Spaces are removed from grade, which is stored back, before it is split on ";", and the
	 * array is built only once. A null or blank grade gives an empty array, and "A; B" gives {"A",
	 * "B"}.
	 */
	public String[] getGrades() {
		if (grades == null) {
			grades = new String[0];
			if (grade != null) {
				grade = grade.replace(" ", "");
				if (!grade.equals("")) {
					grades = grade.split(";");
				}
			}
		}
		return grades;
	}

	public String getCommentNum() {
		if (TextUtils.isEmpty(commentNum)) {
			commentNum = "0";
		}
		return commentNum;
	}

	/**
	 * An empty or null rank is stored as "0" and reads as 0.0. Any other text must parse as a
	 * float, or Float.parseFloat throws NumberFormatException.
	 */
	public float getCreditrank() {
		if (creditrank == null || creditrank.length() == 0) {
			creditrank = "0";
		}
		return Float.parseFloat(creditrank);
	}

	/**
	 * Works like getGrades but splits the look field: spaces are removed, the text is split on
	 * ";", and the array is cached.
	 */
	public String[] getServicemark() {
		if (serviceMarks == null) {
			serviceMarks = new String[0];
			if (look != null) {
				look = look.replace(" ", "");
				if (!look.equals("")) {
					serviceMarks = look.split(";");
				}
			}
		}
		return serviceMarks;
	}
}
