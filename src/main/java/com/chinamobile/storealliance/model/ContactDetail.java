/*
 * Serializable contact name and phone, with an integer state.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;

public class ContactDetail implements Serializable {

    public String name;
    public String phone;
    public int state;

}
