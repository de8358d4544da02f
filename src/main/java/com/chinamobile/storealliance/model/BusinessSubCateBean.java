/*
 * Serializable id and title pair for a sub-category.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;

public class BusinessSubCateBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;

	public String title;
}
