/*
 * Holds the claim result code and description in static fields shared across the process.
 */
package com.chinamobile.storealliance.model;

public class CheckInClaimPrize {
    // 领奖结果编码
    public static String ClaimResultCode;
    // 领奖结果描述
    public static String ClaimResultDescription;
}
