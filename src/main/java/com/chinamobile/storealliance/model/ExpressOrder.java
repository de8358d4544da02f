/*
 * Serializable shipment record with title, code, name and image fields, plus a list of Express
 * tracking steps. Each step carries info text, a time and three position flags.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;
import java.util.List;

public class ExpressOrder implements Serializable {
	private static final long serialVersionUID = 7674029281649392867L;
	public String info;
	public String time;
	public String exp;
	public String code;
	public String title;
	public String img;
	public String name;
	public List<Express> expressList;

	public static class Express implements Serializable {
		private static final long serialVersionUID = 6913378915646765927L;
		public String info;
		public String time;
		public boolean isNewest;
		public boolean isMiddle;
		public boolean isBottom;
	}
}
