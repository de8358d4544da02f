/*
 * Public-field record of a nearby item's id, name, count text and two image references.
 */
package com.chinamobile.storealliance.model;

public class NearItem
{
	public String id;
	public String img;
	public String cnt;
	public String name;
	public int imgRes;
}
