/*
 * Serializable wrapper holding BusinessRecommendTypeBean groups plus a long count;
 * BusinessInfoBean.goodList uses this type.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;
import java.util.ArrayList;

public class BusinessRecommendTypeListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public ArrayList<BusinessRecommendTypeBean> list;

	public long count;

}
