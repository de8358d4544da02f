package com.chinamobile.storealliance.model;

/** 
 * credit type and value
 */
public class Grade {
	/** type */
	public String id;
	/** value */
	public String value;
}
