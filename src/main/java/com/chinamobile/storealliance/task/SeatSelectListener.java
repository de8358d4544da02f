/*
 * Seat callbacks: one reports an index while moving, the other a chosen SeatInfo with its index.
 */
package com.chinamobile.storealliance.task;

import com.chinamobile.storealliance.model.SeatInfo;

public interface SeatSelectListener {

	public void isMoving(int index);
	
	public void onSelect(SeatInfo seatInfo, int index);
}
