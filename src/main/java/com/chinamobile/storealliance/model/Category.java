/*
 * Adapts a category to IconListAdapter.IconItem by returning the drawable id, name and id given to
 * the constructor; only the id can be replaced later, through setId.
 */
package com.chinamobile.storealliance.model;

import com.chinamobile.storealliance.adapter.IconListAdapter;

public class Category implements IconListAdapter.IconItem {
	private int drawIcon;
	private String name;
	private String id;
	
	public Category(String id, int drawIcon, String name) {
		super();
		this.id = id;
		this.drawIcon = drawIcon;
		this.name = name;
	}

	@Override
	public int getDrawable() {
		return drawIcon;
	}

	@Override
	public String getText() {
		return name;
	}

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
