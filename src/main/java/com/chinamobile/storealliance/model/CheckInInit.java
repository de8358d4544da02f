/*
 * Keeps check-in initialisation state in static String fields. One set of values is shared by the
 * whole process, and each write replaces the previous one.
 */
package com.chinamobile.storealliance.model;

public class CheckInInit {
    // 1：可签到，2：已签到 
    public static String isCheckedIn;
    // 是否会员
    public static String isMembership;
    // 1:基本属性不完善，2:开通会员但密码未设置,3:密码设置但密码过期。4:活动暂停/没签到机会
    public static String isValid;
    // 已经签到的日期
    public static String checkedinDate;
    /*
     * 最新可以申领的序号，意味着用户可以领到连续签到的礼物。1表示序号从1开始是申领，2表示序号从2开始是申领。。。
     */
    public static String claimableSequence;
    // 当前连续签到天数。
    public static String consecutiveDays;
    // 值为0表示用户没有可领的签到礼品,N表示今日有多少条奖品可领
    public static String claimedSequence;

    /**
     * 签到活动开启日期
     */
    public static String activityDate = "";
    /**
     * This field, the following fields and activityDate start as empty strings; the earlier fields
     * start as null.
     */
    public static String checkedInMsg = "";

    public static String currentDate = "";

    // 1:第一次补偿\2:表示第一次补偿参数符合设定
    // 3:第二次补偿\4:表示第二次补偿参数符合设定
    // 5:第三次补偿\6:表示第三次补偿参数符合设定
    public static String single = "";
    // 0:表示无幸运\1:表示可以获得幸运
    public static String isOpen = "";
    // isOpen、single为字符串类型
    public static String collection = "";
}
