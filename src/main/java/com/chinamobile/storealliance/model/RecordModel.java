/*
 * Serializable record of time, type, id, remark and an extra id, each string explicitly starting
 * null.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;

public class RecordModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public String time = null; 
	public String type = null; 
	public String id = null; 
	public String remark = null; 
	public String extid = null; //动态ID
}
