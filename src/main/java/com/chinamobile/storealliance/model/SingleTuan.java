/*
 * Public string fields describing one group-buy item, plus tuan_id and left_time.
 */
package com.chinamobile.storealliance.model;

public class SingleTuan 
{
	public String image;// 商品图片url
	public String title;// 商品标题
	public String detail;// 商品详情
	public String teamPrice;// 团购价格
	public String product;// 商品网址
	public String tuan_id;
	public String left_time;
}
