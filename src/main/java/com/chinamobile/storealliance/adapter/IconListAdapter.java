/*
 * Declares IconItem, the drawable, text and id that a row with an icon needs.
 */
package com.chinamobile.storealliance.adapter;

/**
 * What a list row with an icon shows: the icon, its text and the id it stands for.
 */
public class IconListAdapter {

	public interface IconItem {
		int getDrawable();

		String getText();

		String getId();
	}
}
