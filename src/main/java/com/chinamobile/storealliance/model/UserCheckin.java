/*
 * Plain holder for one user check-in record. Every field is a public String, and the class does
 * not implement Serializable.
 */
package com.chinamobile.storealliance.model;

public class UserCheckin {
    public String ShopName;
    public String CheckinTime;
    public String ShopImage;
    public String shopId;
    public String level;
    public String commentCnt;
    public String grade;
    public String sort;
    public String img;
    public String cont;
}
