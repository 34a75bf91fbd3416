/*
 * Reply with a string-to-string data map, parsed by OrderCountRequest. Each typed getter converts
 * one entry and falls back to a default when the map or the key is absent.
 */
package com.solvolin.app.network.respond;

import java.util.Map;

public class RespondDataSimple {
	private String error_code;
	private String error_message;
	private Map<String, String> data;

	public String getErrCode() {
		return error_code;
	}

	public String getErrMsg() {
		return error_message;
	}

	public Map<String, String> getData() {
		return data;
	}
	
	public boolean isOK() {
		return "0".equals(error_code);
	}
	
	/**
	 * Returns null, not an empty string, when the map or key is missing.
	 */
	public String getStringItem(String items) {
		return data != null && data.get(items) != null ? String.valueOf(data.get(items)) : null;
	}
	
	/**
	 * Parses the stored text: "12" gives 12, while "12.5" or "" throws NumberFormatException.
	 */
	public int getIntItem(String items) {
		return data != null && data.get(items) != null ? Integer.parseInt(String.valueOf(data.get(items))) : 0;
	}
	
	public float getFloatItem(String items) {
		return data != null && data.get(items) != null ? Float.parseFloat(String.valueOf(data.get(items))) : 0;
	}
	
	/**
	 * Boolean.parseBoolean yields true only for "true" in any letter case, so "1" gives false.
	 */
	public boolean getBooleanItem(String items) {
		return data != null && data.get(items) != null ? Boolean.parseBoolean(String.valueOf(data.get(items))) : false;
	}

	public long getLongItem(String items) {
		return data != null && data.get(items) != null ? Long.parseLong(String.valueOf(data.get(items))) : 0;
	}
}
