/*
 * Response holding MovieScheduleInfo entries with msg and flag; toString prints all three, using
 * the list's own toString for datas.
 */
package com.chinamobile.storealliance.model;

import java.util.ArrayList;

public class CinemaMovieInfo {
	public ArrayList<MovieScheduleInfo> datas;

	public String msg;
	public String flag;

	@Override
	public String toString() {
		return "CinemaMovieInfo [datas=" + datas + ", msg=" + msg + ", flag="
				+ flag + "]";
	}
	
}
