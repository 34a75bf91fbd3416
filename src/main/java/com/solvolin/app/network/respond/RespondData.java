/*
 * Gson fills the private fields from the JSON keys error_code, error_message and error. isOK and
 * isOKSendMessage each test a separate success code.
 */
package com.solvolin.app.network.respond;

public class RespondData {
	private String error_code;
	private String error_message;
	private String error;
	public String getErrCode() {
		return error_code;
	}
	
	public String getErrMsg(){
		return error_message;
	}
	
	public boolean isOK() {
		return "0".equals(error_code);
	}
	
	public boolean isOKSendMessage() {
		return "1".equals(error);
	}
}
