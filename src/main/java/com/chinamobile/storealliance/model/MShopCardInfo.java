/*
 * Holds the card list as an ArrayList under data. When the reply has no data key the field stays
 * null, so check it before looping.
 */
package com.chinamobile.storealliance.model;

import java.util.ArrayList;

/**
 * The member cards of one shop: the Gson root of the card list reply.
 */
public class MShopCardInfo {

	private ArrayList<MShopCardModel> data;

	public ArrayList<MShopCardModel> getData() {
		return data;
	}

	public void setData(ArrayList<MShopCardModel> data) {
		this.data = data;
	}
}
