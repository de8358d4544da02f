package com.chinamobile.storealliance.model;

/**
 * Public-field holder for one user's id, name, terminalid and photo.
 */
public class ShopLandlord
{
    public String userid;
    public String username;
    public String terminalid;
    public String user_photo;
}
