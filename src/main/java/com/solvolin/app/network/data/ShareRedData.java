/*
 * Response carrying red as text; getRed parses it once and caches the int.
 */
package com.solvolin.app.network.data;

import android.text.TextUtils;

import com.solvolin.app.network.respond.RespondData;

public class ShareRedData extends RespondData{
	private String red;
	private int redInt = -1;
	public int getRed(){
		// -1 means not yet parsed. Empty or non-numeric text caches 0, so "abc" gives 0. A parsed
		// "-1" is parsed again on every call.
		if(redInt==-1){
			if(!TextUtils.isEmpty(red)){
				try {
					redInt = Integer.parseInt(red);
				} catch (Exception e) {
					redInt = 0;
				}
			}else{
				redInt = 0;
			}
		}
		return redInt;
	}
}
