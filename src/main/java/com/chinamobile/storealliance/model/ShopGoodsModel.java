/*
 * Holds one display section: a NAME title, an ID, a VIEW_TYPE tag and four product slots laid out
 * as top-left, top-right, bottom-left and bottom-right. Each slot carries an image, a goods id,
 * the id of the zone the goods sits in and that zone's name; top-right also carries a title and a
 * description, each with a color and a size. Every value is a String that is stored and returned
 * as given, with no parsing or checks. The constructor tags each new instance with view type "6"
 * before any other setter runs, so a caller only has to overwrite VIEW_TYPE to get a different
 * layout.
 */
package com.chinamobile.storealliance.model;

public class ShopGoodsModel{

	
	private String NAME;//区标题（如精品推荐）
	private String ID;//id
	/**
	 * Not null after construction, because the constructor writes "6" first; it becomes null only
	 * if setVIEW_TYPE(null) is called.
	 */
	private String VIEW_TYPE;//类型 6

	/**
	 * The four corner slots repeat one pattern of image, goods id, zone id and zone name, so a new
	 * per-slot field has to be added to all four blocks and their accessors.
	 */
	private String TOP_LEFT_IMG;//上左图片位置
	private String TOP_LEFT_ID;//上左商品id
	private String TOP_LEFT_EVENT_ID;//上左商品所在专区id
	private String TOP_LEFT_SORT_NAME;//上左商品所在专区名

	/**
	 * Color and size are kept as raw strings; nothing here checks or converts them, so their
	 * format is whatever the writer and the reader agree on.
	 */
	private String TOP_RIGHT_TITLE;//上右标题
	private String TOP_RIGHT_TITLE_COLOR;//标题颜色
	private String TOP_RIGHT_TITLE_SIZE;//标题大小
	private String TOP_RIGHT_DESC;//描述
	private String TOP_RIGHT_DESC_COLOR;//描述的颜色
	private String TOP_RIGHT_DESC_SIZE;//描述的大小

	/**
	 * TOP_RIGHT_IMG and its ids come after the text fields but belong to the same slot; field
	 * order does not affect the accessors.
	 */
	private String TOP_RIGHT_IMG;//上右图片位置
	private String TOP_RIGHT_ID;//上右商品id
	private String TOP_RIGHT_EVENT_ID;//上右商品所在专区id
	private String TOP_RIGHT_SORT_NAME;//上右商品所在专区名

	private String BOTTOM_LEFT_IMG;//下左图片位置
	private String BOTTOM_LEFT_ID;//下左商品id
	private String BOTTOM_LEFT_EVENT_ID;//下左商品所在专区id
	private String BOTTOM_LEFT_SORT_NAME;//下左商品所在专区名

	
	private String BOTTOM_RIGHT_IMG;//下右图片位置
	private String BOTTOM_RIGHT_ID;//下右商品id
	private String BOTTOM_RIGHT_EVENT_ID;//下右商品所在专区id
	private String BOTTOM_RIGHT_SORT_NAME;//下右商品所在专区名
	


