/*
 * Serializable wrapper holding a list of BusinessCateBean categories in its public data field.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;
import java.util.ArrayList;

/** 周边商铺分类 信息
 */
public class BusinessCateInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public  ArrayList<BusinessCateBean> data;
	
}
