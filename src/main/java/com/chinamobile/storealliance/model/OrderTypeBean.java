/*
 * A selectable entry built from an id and a name. Select starts false and is the only field that
 * changes after construction.
 */
package com.chinamobile.storealliance.model;

/**
 * 筛选条目：编号、名称、是否选中
 */
public class OrderTypeBean {
	private String id;
	private String name;
	private boolean select;

	public OrderTypeBean(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