	/**
	 * Goes through setVIEW_TYPE rather than the field, so any change to that setter also applies
	 * to the default.
	 */
	public ShopGoodsModel(){
		setVIEW_TYPE("6");
	}
	/**
	 * The accessors below store and return fields unchanged; no setter trims or validates its
	 * argument.
	 */
	public String getNAME() {
		return NAME;
	}
	public void setNAME(String nAME) {
		NAME = nAME;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getVIEW_TYPE() {
		return VIEW_TYPE;
	}
	/**
	 * Replaces the constructor's default; passing null makes getVIEW_TYPE return null.
	 */
	public void setVIEW_TYPE(String vIEW_TYPE) {
		VIEW_TYPE = vIEW_TYPE;
	}
	public String getTOP_LEFT_IMG() {
		return TOP_LEFT_IMG;
	}
	public void setTOP_LEFT_IMG(String tOP_LEFT_IMG) {
		TOP_LEFT_IMG = tOP_LEFT_IMG;
	}
	public String getTOP_LEFT_ID() {
		return TOP_LEFT_ID;
	}
	public void setTOP_LEFT_ID(String tOP_LEFT_ID) {
		TOP_LEFT_ID = tOP_LEFT_ID;
	}
	public String getTOP_LEFT_EVENT_ID() {
		return TOP_LEFT_EVENT_ID;
	}
	public void setTOP_LEFT_EVENT_ID(String tOP_LEFT_EVENT_ID) {
		TOP_LEFT_EVENT_ID = tOP_LEFT_EVENT_ID;
	}
	public String getTOP_LEFT_SORT_NAME() {
		return TOP_LEFT_SORT_NAME;
	}
	public void setTOP_LEFT_SORT_NAME(String tOP_LEFT_SORT_NAME) {
		TOP_LEFT_SORT_NAME = tOP_LEFT_SORT_NAME;
	}
	public String getTOP_RIGHT_TITLE() {
		return TOP_RIGHT_TITLE;
	}
	public void setTOP_RIGHT_TITLE(String tOP_RIGHT_TITLE) {
		TOP_RIGHT_TITLE = tOP_RIGHT_TITLE;
	}
	public String getTOP_RIGHT_TITLE_COLOR() {
		return TOP_RIGHT_TITLE_COLOR;
	}
	public void setTOP_RIGHT_TITLE_COLOR(String tOP_RIGHT_TITLE_COLOR) {
		TOP_RIGHT_TITLE_COLOR = tOP_RIGHT_TITLE_COLOR;
	}
	public String getTOP_RIGHT_TITLE_SIZE() {
		return TOP_RIGHT_TITLE_SIZE;
	}
	public void setTOP_RIGHT_TITLE_SIZE(String tOP_RIGHT_TITLE_SIZE) {
		TOP_RIGHT_TITLE_SIZE = tOP_RIGHT_TITLE_SIZE;
	}
	public String getTOP_RIGHT_DESC() {
		return TOP_RIGHT_DESC;
	}
	public void setTOP_RIGHT_DESC(String tOP_RIGHT_DESC) {
		TOP_RIGHT_DESC = tOP_RIGHT_DESC;
	}
	public String getTOP_RIGHT_DESC_COLOR() {
		return TOP_RIGHT_DESC_COLOR;
	}
	public void setTOP_RIGHT_DESC_COLOR(String tOP_RIGHT_DESC_COLOR) {
		TOP_RIGHT_DESC_COLOR = tOP_RIGHT_DESC_COLOR;
	}
	public String getTOP_RIGHT_DESC_SIZE() {
		return TOP_RIGHT_DESC_SIZE;
	}
	public void setTOP_RIGHT_DESC_SIZE(String tOP_RIGHT_DESC_SIZE) {
		TOP_RIGHT_DESC_SIZE = tOP_RIGHT_DESC_SIZE;
	}
	public String getTOP_RIGHT_IMG() {
		return TOP_RIGHT_IMG;
	}
	public void setTOP_RIGHT_IMG(String tOP_RIGHT_IMG) {
		TOP_RIGHT_IMG = tOP_RIGHT_IMG;
	}
	public String getTOP_RIGHT_ID() {
		return TOP_RIGHT_ID;
	}
	public void setTOP_RIGHT_ID(String tOP_RIGHT_ID) {
		TOP_RIGHT_ID = tOP_RIGHT_ID;
	}
	public String getTOP_RIGHT_EVENT_ID() {
		return TOP_RIGHT_EVENT_ID;
	}
	public void setTOP_RIGHT_EVENT_ID(String tOP_RIGHT_EVENT_ID) {
		TOP_RIGHT_EVENT_ID = tOP_RIGHT_EVENT_ID;
	}
	public String getTOP_RIGHT_SORT_NAME() {
		return TOP_RIGHT_SORT_NAME;
	}
	public void setTOP_RIGHT_SORT_NAME(String tOP_RIGHT_SORT_NAME) {
		TOP_RIGHT_SORT_NAME = tOP_RIGHT_SORT_NAME;
	}
	public String getBOTTOM_LEFT_IMG() {
		return BOTTOM_LEFT_IMG;
	}
	public void setBOTTOM_LEFT_IMG(String bOTTOM_LEFT_IMG) {
		BOTTOM_LEFT_IMG = bOTTOM_LEFT_IMG;
	}
	public String getBOTTOM_LEFT_ID() {
		return BOTTOM_LEFT_ID;
	}
	public void setBOTTOM_LEFT_ID(String bOTTOM_LEFT_ID) {
		BOTTOM_LEFT_ID = bOTTOM_LEFT_ID;
	}
	public String getBOTTOM_LEFT_EVENT_ID() {
		return BOTTOM_LEFT_EVENT_ID;
	}
	public void setBOTTOM_LEFT_EVENT_ID(String bOTTOM_LEFT_EVENT_ID) {
		BOTTOM_LEFT_EVENT_ID = bOTTOM_LEFT_EVENT_ID;
	}
	public String getBOTTOM_LEFT_SORT_NAME() {
		return BOTTOM_LEFT_SORT_NAME;
	}
	public void setBOTTOM_LEFT_SORT_NAME(String bOTTOM_LEFT_SORT_NAME) {
		BOTTOM_LEFT_SORT_NAME = bOTTOM_LEFT_SORT_NAME;
	}
	public String getBOTTOM_RIGHT_IMG() {
		return BOTTOM_RIGHT_IMG;
	}
	public void setBOTTOM_RIGHT_IMG(String bOTTOM_RIGHT_IMG) {
		BOTTOM_RIGHT_IMG = bOTTOM_RIGHT_IMG;
	}
	public String getBOTTOM_RIGHT_ID() {
		return BOTTOM_RIGHT_ID;
	}
	public void setBOTTOM_RIGHT_ID(String bOTTOM_RIGHT_ID) {
		BOTTOM_RIGHT_ID = bOTTOM_RIGHT_ID;
	}
	public String getBOTTOM_RIGHT_EVENT_ID() {
		return BOTTOM_RIGHT_EVENT_ID;
	}
	public void setBOTTOM_RIGHT_EVENT_ID(String bOTTOM_RIGHT_EVENT_ID) {
		BOTTOM_RIGHT_EVENT_ID = bOTTOM_RIGHT_EVENT_ID;
	}
	public String getBOTTOM_RIGHT_SORT_NAME() {
		return BOTTOM_RIGHT_SORT_NAME;
	}
	public void setBOTTOM_RIGHT_SORT_NAME(String bOTTOM_RIGHT_SORT_NAME) {
		BOTTOM_RIGHT_SORT_NAME = bOTTOM_RIGHT_SORT_NAME;
	}	
}
