/*
 * Serializable voucher detail with public fields only. It mixes prices (doubles), counts (ints),
 * payment-support flags (booleans) and shop data. No field is derived from another, and nothing
 * here enforces the purchase limit described on limitBuy.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;

public class Voucher implements Serializable {

    /**
     * This serialVersionUID equals the one in VoucherNew; the value is checked only per class, so
     * the two do not interfere.
     */
    private static final long serialVersionUID = 3981360557127451743L;

    public String             id;

    public String             name;

    public String             wxts;

    /**
     * mallPrice, marketPrice, redMemberPrice, flashCoinPrice and salesPriceMember are independent
     * doubles that all default to 0.0.
     */
    public double             mallPrice;

    public int                soldCount;

    public String             img;

    public int                commentCount;

    public float              rating;

    public int                space;

    public double             sendFee;

    public String             type;
    
    public String	goodStatus;

    public String             stGoodCode;

    public String             columnCode;

    public int                payType;

    // PaymentCurrency
    public boolean            supportMoney;

    /**
     * supportScroe, supportCoin and the member flags default to false, so a voucher built without
     * filling them reports no support.
     */
    public boolean            supportScroe;

    public boolean            supportCoin;

    public boolean            allowRedMember;

    public boolean            allowMember;

    public double             redMemberPrice;

    public double             coinPoint;

    public double             flashCoinPrice;

    public double             scorePoint;

    /**
     * needSend and sendFee are separate, and sendFee is not zeroed when needSend is false.
     */
    public boolean            needSend;

    public double             marketPrice;

    public String             busiCode;

    public String             merchid;

    // shopSummary
    public String             shopName;

    public String             shopLocation;

    // shopInfo
    public String             shopId;

    public double             mallScore;

    public int                tuijian;

    public boolean            isSigned;

    /**
     * The int defaults to 0 when not filled, and per the stated codes 0 is not the same as "no
     * limit" (-1).
     */
    public int                limitBuy;             // 限购，-1表示不限购，0表示商品已过期设为368，其他表示限购0以上

    /**
     * 会员价；若private bool bySalesPrice;//是否允许会员折扣（false：允许，true：不允许），该字段为true则会员折扣按照会员价销售，
     * 否则按照对应折扣额度的售价销售
     */
    public int                salesScoreMember;

    public double             salesPriceMember;     // 会员售价，若private bool byPrice ;
                                                     // //是否允许红包会员用户使用现金购买(false：不允许，true:允许)

}
