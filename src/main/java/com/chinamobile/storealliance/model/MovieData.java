package com.chinamobile.storealliance.model;

import java.io.Serializable;

/**
 * Serializable film record with public fields, all strings except type and filmId.
 */
public class MovieData implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Only 0 (now showing) and 1 (coming soon) are documented here.
	 */
	public int type;	//0:现在热映；1：即将上映；
	public long filmId; //影片id
	public String filmName; //影片名称
	public String duration; //时长
	public String filmType; //影片类型
	public String score; //影片评分
	public String region; //上映地区
	public String direct; //导演
	public String actor;  //	演员
	public String filmLogo; //影片海报
	public String showTime;
	
}
