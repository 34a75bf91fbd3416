/*
 * Reply whose data is a plain list with no page info. Success means error_code equals "0", and
 * getList returns null when data was absent.
 */
package com.solvolin.app.network.respond;

import java.util.List;

public class RespondDataNoPage {
	private String error_code;
	private String error_message;
	private List<Object> data;

	public String getErrCode() {
		return error_code;
	}

	public String getErrMsg() {
		return error_message;
	}
	public String text;
	public List<Object> getList() {
		return data;
	}
	
	public boolean isOK() {
		return "0".equals(error_code);
	}
}
