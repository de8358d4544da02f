/*
 * Public mutable strings: an id plus start and end station, code and location.
 */
package com.chinamobile.storealliance.model;

/** 
 * 剩余车票查询实体类
 */
public class HistoryTicket {
	public String id;
	public String start_sta;
	public String end_sta;
	public String start_sta_code;
	public String end_sta_code;
	public String end_loc;
	public String start_loc;

}
