/*
 * Countdown timer built from minutes plus an optional seconds value; only the first extra argument
 * is read. Each Counter call removes one second and returns false once both values are zero.
 */
package com.chinamobile.storealliance.model;

public class MyTimer {
	private int seconds;
	private int minute;

	public MyTimer(int minute, int... args) {
		seconds = 0;
		this.minute = minute;
		if (args.length > 0) {
			this.seconds = args[0];
		}
	}

	/**
	 * 
	 * @return true 还有计时，显示计时 false 计时完成，不显示计时
	 */
	public boolean Counter() {
		boolean Hasvalue = false;

		// Borrows a minute when the seconds run out: 1:00 becomes 0:60, then the decrement below
		// leaves 0:59 and the call returns true.
		if (this.seconds == 0 && this.minute > 0) {
			this.seconds = 60;
			this.minute--;
		}

		if (this.seconds > 0) {
			Hasvalue = true;
			this.seconds--;
		}
		return Hasvalue;

	}
}
