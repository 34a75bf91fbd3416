/*
 * Holds one question, including its car, its author and its photo addresses.
 */
package com.solvolin.app.model;

import android.text.TextUtils;

import java.util.ArrayList;

public class QuestionDetail extends BaseModel {
	public long id;

	public Consumer consumer;

	public int employstatus;
	public int car_km;

	public long reply_time;
	public int reply_num;
	public long create_time;

	public CarType carType;
	public String content;
	public String photo;

	private ArrayList<String> list = null;

	/**
	 * Splits photo on commas, drops empty pieces, and caches the result. "a.jpg,,b.jpg" gives
	 * [a.jpg, b.jpg], and a null or empty photo gives an empty list.
	 */
	public ArrayList<String> getList() {
		if (list == null) {
			list = new ArrayList<String>();
			if (!TextUtils.isEmpty(photo)) {
				String[] split = photo.split(",");
				for (String str : split) {
					if (!TextUtils.isEmpty(str)) {
						list.add(str);
					}
				}
			}
		}
		return list;
	}

	public class Consumer {
		public long number;
	}
}
