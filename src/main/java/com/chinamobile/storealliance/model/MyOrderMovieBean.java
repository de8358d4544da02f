/*
 * Adds movie-specific display fields to an order-list entry: film name, time, screening and a
 * hasSeat flag. Serialization and every common order field come from MyOrderBean.
 */
package com.chinamobile.storealliance.model;

public class MyOrderMovieBean extends MyOrderBean {
	
	private String movieName;
	private String time;
	private String screening;
	private boolean hasSeat;
	
	public String getMovieName() {
		return movieName;
	}
	public void setMovieName(String movieName) {
		this.movieName = movieName;
	}	
	public boolean isHasSeat() {
		return hasSeat;
	}
	public void setHasSeat(boolean hasSeat) {
		this.hasSeat = hasSeat;
	}
	public String getScreening() {
		return screening;
	}
	public void setScreening(String screening) {
		this.screening = screening;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}


}
