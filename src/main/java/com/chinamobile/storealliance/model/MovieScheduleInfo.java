/*
 * Groups a film's schedules, a cinema-film value and a local date string.
 */
package com.chinamobile.storealliance.model;

public class MovieScheduleInfo {

    public MovieScheduleVo simpleSchedulesVo;
    public CinemaMovie simpleCinemaFilmVo; 
    public String localDate;
   
}
