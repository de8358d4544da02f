/*
 * Public-field entry for a recommended app: an int image reference, title, content text and URL.
 */
package com.chinamobile.storealliance.model;

public class RecommendApp
{
	public int imgRes;
	public String title;
	public String content;
	public String url;
}
