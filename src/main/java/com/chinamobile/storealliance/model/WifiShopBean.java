/*
 * Describes one shop's Wi-Fi entry: the network's SSID and password, the shop and store it belongs
 * to, an event and its content, map type and coordinates, timestamps as text, and two int states.
 * It is Serializable, so a bean can be put into an Intent or Bundle extra. All accessors read or
 * write one field without checks.
 */
package com.chinamobile.storealliance.model;

public class WifiShopBean implements java.io.Serializable {

	private String id;
	private String name;
	private String SSID;
	private String password;
	private String type;
	private String shopId;
	private String storeId;
	private String status;
	private String eventId;
	private String eventContent;
	private String mapType;
	/**
	 * CreateTime and updateTime are strings, so ordering by them depends on the format they arrive
	 * in.
	 */
	private String createTime;
	private String updateTime;
	/**
	 * MapLat and mapLon default to 0.0. A bean whose coordinates were never set therefore reads as
	 * the point 0,0 rather than as missing.
	 */
	private double mapLat;
	private double mapLon;
	/**
	 * ConnectStatus and level are ints that read 0 until set. This class gives no meaning to their
	 * values.
	 */
	private int connectStatus;
	private int level;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSSID() {
		return SSID;
	}

	public void setSSID(String SSID) {
		this.SSID = SSID;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getEventContent() {
		return eventContent;
	}

	public void setEventContent(String eventContent) {
		this.eventContent = eventContent;
	}

	public String getMapType() {
		return mapType;
	}

	public void setMapType(String mapType) {
		this.mapType = mapType;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public double getMapLat() {
		return mapLat;
	}

	public void setMapLat(double mapLat) {
		this.mapLat = mapLat;
	}

	public double getMapLon() {
		return mapLon;
	}

	public void setMapLon(double mapLon) {
		this.mapLon = mapLon;
	}

	public int getConnectStatus() {
		return connectStatus;
	}

	public void setConnectStatus(int connectStatus) {
		this.connectStatus = connectStatus;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
