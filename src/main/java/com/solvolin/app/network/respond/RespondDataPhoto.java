/*
 * Reply whose data is a single string, read through getData alongside the error code and message.
 */
package com.solvolin.app.network.respond;

public class RespondDataPhoto {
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
