/*
 * Pairs a goods id with its logistics fee. The fee is a boxed Double, so it reads null until it is
 * set.
 */
package com.chinamobile.storealliance.model;

public class PostageModel {

	private String GOOD_ID;
	private Double LOGISTICSFEE;

	public Double getLOGISTICSFEE() {
		return LOGISTICSFEE;
	}

	public void setLOGISTICSFEE(Double lOGISTICSFEE) {
		LOGISTICSFEE = lOGISTICSFEE;
	}

	public String getGOOD_ID() {
		return GOOD_ID;
	}

	public void setGOOD_ID(String gOOD_ID) {
		GOOD_ID = gOOD_ID;
	}

}
