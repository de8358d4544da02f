/*
 * Outer holder of a member-card reply: myecardPage carries the MCardInfoModel with the card list,
 * and recordCount is an int that reads 0 until set.
 */
package com.chinamobile.storealliance.model;

public class MCardOutInfoModel {

	private MCardInfoModel myecardPage;
	private int recordCount;

	public MCardInfoModel getMyecardPage() {
		return myecardPage;
	}

	public void setMyecardPage(MCardInfoModel myecardPage) {
		this.myecardPage = myecardPage;
	}

	public int getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}
}
