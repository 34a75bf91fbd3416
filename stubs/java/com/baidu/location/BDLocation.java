/*
 * Stand-in for the Baidu location SDK: one location fix (coordinates, accuracy, heading, city and
 * address). LocationClient fills it from its settings.
 */
package com.baidu.location;

public class BDLocation {

	double latitude;
	double longitude;
	float radius;
	float direction;
	String city;
	String addrStr;

	public BDLocation() {
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/** Accuracy in metres. */
	public float getRadius() {
		return radius;
	}

	/** Heading in degrees, clockwise from north. */
	public float getDirection() {
		return direction;
	}

	/** City name, or null when unknown. */
	public String getCity() {
		return city;
	}

	/** Street address, or null when unknown. */
	public String getAddrStr() {
		return addrStr;
	}
}
