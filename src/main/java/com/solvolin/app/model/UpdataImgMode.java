/*
 * The reply to an image upload: lists of full-size and small image addresses, plus an error code
 * and message.
 */
package com.solvolin.app.model;

import java.util.List;

public class UpdataImgMode {
	//data
	//small
	//error_message
	//error_code
	public List<String> data;
	public List<String> small;
	public String error_message;
	public int error_code;
}
