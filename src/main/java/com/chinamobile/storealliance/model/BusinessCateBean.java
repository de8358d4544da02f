/*
 * Serializable category with an id, a title and a list of subcategories; compareTo orders
 * categories with more subcategories first.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;
import java.util.ArrayList;

public class BusinessCateBean implements Serializable,Comparable<BusinessCateBean>{

	private static final long serialVersionUID = 1L;

	public int id;
	public String title;
	public ArrayList<BusinessSubCateBean> sons;
	
	@Override
	public int compareTo(BusinessCateBean another) {
		// Example: sizes 5 and 3 give -1, so this one sorts first. Both sons lists must be
		// non-null, or size() throws NullPointerException.
		if(sons.size() > another.sons.size()){
			return -1;
		}else if(sons.size() < another.sons.size()){
			return 1;
		}else{
			return 0;
		}
	}
	

}
