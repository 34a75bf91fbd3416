/*
 * Parses responses whose data is an object kept as a map of plain objects, and reads fields
 * through ResultMap converters. Each getter calls ResultMap only when data exists and the key maps
 * to a non-null value; otherwise it returns its default.
 */
package com.solvolin.app.network;

import com.solvolin.app.utils.ResultMap;

import java.util.Map;

public class RespondDataSingle {
    // json格式的decode结果, data为{}, 以Map形式保存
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

    public String getStringItem(String key) {
        // The default here is the empty string, whereas RespondDataSimple returns null for a
        // missing key.
        String ret = "";
        if (data != null) {
            if (data.get(key) != null) {
                ret = ResultMap.getString(data, key);
            }
        }
        return ret;
    }

    public int getIntItem(String key) {
        // A missing data map or key gives 0 without calling ResultMap.getInt.
        int ret = 0;
        if (data != null) {
            if (data.get(key) != null) {
                ret = ResultMap.getInt(data, key);
            }
        }
        return ret;
    }

    public float getFloatItem(String key) {
        float ret = 0f;
        if (data != null) {
            if (data.get(key) != null) {
                ret = ResultMap.getFloat(data, key);
            }
        }
        return ret;
    }

    public boolean getBooleanItem(String key) {
        // A missing data map or key gives false without calling ResultMap.
        boolean ret = false;
        if (data != null) {
            if (data.get(key) != null) {
                ret = ResultMap.getBoolean(data, key);
            }
        }
        return ret;
    }

    public long getLongItem(String key) {
        // A missing data map or key gives 0 without calling ResultMap.
        long ret = 0;
        if (data != null) {
            if (data.get(key) != null) {
                ret = ResultMap.getLong(data, key);
            }
        }
        return ret;
    }
}
