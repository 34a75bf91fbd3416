/*
 * Carries one complaint's data as public fields and builds the JSON body for it. getJsonObject
 * serializes the whole object with Gson, parses that text back into a JSONObject, and copies only
 * a chosen subset of keys into a fresh object. Three optional keys are copied only when their
 * field is non-empty.
 */
package com.solvolin.app.model;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserComplainModel implements Serializable {
	public String logo;
	public int sex;
	public long consumerid;
	public String userName;
	public String number;
	public String provider;
	public String theDate;
	public long faultId;
	public String brand;
	public String model;
	public String modelId;
	public String title;
	public String desc;
	public String frame;
	public String carNo;
	public String description;
	public String token;
	public String images;
	public String city;
	public int commentnum;
	public String feedback; 
	public int id; 
	public long create_time; 
	
	/**
	 * Gson leaves null fields out of its output, so when one of the always-copied fields is null,
	 * get throws JSONException. The catch then ends copying and returns the keys put before that
	 * point.
	 */
	public JSONObject getJsonObject() {
		JSONObject jsonObject = new JSONObject();
		Gson gson = new Gson();
		String json = gson.toJson(this);
		try {
			JSONObject jsonObjectTmp = new JSONObject(json);
			jsonObject.put("userName", jsonObjectTmp.get("userName"));
			jsonObject.put("number", jsonObjectTmp.get("number"));
			jsonObject.put("sex", jsonObjectTmp.get("sex"));
			jsonObject.put("modelId", jsonObjectTmp.get("modelId"));
			jsonObject.put("faultId", jsonObjectTmp.get("faultId"));
			jsonObject.put("title", jsonObjectTmp.get("title"));
			jsonObject.put("desc", jsonObjectTmp.get("desc"));
			jsonObject.put("provider", jsonObjectTmp.get("provider"));
			jsonObject.put("theDate", jsonObjectTmp.get("theDate"));
			jsonObject.put("token", jsonObjectTmp.get("token"));
			jsonObject.put("city", jsonObjectTmp.get("city"));

			// TextUtils.isEmpty is true for both null and "", so carNo, frame and images are sent
			// only when they hold at least one character.
			if (!TextUtils.isEmpty(carNo))
				jsonObject.put("carNo", jsonObjectTmp.get("carNo"));

			if (!TextUtils.isEmpty(frame))
				jsonObject.put("frame", jsonObjectTmp.get("frame"));

			if (!TextUtils.isEmpty(images))
				jsonObject.put("images", jsonObjectTmp.get("images"));

		} catch (JSONException e) {
		}
		return jsonObject;

	}
}
