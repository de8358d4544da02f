package com.chinamobile.storealliance.model;

/**
 * 剩余时间模型。
 */
public class LeftTime {
    /** 小时。 */
    public int hour;

    /** 分钟。 */
    public int minute;

    /** 秒。 */
    public int second;
}
