/*
 * Stand-in for the QQ SDK: an error passed to IUiListener.onError (the stand-in never fails).
 */
package com.tencent.tauth;

public class UiError {

	public final int errorCode;
	public final String errorMessage;

	public UiError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}
}
