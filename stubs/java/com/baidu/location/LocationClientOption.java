/*
 * Stand-in for the Baidu location SDK: the settings of a LocationClient. Only the scan span
 * (repeat interval) and the address flag change what the stand-in client reports.
 */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Battery_Saving
	}

	int scanSpan;
	boolean isNeedAddress;

	public void setLocationMode(LocationMode mode) {
	}

	public void setOpenGps(boolean openGps) {
	}

	/**
	 * Ignored here; the Baidu client converts its fixes to this coordinate type.
	 */
	public void setCoorType(String coorType) {
	}

	/** Repeat interval in ms; below 1000 the client reports once per start(). */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
