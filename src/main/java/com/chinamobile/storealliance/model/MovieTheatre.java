/*
 * Holds one cinema as public String fields; distance and counts stay strings and need parsing
 * before any arithmetic.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;

public class MovieTheatre implements Serializable{

	private static final long serialVersionUID = 1L;

	public String id;	
	public String name;
	public String areaname;
	public String areaid;
	public String counts;
	public String distance;
	public String image;
	public String exchangeticket;

}
