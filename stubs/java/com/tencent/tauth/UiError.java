/*
 * Stand-in for the QQ SDK: an error passed to IUiListener.onError (the stand-in never fails).
 */
package com.tencent.tauth;

public class UiError {
}
