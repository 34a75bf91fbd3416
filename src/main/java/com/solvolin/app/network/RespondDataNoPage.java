/*
 * Parses responses whose data is a bare list. isOK is true only for error code "0", and getList
 * returns null when the response has no data.
 */
package com.solvolin.app.network;

import java.util.List;

public class RespondDataNoPage {
    // 仅返回list的respond, 与RespondData一样, 只不过data为list形式
    private String error_code;
    private String error_message;
    private List<Object> data;

    public String getErrCode() {
        return error_code;
    }

    public String getErrMsg() {
        return error_message;
    }

    public List<Object> getList() {
        return data;
    }

    public boolean isOK() {
        return "0".equals(error_code);
    }
}
