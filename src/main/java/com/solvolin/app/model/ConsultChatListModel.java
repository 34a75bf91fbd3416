/*
 * Holds one item of a consultation chat list as flat fields, with two lazy helpers built from
 * them. One groups the technician fields into a Technician object, and the other gives the
 * creation time as display text.
 */
package com.solvolin.app.model;

import android.text.TextUtils;

import com.solvolin.utils.LibraryUtils;

public class ConsultChatListModel {
	public long id;
	public String content;
	public long technicienid;// "TechniciandId": 1020,
	public long userid;
	public String username;// "Appointment_Name"
	public String chaintype;
	public String brand;

	public String icon;
	public String number;
	public int occupationLevel;
	public int workExperience;// "WorkExperience": 2,
	public int modal;// "Modal": 2
	public int status;
	public long create_time;// "CreateTime": "/Date(1413168298000+0800)/"

	private Technician technician;

	/**
	 * The Technician is built once from the flat fields and then cached, so later changes to those
	 * fields do not reach the object already returned.
	 */
	public Technician getTechnician() {
		if (technician == null) {
			technician = new Technician();
			technician.modal = modal;
			technician.chaintype = chaintype;
			technician.brand = brand;
			technician.userName = username;
			technician.id = technicienid;
			technician.icon = icon;
			technician.number = number;
			technician.occupationLevel = occupationLevel;
			technician.workExperience = workExperience;
		}
		return technician;
	}
	public String timeStr;

	/**
	 * The formatted time is cached in timeStr, which is public, so any non-empty value set from
	 * outside is returned as it stands.
	 */
	public String getTime() {
		if (TextUtils.isEmpty(timeStr)) {
			timeStr = LibraryUtils.formatDateBackShow(create_time);
		}
		return timeStr;
	}
}
