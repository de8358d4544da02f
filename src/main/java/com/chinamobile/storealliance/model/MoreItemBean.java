/*
 * Holds one menu item: an int icon id, a message, a Class value, and an optional
 * MyOrderBean.OrderType.
 */
package com.chinamobile.storealliance.model;

/**
 * Description 更多条目信息实体类
 * 
 */

public class MoreItemBean {

	private int iconId;
	private String message;
	private MyOrderBean.OrderType orderType;
	private Class changeActivity;
	/**
	 * orderType is not a constructor parameter, so it stays null until setOrderType is called.
	 */
	public MoreItemBean(int iconId, String message, Class changeActivity) {
		super();
		this.iconId = iconId;
		this.message = message;
		this.changeActivity = changeActivity;
	}
	public MyOrderBean.OrderType getOrderType() {
		return orderType;
	}
	public void setOrderType(MyOrderBean.OrderType orderType) {
		this.orderType = orderType;
	}
	public int getIconId() {
		return iconId;
	}
	public void setIconId(int iconId) {
		this.iconId = iconId;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public Class getChangeActivity() {
		return changeActivity;
	}
	public void setChangeActivity(Class changeActivity) {
		this.changeActivity = changeActivity;
	}
	
}
