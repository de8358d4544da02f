/*
 * Serializable store response combining a collect flag, the store details, grouped goods, a count,
 * and flag and msg status strings.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;

public class BusinessInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public boolean collectFlag;
	public BusinessBean storeInfo;

	public BusinessRecommendTypeListBean goodList;
	public String flag;
	public long count;
	public String msg;
}
