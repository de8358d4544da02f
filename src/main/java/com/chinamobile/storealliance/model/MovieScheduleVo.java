/*
 * Pairs a film id with the list of its MovieSchedule entries.
 */
package com.chinamobile.storealliance.model;

import java.util.ArrayList;

public class MovieScheduleVo {

    public long filmId;
    public ArrayList<MovieSchedule> simpleScheduleVo;

}
