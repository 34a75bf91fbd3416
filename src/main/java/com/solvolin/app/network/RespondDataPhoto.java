/*
 * Parses a response whose data is a single string; unlike the sibling response types it offers no
 * isOK check.
 */
package com.solvolin.app.network;

public class RespondDataPhoto {
	// 返回数据为{data:""}
	private String error_code;
	private String error_message;
	private String data;

	public String getErrCode() {
		return error_code;
	}

	public String getErrMsg() {
		return error_message;
	}

	public String getData() {
		return data;
	}
}
