/*
 * Holds the logged-in user's profile, balances and device identifiers in static fields shared
 * across the app. Helpers map the numeric brand and the memberType code to display text and to
 * membership checks. clear resets the user fields on logout and leaves device fields such as IMEI,
 * IMSI and CHANNEL untouched. The user center title bar reads isLogon directly to decide whether
 * to show its login or logout control.
 */
package com.chinamobile.storealliance.model;

import com.chinamobile.storealliance.utils.GetUserInfoUtil;

/**
 * 用户信息静态类
 */
public class AccountInfo
{
    /** 是否已经登录*/
    public static boolean isLogon = false;

    /** 终端标识*/
    @SuppressWarnings("unused")
    public static String terminalId;

    /** 用户id*/
    public static String userId;
    
    /** 快捷通id*/
    public static String mallUserId;

    /** 用户名*/
    public static String userName;

    /** 用户等级*/
    @SuppressWarnings("unused")
    public static String userLevel;

    /** 会员类型*/
    public static String memberType;

    /** 用户积分*/
    public static String score;

    /** 用户头像*/
    public static String userPhoto;

    /** 用户sid*/
    public static String sid;

    /** 用户uid*/
    public static String uid;

    /** ssotoken*/
    public static String ssoToken;

    /** 团购信息*/
    public static String tuanNum;

    /** 惠信息*/
    public static String huiNum;

    /** 点评信息*/
    public static String commentNum;

    /** checkin*/
    public static String checkinNum;

    /** 收藏*/
    public static String collectNum;

    /** 卡券*/
    public static String voucherNum;

    /** 邮箱*/
    public static String email;

    /** 所在地区号*/
    public static String areaCode;

    /** 卡券余额*/
    public static double ticket = -9999;

    /** mo+余额*/
    public static double money =-9999;

    /** 用户积分，账户积分*/
    public static int mScore =-9999;

    /** mo+账户余额*/
    public static double fee = -9999;

    /** 充值钱包总资金*/
    public static double ll_m = -9999;

    /** 当月流量费*/
    public static double totalFlow = -9999;

    /** 已用流量*/
    public static double usedFlow = -9999;

    /** GPRS流量*/
    public static double flowGPRS = -9999;

    /** 支付功能钱包余额*/
    public static double payFee = -9999;

    /** 额度提醒*/
    public static double limitFee = -9999;

    /** 可用额度*/
    public static double useFee = -9999;

    /** 是否支持非现金支付*/
    public static boolean supportNonCashPayment = true;

    /** 用户类型*/
    public static int type;
    
    /**
     * Brand code mapped to a name by getBrand; clear sets it to 0.
     */
    public static int brand;

    /** 是否是会员 */
    public static boolean isVip;
    
    /** 是否是江西省账号 */
    public static boolean isJiangXi = false;
    
    /** 设备的IMEI */
    public static String IMEI = "";
    
    /** 设备的IMSI_CODE */
    public static String IMSI = "";
    
    /** 设备的CHANNEL_CODE */
    public static String CHANNEL = "";
    
    /** 设备的AREA_CODE */
    public static String AREA_CODE = "";
    
    /** 设备的TOKEN */
    public static String TOKEN = "0";
    
    /**是否允许使用金币*/
    public static boolean ALLOW_COIN = true;
    
    /**设备的OPERATOR_CODE*/
    public static String OPERATOR_CODE = "";

    /**
     * 获取已办理的品牌
     */
    public static String getBrand()
    {
        String brandName;
        // Codes 1 to 15 and 99 have names; any other value, including the 0 set by clear, yields
        // the failure text.
        switch (brand)
        {
        case 1:
            brandName = "全球通";
            break;
        case 2:
            brandName = "金卡快捷通";
            break;
        case 3:
            brandName = "快捷通";
            break;
        case 4:
            brandName = "随e卡";
            break;
        case 5:
            brandName = "神州行大众卡";
            break;
        case 6:
            brandName = "动感地带";
            break;
        case 7:
            brandName = "神州行金卡";
            break;
        case 8:
            brandName = "神州行新春卡";
            break;
        case 9:
            brandName = "神州行长途卡";
            break;
        case 10:
            brandName = "神州行家园卡";
            break;
        case 11:
            brandName = "动感地带2";
            break;
        case 12:
            brandName = "神州行标准库";
            break;
        case 13:
            brandName = "A类行业应用卡";
            break;
        case 14:
            brandName = "B类行业应用卡";
            break;
        case 15:
            brandName = "C类行业应用卡";
            break;
        case 99:
            brandName = "不限品牌";
            break;
        default:
            brandName = "获取品牌信息失败";
            break;
        }
        return brandName;
    }
    
