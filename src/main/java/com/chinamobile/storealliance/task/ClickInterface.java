/*
 * Single-method callback, clickInterface, taking no arguments and returning nothing.
 */
package com.chinamobile.storealliance.task;

public interface ClickInterface {
	void clickInterface();
}
