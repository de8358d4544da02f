/*
 * Serializable pair of a title and a bigimg string.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;

public class ShopImage implements Serializable
{
    public String title;
    public String bigimg;
}
