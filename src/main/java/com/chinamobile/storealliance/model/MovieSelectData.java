/*
 * Wraps a list of MovieSelect values behind a getter and a setter; the list starts null.
 */
package com.chinamobile.storealliance.model;

import java.util.List;

public class MovieSelectData {
	private List<MovieSelect> data;

	public List<MovieSelect> getData() {
		return data;
	}

	public void setData(List<MovieSelect> data) {
		this.data = data;
	}
	
	
}
