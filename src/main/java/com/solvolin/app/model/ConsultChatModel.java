/*
 * Holds one chat message and gets its creation time ready for display.
 */
package com.solvolin.app.model;

import com.solvolin.utils.LibraryUtils;

public class ConsultChatModel {
	public String content;
	public int type;
	public String timeStr;

	public long id;
	public long userid;
	public long technicienid;
	public long create_time;	//	    "CreateTime": "/Date(1414740399000+0800)/",

	/**
	 * Brings create_time to 13 digits, the width of a millisecond timestamp. Shorter values are
	 * padded with zeros and longer ones are cut, so 1414740399 becomes 1414740399000. The result
	 * is then formatted into timeStr.
	 */
	public void initShow(long uid) {

		String timeS = "" + create_time;
		// 统一为13位的毫秒时间戳
		if (timeS.length() != 13) {
			if (timeS.length() < 13) {
				timeS = timeS + "0000000000000";
			}
			create_time = Long.parseLong(timeS.substring(0, 13));
		}
		timeStr = LibraryUtils.formatDateBackShow(create_time);
	}
}
