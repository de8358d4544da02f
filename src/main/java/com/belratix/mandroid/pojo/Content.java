/*
 * Holds one content item: id, title, score, count, extra data, thumbnail, uri and item text. The
 * constructor sets every value and the getters read them. There are no setters, but the fields are
 * protected, so subclasses can change them.
 */
package com.belratix.mandroid.pojo;

public class Content
{
	protected String itemid;
	protected String title;
	protected float score;
	protected int num;
	protected String extra_data;
	protected String thumb;
	protected String uri;
	protected String item;

	/**
	 * Each argument is stored unchanged, with no null checks.
	 */
	public Content(String itemid, String title, float score, int num, String extra_data, String thumb, String uri, String item)
	{
		super();
		this.itemid = itemid;
		this.title = title;
		this.score = score;
		this.num = num;
		this.extra_data = extra_data;
		this.thumb = thumb;
		this.uri = uri;
		this.item = item;
	}

	public String getItemid()
	{
		return itemid;
	}

	public String getTitle()
	{
		return title;
	}

	public float getScore()
	{
		return score;
	}

	public int getNum()
	{
		return num;
	}

	public String getExtra_data()
	{
		return extra_data;
	}

	public String getThumb()
	{
		return thumb;
	}

	public String getUri()
	{
		return uri;
	}

	public String getItem()
	{
		return item;
	}
}
