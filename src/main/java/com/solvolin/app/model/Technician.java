/*
 * Extends the base technician with brand and provider details, a lazily parsed comment count, and
 * a set of label scores.
 */
package com.solvolin.app.model;

import android.text.TextUtils;

public class Technician extends TechnicianBase {

	public String brand;// "Brand": "路虎",
	public int modal;// "Modal": 2
	public String chaintype;// "Chaintype"

	private String label;
	private String commentNum;
	private int[] listLabel;

	public Provider provider;

	public String getCommentNum() {
		if (TextUtils.isEmpty(commentNum)) {
			commentNum = "0";
		}
		return commentNum;
	}

	/**
	 * Splits label on ";" into a fixed array of six ints by position, leaving empty pieces at 0,
	 * so "3;;5" gives {3,0,5,0,0,0}. A piece that is not a number, or a seventh piece, ends the
	 * loop, and the slots after it keep 0.
	 */
	public int[] getListLabel() {
		if (listLabel == null) {
			listLabel = new int[6];
			String[] split = label.split(";");
			try {
				for (int i = 0; i < split.length; i++) {
					String ss = split[i];
					if (!TextUtils.isEmpty(ss)) {
						int valueOf = Integer.parseInt(ss);
						listLabel[i] = valueOf;
					}
				}
			} catch (Exception e) {
			}
		}
		return listLabel;
	}
}
