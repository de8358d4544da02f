package com.chinamobile.storealliance.model;

/**
 * content 咨询内容 reply_content 回复内容 reply_time 回复时间 id 商品id time
 * 提问时间 name 用户名
 * 
 */
public class B2CConsult {
	/**
	 * Consultation entry. The reply fields may be empty when there is no reply yet.
	 */
	public String content;
	public String reply_content;
	public String reply_time;
	public String id;
	public String time;
	public String name;
}
