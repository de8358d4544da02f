/*
 * Holds the content for one goods display block: a type name and id, a head slot, left and right
 * slots with image, id, event id, title and description, a floor id and image, and colour, size
 * and sort-name strings for those slots. Every field is a private String with a plain getter and
 * setter that does no validation, defaulting or conversion, so any field never set stays null. The
 * object has no behaviour or shared state, and its accessors can be called in any order. It is
 * Serializable, so a whole instance can pass through Java serialization.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;

/**
 * Java serialization writes every field, since none is transient, and the fixed serialVersionUID
 * lets streams written before a field was added still be read, leaving the new field null.
 */
public class GoodsModel implements Serializable{
   /**
	 * 爱逛包实体类 
	 */
	private static final long serialVersionUID = -2132887098185230826L;
	/**
	 * Type name and type id are stored side by side, but nothing here checks one against the
	 * other.
	 */
	private String goodsTypeName;
   private String goodsTypeId;
   /**
    * Unlike the left and right slots, the head slot has only an image, an id and an event id, with
    * no title, description or style fields.
    */
   private String goodsHeadImg;
   private String goodsHeadId;
   private String goodsHeadEventId;
   /**
    * The left slot's fields are matched one for one by the right slot, starting at goodsRightImg.
    */
   private String goodsLeftImg;
   private String goodsLeftId;
   private String goodsLeftEventId;
   private String goodsLeftTitle;
   private String goodsLeftDesc;
   private String goodsRightImg;
   private String goodsRightId;
   private String goodsRightEventId;
   private String goodsRightTitle;
   private String goodsRightDesc;
   /**
    * The floor id and image sit outside the head, left and right slots and have no style fields.
    */
   private String floorId;
   private String floorImg;
   
   /**
    * 样式信息
    */
   private String goodsLeftTitleColor;//左标题颜色
   /**
    * Sizes are kept as strings, so any parsing to numbers or units is left to whoever reads the
    * value.
    */
   private String goodsLeftTitleSize;//左标题大小
   private String goodsLeftDescColor;//左描述颜色
   private String goodsLeftDescSize;//左描述大小
   private String goodsRightTitleColor;//右标题颜色
   private String goodsRightTitleSize;//右标题大小
   private String goodsRightDescColor;//右描述颜色
   private String goodsRightDescSize;//右描述大小
   /**
    * There is one sort-name string for each slot (head, left and right), stored unchanged with no
    * lookup.
    */
   private String goodsHeadSortName;//头部分类id
   private String goodsLeftSortName;//左商品分类id
   private String goodsRightSortName;//右商品分类id
 /**
  * Each getter returns the stored reference as it is, which is null until the matching setter is
  * called.
  */
 public String getGoodsTypeName() {
		return goodsTypeName;
	}
	public void setGoodsTypeName(String goodsTypeName) {
		this.goodsTypeName = goodsTypeName;
	}
	public String getGoodsTypeId() {
		return goodsTypeId;
	}
	public void setGoodsTypeId(String goodsTypeId) {
		this.goodsTypeId = goodsTypeId;
	}
	public String getGoodsHeadImg() {
		return goodsHeadImg;
	}
	public void setGoodsHeadImg(String goodsHeadImg) {
		this.goodsHeadImg = goodsHeadImg;
	}
	public String getGoodsHeadId() {
		return goodsHeadId;
	}
	public void setGoodsHeadId(String goodsHeadId) {
		this.goodsHeadId = goodsHeadId;
	}
	public String getGoodsHeadEventId() {
		return goodsHeadEventId;
	}
	public void setGoodsHeadEventId(String goodsHeadEventId) {
		this.goodsHeadEventId = goodsHeadEventId;
	}
	public String getGoodsLeftImg() {
		return goodsLeftImg;
	}
	public void setGoodsLeftImg(String goodsLeftImg) {
		this.goodsLeftImg = goodsLeftImg;
	}
	public String getGoodsLeftId() {
		return goodsLeftId;
	}
	public void setGoodsLeftId(String goodsLeftId) {
		this.goodsLeftId = goodsLeftId;
	}
	public String getGoodsLeftEventId() {
		return goodsLeftEventId;
	}
	public void setGoodsLeftEventId(String goodsLeftEventId) {
		this.goodsLeftEventId = goodsLeftEventId;
	}
	public String getGoodsLeftTitle() {
		return goodsLeftTitle;
	}
	public void setGoodsLeftTitle(String goodsLeftTitle) {
		this.goodsLeftTitle = goodsLeftTitle;
	}
	public String getGoodsLeftDesc() {
		return goodsLeftDesc;
	}
	public void setGoodsLeftDesc(String goodsLeftDesc) {
		this.goodsLeftDesc = goodsLeftDesc;
	}
	public String getGoodsRightImg() {
		return goodsRightImg;
	}
	public void setGoodsRightImg(String goodsRightImg) {
		this.goodsRightImg = goodsRightImg;
	}
	public String getGoodsRightId() {
		return goodsRightId;
	}
	public void setGoodsRightId(String goodsRightId) {
		this.goodsRightId = goodsRightId;
	}
	public String getGoodsRightEventId() {
		return goodsRightEventId;
	}
	/**
	 * The parameter name differs from the field only in letter case, and the assignment goes
	 * through this, so it still sets goodsRightEventId.
	 */
	public void setGoodsRightEventId(String goodsRightEventid) {
		this.goodsRightEventId = goodsRightEventid;
	}
	public String getGoodsRightTitle() {
		return goodsRightTitle;
	}
	public void setGoodsRightTitle(String goodsRightTitle) {
		this.goodsRightTitle = goodsRightTitle;
	}
	public String getGoodsRightDesc() {
		return goodsRightDesc;
	}
	public void setGoodsRightDesc(String goodsRightDesc) {
		this.goodsRightDesc = goodsRightDesc;
	}

