/*
 * Wraps a list of MovieExchange items; the list is null until it is assigned.
 */
package com.chinamobile.storealliance.model;

import java.util.ArrayList;

/**
 * Description 电影兑换券实体类
 * 
 */
public class MovieExchangeInfo {
	
	public ArrayList<MovieExchange> datas;
    
}
