/*
 * Parses responses whose data is a JSON object kept as a map. getItem returns null both when data
 * is absent and when the key is missing, e.g. getItem("x") on an empty map gives null.
 */
package com.solvolin.app.network;

import java.util.Map;

public class RespondDataOrderDetail {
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

    public Object getItem(String key) {
        return data != null ? data.get(key) : null;
    }
}
