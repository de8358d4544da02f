/*
 * Plain holder for one user comment. Every field is a public String, including hj, fw and kw, and
 * the class is not Serializable.
 */
package com.chinamobile.storealliance.model;

public class UserComment {
    public String ShopName;
    public String updateTime;
    public String hj;
    public String fw;
    public String kw;
    public String grade;
    public String level;
    public String shopId;
    public String cont;
    public String ShopImage;
}
