/*
 * Three callbacks with no arguments, named show, loading and hide.
 */
package com.chinamobile.storealliance.task;

public interface ScrollViewListener {
	
	public void show();
	
	public void loading();
	
	public void hide();
}
