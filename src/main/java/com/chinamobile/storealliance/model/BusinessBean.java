/*
 * Serializable holder for six public String fields of one business. Its toString lists them in the
 * order SHOP_PIC_URL, HOMEPAGE_WORD, NAME, ADDRESS, AREA, ID, and shows unset ones as null.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;

public class BusinessBean implements Serializable  {

	private static final long serialVersionUID = 1L;
	public String ID ;
	public String NAME ;	//名称
	public String ADDRESS ;  //地址
	public String AREA ; //营运区域
	public String SHOP_PIC_URL ; //图片
	public String HOMEPAGE_WORD ; //优惠信息
	@Override
	public String toString() {
		return "BusinessBean [SHOP_PIC_URL=" + SHOP_PIC_URL
				+ ", HOMEPAGE_WORD=" + HOMEPAGE_WORD + ", NAME=" + NAME
				+ ", ADDRESS=" + ADDRESS + ", AREA=" + AREA + ", ID=" + ID
				+ "]";
	}
	
	
}
