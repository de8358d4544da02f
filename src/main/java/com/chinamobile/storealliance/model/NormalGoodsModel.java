/*
 * Mutable bean for one block of a goods listing. It holds a number, view type, title image and
 * type name, a "more" entry described by four strings, and up to four nested content models. Every
 * accessor is a plain pass-through with no validation, and nothing here ties viewType to which
 * nested model is filled. Every field stays null until it is set.
 */
package com.chinamobile.storealliance.model;

public class NormalGoodsModel {
	
	/**
	 * The four more* fields together describe one "more" entry, but they are stored separately and
	 * none requires the others to be set.
	 */
	private String moreStr;
	private String moreFlag;
	private String moreEventId;
	private String moreId;
	/**
	 * The nested models are independent references. Setting one does not clear the others, so
	 * several can be non-null at the same time.
	 */
	private IndexThreeLeftOneModel indexThreeLeftOneModel;
	private IndexThreeLeftTwoModel indexThreeLeftTwoModel;
	private IndexB2cModel indexB2cModel;
	/**
	 * floorNum and viewType are strings, so numeric ordering or switching on the type needs
	 * parsing or comparison in the caller.
	 */
	private String floorNum;
	private String viewType;
	private GoodsModel goodsModel;
	private String floorIdImg;
	private String floorTypeName;

	public String getMoreStr() {
		return moreStr;
	}

	public void setMoreStr(String moreStr) {
		this.moreStr = moreStr;
	}

	public String getMoreFlag() {
		return moreFlag;
	}

	public void setMoreFlag(String moreFlag) {
		this.moreFlag = moreFlag;
	}

	public String getMoreEventId() {
		return moreEventId;
	}

	public void setMoreEventId(String moreEventId) {
		this.moreEventId = moreEventId;
	}

	public String getMoreId() {
		return moreId;
	}

	public void setMoreId(String moreId) {
		this.moreId = moreId;
	}

	public IndexThreeLeftOneModel getIndexThreeLeftOneModel() {
		return indexThreeLeftOneModel;
	}

	public void setIndexThreeLeftOneModel(
			IndexThreeLeftOneModel indexThreeLeftOneModel) {
		this.indexThreeLeftOneModel = indexThreeLeftOneModel;
	}

	public IndexThreeLeftTwoModel getIndexThreeLeftTwoModel() {
		return indexThreeLeftTwoModel;
	}

	public void setIndexThreeLeftTwoModel(
			IndexThreeLeftTwoModel indexThreeLeftTwoModel) {
		this.indexThreeLeftTwoModel = indexThreeLeftTwoModel;
	}

	public IndexB2cModel getIndexB2cModel() {
		return indexB2cModel;
	}

	public void setIndexB2cModel(IndexB2cModel indexB2cModel) {
		this.indexB2cModel = indexB2cModel;
	}

	public String getFloorNum() {
		return floorNum;
	}

	public void setFloorNum(String floorNum) {
		this.floorNum = floorNum;
	}

	public String getViewType() {
		return viewType;
	}

	public void setViewType(String viewType) {
		this.viewType = viewType;
	}

	public GoodsModel getGoodsModel() {
		return goodsModel;
	}

	public void setGoodsModel(GoodsModel goodsModel) {
		this.goodsModel = goodsModel;
	}

	public String getFloorIdImg() {
		return floorIdImg;
	}

	public void setFloorIdImg(String floorIdImg) {
		this.floorIdImg = floorIdImg;
	}

	public String getFloorTypeName() {
		return floorTypeName;
	}

	public void setFloorTypeName(String floorTypeName) {
		this.floorTypeName = floorTypeName;
	}
	

}
