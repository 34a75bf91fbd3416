/*
 * Keeps one static String-to-Object map shared across the process; addItem overwrites any value
 * under the same key, getItem returns null for an absent key, and removeItem drops the entry.
 */
package com.solvolin.app.network;

import java.util.HashMap;

public class RequestList {
	private static HashMap<String, Object> mList = new HashMap<String, Object>();
	private RequestList mInstance;

	private RequestList() {
	}

	public RequestList getInstance() {
		if (mInstance == null) {
			mInstance = new RequestList();
		}
		return mInstance;
	}

	public static void addItem(String key, Object obj) {
		mList.put(key, obj);
	}

	public static Object getItem(String key) {
		return mList.get(key);
	}

	public static void removeItem(String key) {
		mList.remove(key);
	}

}
