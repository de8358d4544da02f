package com.chinamobile.storealliance.model;

/**
 * 邀请联系人列表Model
 */
public class ContactInfo {
    /** 姓名 */
    public String contactName;
    /** 电话 **/
    public String userNumber;
}
