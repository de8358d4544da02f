/*
 * Holds one shop attached to a card as a serializable bean; it is the element type of the shopIds
 * list in MCardDetailModel. All eight fields are Strings, set through the constructor or the
 * setters and returned unchanged by the getters.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;

public class MCardShopModel implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * shopAddress 地址
	 */
	private String shopAddress;
	/***
	 * phone 手机
	 */
	private String phone;
	/***
	 * map_dim 纬度
	 */
	private String map_dim;
	/***
	 * shopName 名称
	 */
	private String shopName;
	
	/**
	 * Holds the id of this one shop. The list in MCardDetailModel is named shopIds but holds these
	 * whole objects.
	 */
	private String shopId;
	/***
	 * map_type 地址类型
	 */
	private String map_type;
	/***
	 * storeId 卖场id
	 */
	private String storeId;
	/***
	 * map_long 经度
	 */
	private String map_long;
	
	public MCardShopModel() {
		super();
	}
	/**
	 * All eight parameters are Strings taken in field declaration order, so a swap such as map_dim
	 * with map_long compiles and silently exchanges the coordinates.
	 */
	public MCardShopModel(String shopAddress, String phone, String map_dim,
			String shopName, String shopId, String map_type, String storeId, String map_long){
		super();
		this.shopAddress = shopAddress;
		this.phone = phone;
		this.map_dim = map_dim;
		this.shopName = shopName;
		this.shopId = shopId;
		this.map_type = map_type;
		this.storeId = storeId;
		this.map_long = map_long;
	}
	
	/**
	 * @return shopAddress
	 */
	public String getShopAddress() {
		return shopAddress;
	}
	public void setShopAddress(String shopAddress) {
		this.shopAddress = shopAddress;
	}
	/**
	 * @return phone
	 */
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	/**
	 * @return map_dim
	 */
	public String getMap_dim() {
		return map_dim;
	}
	/**
	 * Coordinates are kept as Strings, so they must be parsed before any distance maths, and a
	 * null or non-numeric value only shows up at that point.
	 */
	public void setMap_dim(String map_dim ) {
		this.map_dim = map_dim;
	}
	/**
	 * @return shopName
	 */
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	/**
	 * @return shopId
	 */
	public String getShopId() {
		return shopId;
	}
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	/**
	 * @return map_type
	 */
	public String getMap_type() {
		return map_type;
	}
	public void setMap_type(String map_type) {
		this.map_type = map_type;
	}
	/**
	 * @return storeId
	 */
	public String getStoreId(){
		return storeId;
	}
	public void setStoreId(String storeId){
		this.storeId = storeId;
	}
	/**
	 * @return map_long
	 */
	public String getMap_long(){
		return map_long;
	}
	public void setMap_long(String map_long) {
		this.map_long = map_long;
	}

}
