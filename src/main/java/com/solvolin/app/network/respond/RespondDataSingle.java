/*
 * Reply with an object-valued data map. Each typed getter checks that the map and key exist before
 * handing the lookup to ResultMap; otherwise it returns a fixed default.
 */
package com.solvolin.app.network.respond;

import com.solvolin.app.utils.ResultMap;

import java.util.Map;

public class RespondDataSingle {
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
	
	/**
	 * Replaces the parsed map, so later getter calls read the caller's map instead.
	 */
	public void setData(Map<String, Object> data) {
		this.data = data;
	}
	
	public boolean isOK() {
		return "0".equals(error_code);
	}
	
	/**
	 * Returns an empty string, not null, when the map or key is missing, unlike RespondDataSimple.
	 */
	public String getStringItem(String items) {
		return data != null && data.get(items) != null ? ResultMap.getString(data, items) : "";
	}
	
	public int getIntItem(String items) {
		return data != null && data.get(items) != null ? ResultMap.getInt(data, items) : 0;
	}
	
	public float getFloatItem(String items) {
		return data != null && data.get(items) != null ? ResultMap.getFloat(data, items) : 0;
	}
	
	public boolean getBooleanItem(String items) {
		return data != null && data.get(items) != null ? ResultMap.getBoolean(data, items) : false;
	}

	public long getLongItem(String items) {
		return data != null && data.get(items) != null ? ResultMap.getLong(data, items) : 0;
	}
}
