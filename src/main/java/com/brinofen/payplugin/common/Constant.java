/*
 * Holds shared codes: Alipay result codes, order states, payment kinds, item categories, user
 * types, cash channel tags and pay states.
 */
package com.brinofen.payplugin.common;

public class Constant {
    //支付宝返回码
    public static final int ALIPAY_OK = 9000;
    public static final int ALIPAY_PAYING = 8000;
    public static final int ALIPAY_CANCEL = 6002;
    
    //订单状态
    public static final int OS_NEW = 0;
    public static final int OS_OK = 1;
    public static final int OS_FAIL = 2;    
    public static final int OS_UNKNOWN = 3;//非正常状态，如网络超时等导致的，需要走查询交易接口查询
    
    //支付方式
    public static final String PAY_CASH = "1";//现金支付
    /**
     * Payment kinds are stored as strings "1" to "3", so they must be matched with equals rather
     * than as numbers.
     */
    public static final String PAY_NOCASH = "2";//豆支付
    public static final String PAY_MIX = "3";//豆和现金支付
    
    //物品分类
    public static final String AT_HB = "4";//话费
    public static final String AT_SCB = "2";//商城币
    public static final String AT_DZQ = "5";//代支券
    public static final String AT_HF = "8";//惠付
    
    //用户类型
    public static final String UT_YWPT = "1";//业务平台用户
    public static final String UT_SJYH = "2";//省级用户
    public static final String UT_HLWYH = "3";//互联网用户
    
    //现金支付方式
    public static final String CASH_ALIPY = "ALI";    //支付宝
    /**
     * CASH_ALIPY5 differs from CASH_ALIPY only by its trailing 5, so channel tags must be compared
     * whole, never by prefix.
     */
    public static final String CASH_ALIPY5 = "ALI5";  //快捷支付
    public static final String CASH_MOBILE_PAY="CMP5"; //移动支付
    
    public static final String MOBILE_PAY_OK = "SUCCESS";
    
    /**
     * PS_SUCCESS and MOBILE_PAY_OK hold the same text, so a pay state and a mobile pay result
     * compare equal as strings.
     */
    public static final String PS_PAYLG = "PAYLG";
    public static final String PS_PAYING = "PAYING";
    public static final String PS_SUCCESS = "SUCCESS";
    public static final String PS_FAILED = "FAILED";    
}
