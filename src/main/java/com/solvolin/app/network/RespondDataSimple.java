/*
 * Parses responses whose data is a flat object, and reads single fields by converting their text
 * form. Each typed getter falls back to null, 0, 0f or false when either the data map or the key
 * is absent.
 */
package com.solvolin.app.network;

import java.util.Map;

public class RespondDataSimple {
	// json格式的decode结果, data为{}, 以Map<String,String>形式保存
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

	public String getStringItem(String key) {
		String ret = null;
		if (data != null) {
			if (data.get(key) != null) {
				ret = String.valueOf(data.get(key));
			}
		}
		return ret;
	}

	public int getIntItem(String key) {
		int ret = 0;
		if (data != null) {
			if (data.get(key) != null) {
				// The text form is parsed, so "12" gives 12, while a non-numeric value such as
				// "abc" throws NumberFormatException.
				ret = Integer.parseInt(String.valueOf(data.get(key)));
			}
		}
		return ret;
	}

	public float getFloatItem(String key) {
		float ret = 0f;
		if (data != null) {
			if (data.get(key) != null) {
				ret = Float.parseFloat(String.valueOf(data.get(key)));
			}
		}
		return ret;
	}

	public boolean getBooleanItem(String key) {
		boolean ret = false;
		if (data != null) {
			if (data.get(key) != null) {
				// Only the text "true", in any letter case, gives true; every other value gives
				// false.
				ret = Boolean.parseBoolean(String.valueOf(data.get(key)));
			}
		}
		return ret;
	}

	public long getLongItem(String key) {
		long ret = 0;
		if (data != null) {
			if (data.get(key) != null) {
				ret = Long.parseLong(String.valueOf(data.get(key)));
			}
		}
		return ret;
	}
}
