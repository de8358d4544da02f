/*
 * Serializable result holding only a flag string and a message.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;

public class CommonResultBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String flag;
	
	public String msg;

}
