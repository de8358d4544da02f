/*
 * Serializable holder pairing a numeric count with a list of BusinessGoodBean entries.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;
import java.util.ArrayList;

public class BusinessGoodsListInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public int count;

	public ArrayList<BusinessGoodBean> data;
}