    public static boolean isMember() {
		
    	// Eleven codes are accepted; a null memberType matches none of them, because equals on a
    	// string literal returns false for null.
    	if ("540001".equals(memberType) ||
    			"540002".equals(memberType) ||
    			"540003".equals(memberType) ||
    			"540004".equals(memberType) ||
    			"540005".equals(memberType) ||
    			"360001".equals(memberType) ||
    			"360002".equals(memberType) ||
    			"700001".equals(memberType) || 
    			"21000397".equals(memberType) || 
    			"21000399".equals(memberType) || 
    			"21000398".equals(memberType)) {
			
			return true;
		} else {
			
			return false;
		}
    	
    }
    
    public static boolean isChargeMember() {
		
    	// These codes are a subset of the isMember codes; 540001, 540005, 700001, 21000397 and
    	// 21000399 count as members but not as charge members.
    	if ("540002".equals(memberType) ||
    			"540003".equals(memberType) ||
    			"540004".equals(memberType) ||
    			"360001".equals(memberType) ||
    			"360002".equals(memberType) || 
    			"21000398".equals(memberType)) {
			
			return true;
		} else {
			
			return false;
		}
    	
    }
    
    public static String getMember() {
		
String member = "";
    	
    	// Codes outside the three groups give an empty string. For example, 21000398 passes
    	// isMember and isChargeMember yet returns "" here, while 540003 returns 包月会员.
    	if ("540001".equals(memberType) ||
    			"540005".equals(memberType) ||
    			"700001".equals(memberType)) {
			
			member = "免费会员";
		} else if ("540002".equals(memberType) ||
    			"540003".equals(memberType) ||
    			"540004".equals(memberType)) {
			
			member = "包月会员";
		} else if ("360001".equals(memberType) ||
    			"360002".equals(memberType)) {
			
			member = "包年会员";
		}
    	
		return member;
    }
    
    public static String getMemberName() {
		
String member = "";
    	
    	// Uses the same grouping as getMember with shorter labels; unknown or null codes return
    	// "".
    	if ("540001".equals(memberType) ||
    			"540005".equals(memberType) ||
    			"700001".equals(memberType)) {
			
			member = "免费";
		} else if ("540002".equals(memberType) ||
    			"540003".equals(memberType) ||
    			"540004".equals(memberType)) {
			
			member = "包月";
		} else if ("360001".equals(memberType) ||
    			"360002".equals(memberType)) {
			
			member = "包年";
		}
    	
		return member;
    }
    
    //退出清空所有信息
    public static void clear(){
    	// Resets the user fields to their load-time values, except that AREA_CODE and
    	// OPERATOR_CODE become null instead of the initial empty string; areaCode, IMEI, IMSI and
    	// CHANNEL are left as they were.
    	isLogon = false;
    	terminalId = null;
    	userId = null;
    	userName = null;
    	userLevel = null;
    	score = null;
    	userPhoto = null;
    	sid = null;
    	uid = null;
    	ssoToken = null;
    	mallUserId = null;
    	tuanNum = null;
    	huiNum = null;
    	commentNum = null;
    	checkinNum = null;
    	collectNum = null;
    	voucherNum = null;
    	email = null;
    	// -9999 matches the initial value, so these amounts read the same after logout as they did
    	// before any login.
    	ticket = -9999;
    	money = -9999;
    	mScore = -9999;
    	fee =  -9999;
    	ll_m =  -9999;
    	totalFlow = -9999;
    	usedFlow = -9999;
    	flowGPRS = -9999;
    	payFee =  -9999;
    	limitFee =  -9999;
    	useFee =  -9999;
    	type = 0;
    	brand = 0;
    	memberType = null;
    	// supportNonCashPayment and ALLOW_COIN go back to true, and TOKEN goes back to "0", which
    	// are their initial values.
    	supportNonCashPayment = true;
    	AREA_CODE = null;
    	TOKEN = "0";
    	isVip = false;
    	isJiangXi = false;
    	// Also clears the object that GetUserInfoUtil.getInstance returns for a null argument.
    	GetUserInfoUtil.getInstance(null).clear();
    	ALLOW_COIN = true;
    	OPERATOR_CODE = null;
    }
}
