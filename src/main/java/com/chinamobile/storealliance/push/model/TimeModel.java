/*
 * Mutable holder for an hour and a minute as public ints.
 */
package com.chinamobile.storealliance.push.model;

public class TimeModel {
	public int hour;
	public int minute;
}
