/*
 * Holds one movie channel news item as public fields; id is a boxed Long and may be null.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;

public class MovieChannelNews implements  Serializable{

	private static final long serialVersionUID = 1L;
	public Long id;	
	public String title;
	public String logoPath;
	public String brief;
	public String contentPath;
	public String startTime;

}
