/*
 * Serializable location record with name, address, mobile, user id, update time and coordinates.
 * Every value is a string, so coordinates need parsing before use.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;

public class PositionData implements Serializable{
	public String positionUpdateTime;
	public String positionName;
	public String positionId;
	public String positionMobile;
	public String positionLongitude;
	public String positionLatitude;
	public String positionAddress;
	public String positionUserId;
	private static final long serialVersionUID = 1L;
}
