/*
 * Holds the error code and message shared by typed responses; isOK is true only when the code is
 * exactly the string "0", so a missing code gives false.
 */
package com.solvolin.app.network;

public class RespondData {
    private String error_code;
    private String error_message;

    public String getErrCode() {
        return error_code;
    }

    public String getErrMsg() {
        return error_message;
    }

    public boolean isOK() {
        return "0".equals(error_code);
    }
}
