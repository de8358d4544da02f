/*
 * Holds the settings of one countdown entry as plain strings, filled through its setters and read
 * back through its getters with no parsing, defaults or checks, so any field never set stays null.
 * It implements Serializable, so a whole instance can be written out and read back.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;

public class IndexCountDownModel implements Serializable {
    private static final long serialVersionUID = -3518995586811710641L;

    private String endTime;//         (截止日期)
    private String isToday;//         (是否当天结束)
    /**
     * Kept as raw text like the others; nothing here turns it into a time or compares it with
     * endTime.
     */
    private String panicTime;
    private String type;//         (秒杀活动类型)
    private String isShow;//         (是否显示)
    private String urlImg;//        (日期图片地址)
    /**
     * Stored and returned unchanged, with no link to panicTime or endTime enforced.
     */
    private String countTime;

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getIsToday() {
        return isToday;
    }

    public void setIsToday(String isToday) {
        this.isToday = isToday;
    }

    public String getPanicTime() {
        return panicTime;
    }

    public void setPanicTime(String panicTime) {
        this.panicTime = panicTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public String getUrlImg() {
        return urlImg;
    }

    public void setUrlImg(String urlImg) {
        this.urlImg = urlImg;
    }

    public String getCountTime() {
        return countTime;
    }

    public void setCountTime(String countTime) {
        this.countTime = countTime;
    }
    
    
}
