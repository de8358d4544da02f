/*
 * Constants for the recommendation ad API: the event names logged for ad clicks, displays and
 * receipts, and the error codes passed to failure callbacks.
 */
package com.belratix.mandroid.recommend;

/** 
 * 廣告API 常量參數
 */
public final class RecomConst
{
    /**
     * 廣告獲取 EventName
     *
     */
    private static final String EVN_R_PREF ="_event_r_";
    /**
     * Each event name is the shared prefix plus a suffix, so the click event is "_event_r_clk".
     */
    public static final String EVN_R_CLK =EVN_R_PREF+"clk";
    public static final String EVN_R_DISP =EVN_R_PREF+"disp";
    public static final String EVN_R_RECIEVED=EVN_R_PREF+"rcv";



    public enum ErrorCode
    {
        /**
         * Each code pairs a Chinese label with a number: a network failure is 1 and no ad returned
         * is 2.
         */
        REQ_AD_NETERR("请求广告网络错误",1), REQ_AD_EMPTYERR("无广告",2);


        private String name;
        private int index;

        private ErrorCode(String name, int index)
        {
            this.setName(name);
            this.setIndex(index);
        }

        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public int getIndex()
        {
            return index;
        }

        public void setIndex(int index)
        {
            this.index = index;
        }
    }
    public RecomConst()
    {
    }
}
