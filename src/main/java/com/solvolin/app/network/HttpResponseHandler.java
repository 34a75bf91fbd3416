/*
 * Callback pair: onSuccess turns a response body into a result object; onServerError receives
 * failure details.
 */
package com.solvolin.app.network;

import org.apache.http.Header;

public interface  HttpResponseHandler {
	
	public Object onSuccess(String content);
	
	public void onServerError(int statusCode, Header[] headers, byte[] responseBody, Throwable error);
}
