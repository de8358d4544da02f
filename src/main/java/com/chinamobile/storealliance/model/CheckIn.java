package com.chinamobile.storealliance.model;

/**
 * 签到数据结构
 */
public class CheckIn {
    // 表示’1’-成功签到,’2’-重新签到
    public static String checkInResult;
    // 表示可用的序号如果序号为1则表示当天不能签到,连续登录的次数,即可以领取礼品的资格
    public static String claimableSequence;
    // 表示连续签到的天数。
    public static String consecutiveDays;
}
