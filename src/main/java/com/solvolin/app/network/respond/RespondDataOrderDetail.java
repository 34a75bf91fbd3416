/*
 * Reply carrying a loosely typed data map, parsed by OrderDetailRequest; getItem reads single keys
 * from it.
 */
package com.solvolin.app.network.respond;

import java.util.Map;

public class RespondDataOrderDetail {
	private String error_code;
	private String error_message;
	private Map<String, Object> data;

	public String getErrCode() {
		return error_code;
	}

	public String getErrMsg() {
		return error_message;
	}
	
	public Map<String, Object> getData() {
		return data;
	}
	
	public boolean isOK() {
		return "0".equals(error_code);
	}
	
	/**
	 * Returns null both when data was absent and when the key is missing, so callers cannot tell
	 * the two apart.
	 */
	public Object getItem(String items) {
		Object bu=null;//防止Map空指针导致的崩溃
		if (data!=null) {
			bu=data.get(items);
		}
		return bu;
	}
}