	public String getFloorId() {
		return floorId;
	}
	public void setFloorId(String floorId) {
		this.floorId = floorId;
	}
	public String getFloorImg() {
		return floorImg;
	}
	public void setFloorImg(String floorImg) {
		this.floorImg = floorImg;
	}
	/**
	 * The style setters accept any string unchanged and do not check its format.
	 */
	public String getGoodsLeftTitleColor() {
		return goodsLeftTitleColor;
	}
	public void setGoodsLeftTitleColor(String goodsLeftTitleColor) {
		this.goodsLeftTitleColor = goodsLeftTitleColor;
	}
	public String getGoodsLeftTitleSize() {
		return goodsLeftTitleSize;
	}
	public void setGoodsLeftTitleSize(String goodsLeftTitleSize) {
		this.goodsLeftTitleSize = goodsLeftTitleSize;
	}
	public String getGoodsLeftDescColor() {
		return goodsLeftDescColor;
	}
	public void setGoodsLeftDescColor(String goodsLeftDescColor) {
		this.goodsLeftDescColor = goodsLeftDescColor;
	}
	public String getGoodsLeftDescSize() {
		return goodsLeftDescSize;
	}
	public void setGoodsLeftDescSize(String goodsLeftDescSize) {
		this.goodsLeftDescSize = goodsLeftDescSize;
	}
	public String getGoodsRightTitleColor() {
		return goodsRightTitleColor;
	}
	public void setGoodsRightTitleColor(String goodsRightTitleColor) {
		this.goodsRightTitleColor = goodsRightTitleColor;
	}
	public String getGoodsRightTitleSize() {
		return goodsRightTitleSize;
	}
	public void setGoodsRightTitleSize(String goodsRightTitleSize) {
		this.goodsRightTitleSize = goodsRightTitleSize;
	}
	public String getGoodsRightDescColor() {
		return goodsRightDescColor;
	}
	public void setGoodsRightDescColor(String goodsRightDescColor) {
		this.goodsRightDescColor = goodsRightDescColor;
	}
	public String getGoodsRightDescSize() {
		return goodsRightDescSize;
	}
	public void setGoodsRightDescSize(String goodsRightDescSize) {
		this.goodsRightDescSize = goodsRightDescSize;
	}
	public String getGoodsHeadSortName() {
		return goodsHeadSortName;
	}
	public void setGoodsHeadSortName(String goodsHeadSortName) {
		this.goodsHeadSortName = goodsHeadSortName;
	}
	public String getGoodsLeftSortName() {
		return goodsLeftSortName;
	}
	public void setGoodsLeftSortName(String goodsLeftSortName) {
		this.goodsLeftSortName = goodsLeftSortName;
	}
	public String getGoodsRightSortName() {
		return goodsRightSortName;
	}
	public void setGoodsRightSortName(String goodsRightSortName) {
		this.goodsRightSortName = goodsRightSortName;
	}

	
	
   
}
