package com.solvolin.app.utils;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * The casts assume numbers arrive as Double, as Gson gives for untyped JSON maps. Any other type
 * throws ClassCastException. A missing key gives 0, false or "".
 */
public class ResultMap {
	public static int getInt(Map<String, Object> item, String key) {
		// intValue truncates, so 3.9 gives 3.
		return item.get(key) != null ? ((Double) item.get(key)).intValue() : 0;
	}
	public static float getFloat(Map<String, Object> item, String key) {
		return item.get(key) != null ? ((Double) item.get(key)).floatValue() : 0.f;
	}
	public static boolean getBoolean(Map<String, Object> item, String key) {
		return item.get(key) != null ? (Boolean) item.get(key) : false;
	}
	public static String getString(Map<String, Object> item, String key) {
		// Non-string values are stringified, so a Double 5 becomes "5.0".
		return item.get(key) != null ? ""+item.get(key) : "";
	}
	public static long getLong(Map<String, Object> item, String key) {
		return item.get(key) != null ? ((Double) item.get(key)).longValue() : 0L;
	}
	public static double getDouble(Map<String, Object> item, String key) {
		return item.get(key) != null ? ((Double) item.get(key)).doubleValue() : 0.00;
	}
	
	/** 
	 * 判断是否是纯数字 
	 *  
	 * @param str 
	 * @return 
	 */  
	public static boolean isNumeric(String str) {  
	    // The * also accepts the empty string, so "" returns true. Only ASCII digits match, and a
	    // null string throws.
	    Pattern pattern = Pattern.compile("[0-9]*");  
	    return pattern.matcher(str).matches();  
	}

 
	
}
