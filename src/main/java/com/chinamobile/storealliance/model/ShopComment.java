/*
 * Public-field record of one shop comment: author, time, content, source and sub-scores, all kept
 * as strings.
 */
package com.chinamobile.storealliance.model;

public class ShopComment
{
	public String userId;
	public String userPhoto;
	public String userName;
	public String updateTime;
	/**
	 * 评论内容
	 */
	public String cont;
	/**
	 * 评论来源
	 */
	public String source;
	public String kw;
	/** 服务 **/
	public String fw;
	/** 环境 **/
	public String hj;
	public String level;
	public String grade;
	public String terminalId;
}
