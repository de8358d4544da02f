/*
 * Serializable site name and site code pair.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;

public class EndStation implements Serializable {
	public String site;
	public String site_code;
}
