/*
 * Serializable holder of a ridesite, its code, and the begin and end selldate strings.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;

public class StartStation implements Serializable
{

    public String ridesite;
    public String ridesite_code;
    public String selldate_begin;
    public String selldate_end;
    

}
