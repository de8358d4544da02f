/*
 * Holds one screening schedule entry as public fields: agent and local ids, the hall, the date and
 * time, prices and names.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;

public class MovieSchedule implements Serializable {
	private static final long serialVersionUID = 1L;
	public String agentId;
	public String agentListId;	
	public String saleType;
	public String version;
	/**
	 * filmId and cinemaId are boxed Longs and may be null; every other field, prices included, is
	 * a String.
	 */
	public Long filmId;
	public String agentFilmId;
	public Long cinemaId;
	public String agentCinemaId;
	public String closeTime;
	public String hallId;
	public String hallName;
	public String listDate;
	public String listTime;
	public String listStatus;
	public String type;
	public String priceMarket;
	public String priceSale;
	public String pricePay;
	public String remark;	
	public String lang;
	public String source;
	public String storeId;
	public String filmName;
	public String cinemaName;
}
