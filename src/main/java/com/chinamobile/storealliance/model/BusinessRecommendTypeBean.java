/*
 * Serializable group of BusinessGoodBean entries, labelled by id and title, with its own count.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;
import java.util.ArrayList;

public class BusinessRecommendTypeBean implements Serializable {

	public String id;

	public String title;

	public int count;

	public ArrayList<BusinessGoodBean> list;

}
