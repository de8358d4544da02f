// Stand-in for the Baidu Location SDK's request options (com.baidu.location.LocationClientOption).
// LocationClient uses the scan span; the other options are kept as given.
package com.baidu.location;

public class LocationClientOption {

	String addrType;
	String coorType = "gcj02";
	boolean openGps;
	int scanSpan;

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** Milliseconds between repeated fixes; below 1000 means one fix per start/request. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
