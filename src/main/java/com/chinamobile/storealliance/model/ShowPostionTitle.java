/*
 * Callback type whose implementer updates a title for the given int postion.
 */
package com.chinamobile.storealliance.model;

public interface ShowPostionTitle
{
    public void setPostionTitle(int postion);
}
