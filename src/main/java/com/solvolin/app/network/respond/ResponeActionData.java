/*
 * Reply whose success flag is the string "1" in error, rather than "0" in error_code, with a list
 * of string maps as value.
 */
package com.solvolin.app.network.respond;

import java.util.List;
import java.util.Map;

public class ResponeActionData {
	private String error;
	private List<Map<String, String>> value;
	
	public String getError() {
		return error;
	}

	public List<Map<String, String>> getValue(){
		return value;
	}

	public boolean isOk() {
		return "1".equals(error);
	}
}
