/*
 * Plain data holder for one recommendation entry, filled field by field by RecomHelper and
 * RecomHelperV2 from one JSON object of a server or cached response. It has no logic of its own:
 * every getter returns what its setter last stored.
 */
package com.belratix.mandroid.recommend.pojo;

public class Recom {
	/**
	 * After parsing, the string fields hold "" rather than null when the JSON key is absent,
	 * because the helpers read them with optString, and the int fields hold 0.
	 */
	private String imageurl;
	private int num;
	private String title;
	private int height;
	private int width;
	private int score;
	private int ds_id;
	private int m_id;
	private int m_type;
	private String url;
	private String rawurl;
	private String flashurl;
	private String itemid;

	/**
	 * Until a setter is called, the string fields are null and the int fields are 0.
	 */
	public Recom() {
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getFlashurl() {
		return flashurl;
	}

	public void setFlashurl(String flashurl) {
		this.flashurl = flashurl;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getDs_id() {
		return ds_id;
	}

	public void setDs_id(int ds_id) {
		this.ds_id = ds_id;
	}

	public int getM_id() {
		return m_id;
	}

	public void setM_id(int m_id) {
		this.m_id = m_id;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getRawurl() {
		return rawurl;
	}

	public void setRawurl(String rawurl) {
		this.rawurl = rawurl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getM_type() {
		return m_type;
	}

	public void setM_type(int m_type) {
		this.m_type = m_type;
	}

	public String getItemid() {
		return itemid;
	}

	public void setItemid(String itemid) {
		this.itemid = itemid;
	}
}
