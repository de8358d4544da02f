/*
 * Public strings: one hot tag, then two tag-title-time entries.
 */
package com.chinamobile.storealliance.model;

public class HotModel {
    public String tag_hot;
    public String tag1;
    public String title1;
    public String time1;
    public String tag2;
    public String title2;
    public String time2;
}
