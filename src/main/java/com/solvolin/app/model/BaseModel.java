/*
 * Lets any Gson model travel as a Parcelable. It writes the model's runtime class name and its
 * JSON, and on reading it loads that class by name and parses the JSON back into it. Only the
 * fields that Gson handles survive the trip, and CREATOR's class loader must be able to find the
 * class that was written.
 */
package com.solvolin.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * Base of the Gson models. It goes into intents as a Parcelable carrying its class name and its
 * JSON, so subclasses need no parcel code of their own.
 */
public class BaseModel implements Parcelable {

	public String toJson() {
		return new Gson().toJson(this);
	}

	public static <T> T fromJson(String json, Class<T> cls) {
		return new Gson().fromJson(json, cls);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getClass().getName());
		dest.writeString(toJson());
	}

	public static final Creator<BaseModel> CREATOR = new Creator<BaseModel>() {
		@Override
		public BaseModel createFromParcel(Parcel source) {
			String className = source.readString();
			String json = source.readString();
			try {
				Class<? extends BaseModel> cls = Class.forName(className, true, BaseModel.class.getClassLoader())
						.asSubclass(BaseModel.class);
				return fromJson(json, cls);
			} catch (ClassNotFoundException e) {
				// An unknown class name ends the unparceling with an IllegalStateException instead
				// of returning a null model.
				throw new IllegalStateException(e);
			}
		}

		@Override
		public BaseModel[] newArray(int size) {
			return new BaseModel[size];
		}
	};
}
