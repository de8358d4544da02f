/*
 * Plain holder for one coupon owned by the user. Every field is a public String, even the discount
 * and leftover count.
 */
package com.chinamobile.storealliance.model;

public class UserCoupon {

    public String CouponId;
    public String CouponName;
    public String CouponUpdateTime;
    public String CouponEndTime;
    public String CouponDiscount;
    public String CouponImage;
    public String CouponLeaveCnt;
}
