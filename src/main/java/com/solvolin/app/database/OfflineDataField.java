/*
 * Keeps reply strings in a private preferences file named OfflineData, with one entry per request
 * hash. getOffline reads an entry and wraps it, create writes or overwrites an entry, and
 * deleteAll empties the whole file.
 */
package com.solvolin.app.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvolin.app.App;

/**
 * A successful reply kept for offline use, keyed by the request hash (see BaseClient).
 */
public class OfflineDataField {
	private static final String NAME = "OfflineData";
	private final String hash;
	private final String data;

	public OfflineDataField(String hash, String data) {
		this.hash = hash;
		this.data = data;
	}

	public String getData() {
		return data;
	}

	/**
	 * The stored reply for this hash, or null.
	 */
	public static OfflineDataField getOffline(String hash) {
		String data = preferences().getString(hash, null);
		return data == null ? null : new OfflineDataField(hash, data);
	}

	/**
	 * Stores the reply, replacing an older one with the same hash.
	 */
	public static void create(OfflineDataField field) {
		// commit writes synchronously before it returns, so a getOffline call right afterwards
		// sees the new reply.
		preferences().edit().putString(field.hash, field.data).commit();
	}

	public static void deleteAll() {
		preferences().edit().clear().commit();
	}

	private static SharedPreferences preferences() {
		return App.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}
}
