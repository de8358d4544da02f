/*
 * Holds reply messages, a flag, and the seats as nested MovieSeat lists.
 */
package com.chinamobile.storealliance.model;

import java.util.ArrayList;

public class MovieSeatInfo {

    public String msg;
    public String flag;
    public String dsMsg;
    public ArrayList<ArrayList<MovieSeat>> hallAllSeatsDatas;
}
