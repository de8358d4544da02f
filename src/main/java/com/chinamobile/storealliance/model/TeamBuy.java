package com.chinamobile.storealliance.model;

import java.io.Serializable;

public class TeamBuy implements Serializable
{
    /**
     * list_index is expected to run from 0 to list_nums-1, but nothing enforces that range.
     */
    public int list_index;// 本商品在列表中的索引
    public int list_nums;// 和本商品同一列表中的商品总条数

    public String tuan_id;// 商品团购当前活动id
    public String tuan_title;// 商品的名称
    public String tuan_summary;// 商品的描述
    public String tuan_img;// 商品的图片url
    public String tuan_url;// 商品跳转页
    public String shop_id;// 商品所在商户ID
    public String shop_address;// 商品所在商户地址
    public String now_price;// 商品团购价钱
    public String cost_save;// 商品节约信息
    public String now_sales;// 当前购买人数
    public String mini_sales;// 最小购买人数（开团的团员个数）
    /**
     * Each of these three flags means "allowed" only when it is the string "2". Any other value,
     * including null, means not allowed.
     */
    public String web_able_flag;// 标识商品能否折扣营销 可用标识：2
    public String sms_buy_flag;// 标识商品能否SMS购买 可用标识：2
    public String score_able_flag;// 标识商品能否积分购买 可用标识：2
    public String market_price;// 商品市场价钱
    public String discount;// 商品相对市场价的折扣信息
    public String left_time;// 团购活动剩余时间
    /**
     * Latitude and longitude are kept as Strings. The dim field holds latitude, not a dimension.
     */
    public String google_map_dim;// 商品所在商户的的谷歌地图的维度
    public String google_map_long;// 商品所在商户的的谷歌地图的经度
}
