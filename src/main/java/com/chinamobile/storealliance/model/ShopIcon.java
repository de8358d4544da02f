/*
 * Pairs an int value res with a text label txt.
 */
package com.chinamobile.storealliance.model;

public class ShopIcon
{
    public int res;
    public String txt;
}
