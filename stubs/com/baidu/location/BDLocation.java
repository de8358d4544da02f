// Stand-in for the Baidu Location SDK's fix (com.baidu.location.BDLocation): a plain bean filled by
// LocationClient. Without a fix, latitude and longitude stay Double.MIN_VALUE (4.9E-324) and the
// address fields stay null, as in the SDK's failed fix.
package com.baidu.location;

public class BDLocation {

	double latitude = Double.MIN_VALUE;
	double longitude = Double.MIN_VALUE;
	String city;
	String cityCode;
	String province;
	String addrStr;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getProvince() {
		return province;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
