/*
 * Plain holder for a recommended group-buy entry: an image, a title and a tuanId, all Strings; it
 * does not implement Serializable.
 */
package com.chinamobile.storealliance.model;

public class TuanTuiJian {

    public String wap_image;
    public String wap_title;
    public String tuanId;
}
