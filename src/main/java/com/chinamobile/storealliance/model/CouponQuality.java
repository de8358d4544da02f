package com.chinamobile.storealliance.model;

/**
 * 优惠券资源品质实体
 */
public class CouponQuality {
    // 异网商品id,商品转移到数据库中，保证和第三方信息相对应
    public String id;
    // 申请日期
    public String updateTime;
    // 申请链接
    public String url;
}
