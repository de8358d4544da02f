/*
 * Serializable postal address with public fields read and written directly. getAddressDetail joins
 * province, city, country and detail in that order, with no separators.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;

public class Address implements Serializable {
	private static final long serialVersionUID = 5843028361772625367L;
	public String id;
	public String countryId;
	public String country;
	public String provinceId;
	public String province;
	public String cityId;
	public String city;
	public String detail;
	public String zip;
	public String name;
	public String phone;

	public boolean isDefault;

	public String getAddressDetail() {
		StringBuffer sb = new StringBuffer();
		// StringBuffer appends the text "null" for any field that was never set.
		sb.append(province).append(city).append(country).append(detail);
		return sb.toString();
	}

}
