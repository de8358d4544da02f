/*
 * Wraps one list of MCardModel under data. The list is null until setData runs.
 */
package com.chinamobile.storealliance.model;

import java.util.ArrayList;

public class MCardInfoModel {

	private ArrayList<MCardModel> data;

	public ArrayList<MCardModel> getData() {
		return data;
	}

	public void setData(ArrayList<MCardModel> data) {
		this.data = data;
	}
}
