/*
 * Pairs goods into rows of up to two images with a type code; getEntryImages builds those rows
 * from a flat list, keeping the list's order.
 */
package com.chinamobile.storealliance.model;

import java.util.ArrayList;
import java.util.List;

public class EntryImageBean {
	private BusinessGoodBean image1 = null;
	private BusinessGoodBean image2 = null;
	private int type;

	public EntryImageBean() {

	}

	public EntryImageBean(BusinessGoodBean image1, BusinessGoodBean image2,
			int type) {
		this.image1 = image1;
		this.image2 = image2;
		this.type = type;
	}

	public BusinessGoodBean getImage1() {
		return image1;
	}

	public void setImage1(BusinessGoodBean image1) {
		this.image1 = image1;
	}

	public BusinessGoodBean getImage2() {
		return image2;
	}

	public void setImage2(BusinessGoodBean image2) {
		this.image2 = image2;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Fills image1 and then image2 of the current row, and adds the row once both are set, or when
	 * the last item lands alone in image1. Null or empty input gives an empty list. Example: A, B,
	 * C gives rows (A, B) and (C, null). Type stays 0 in every built row.
	 */
	public static List<EntryImageBean> getEntryImages(
			List<BusinessGoodBean> maps) {
		List<EntryImageBean> entryImages = new ArrayList<EntryImageBean>();
		if (maps != null && maps.size() > 0) {
			EntryImageBean e = new EntryImageBean();
			for (int i = 0; i < maps.size(); i++) {
				BusinessGoodBean map = maps.get(i);
				if (e.getImage1() == null) {
					e.setImage1(map);
					if (i == maps.size() - 1) {
						entryImages.add(e);
						break;
					}
				} else if (e.getImage2() == null) {
					e.setImage2(map);
					entryImages.add(e);
					e = new EntryImageBean();
				}
			}
		}
		return entryImages;
	}
}
