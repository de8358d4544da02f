/*
 * Runs an HH:MM:SS countdown one step per second on the service's Handler and broadcasts each step
 * as an Intent whose action is the caller's "type" extra. Each hour, minute and second value is
 * held as a tens digit in the One field and a units digit in the Two field. A broadcast carries
 * only the digits that changed, and a final broadcast with extra "Over" precedes the service
 * stopping itself.
 */
package com.chinamobile.storealliance.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

public class CountDownService extends Service {

	private Intent mIntent;
	private int secOne, secTwo;
	private int minOne, minTwo;
	private int hourOne, hourTwo;
	/**
	 * Message 99 is the one-second tick; every tick that does not end the countdown schedules the
	 * next one.
	 */
	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 99) {
				doShow();
			}
		}

	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		if (intent != null) {
			String type = intent.getStringExtra("type") ;
			mIntent = new Intent(type);
			// Missing digit extras default to 0; with all six missing, the first tick ends the
			// countdown at once.
			secOne = intent.getIntExtra("secOne", 0);
			secTwo = intent.getIntExtra("secTwo", 0);
			minOne = intent.getIntExtra("minOne", 0);
			minTwo = intent.getIntExtra("minTwo", 0);
			hourOne = intent.getIntExtra("hourOne", 0);
			hourTwo = intent.getIntExtra("hourTwo", 0);
			// Each start replaces any pending tick, so only one tick chain runs.
			myHandler.removeMessages(99);
			myHandler.sendEmptyMessageDelayed(99, 1000);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * A value of -1 means that digit did not change and is left out; the old digit extras are
	 * removed first so the reused mIntent carries only this step's changes.
	 */
	private void sendBroadCast(int hourOne, int hourTwo, int minOne,
			int minTwo, int secOne, int secTwo) {
		mIntent.removeExtra("hourOne");
		mIntent.removeExtra("hourTwo");
		mIntent.removeExtra("minOne");
		mIntent.removeExtra("minTwo");
		mIntent.removeExtra("secOne");
		mIntent.removeExtra("secTwo");

		if (hourOne != -1) {
			mIntent.putExtra("hourOne", hourOne);
		}
		if (hourTwo != -1) {
			mIntent.putExtra("hourTwo", hourTwo);
		}

		if (minOne != -1) {
			mIntent.putExtra("minOne", minOne);
		}
		if (minTwo != -1) {
			mIntent.putExtra("minTwo", minTwo);
		}

		if (secOne != -1) {
			mIntent.putExtra("secOne", secOne);
		}
		if (secTwo != -1) {
			mIntent.putExtra("secTwo", secTwo);
		}

		sendBroadcast(mIntent);
		myHandler.sendEmptyMessageDelayed(99, 1000);

	}

	private void doShow() {
		// Borrows from the lowest non-zero digit and resets every digit below it to 5 or 9.
		// Example: 00:01:00 becomes 00:00:59, broadcasting only minTwo 0, secOne 5 and secTwo 9.
		if (secTwo == 0) {
			if (secOne == 0) {
				if (minTwo == 0) {
					if (minOne == 0) {
						if (hourTwo == 0) {
							if (hourOne == 0) {// 倒计时结束
								mIntent.putExtra("Over", "Over");
								sendBroadcast(mIntent);
								stopSelf();
							} else {
								hourOne--;
								hourTwo = 9;
								minOne = 5;
								minTwo = 9;
								secOne = 5;
								secTwo = 9;
								sendBroadCast(hourOne, hourTwo, minOne, minTwo,
										secOne, secTwo);
							}
						} else {
							hourTwo--;
							minOne = 5;
							minTwo = 9;
							secOne = 5;
							secTwo = 9;
							sendBroadCast(-1, hourTwo, minOne, minTwo, secOne,
									secTwo);
						}
					} else {
						minOne--;
						minTwo = 9;
						secOne = 5;
						secTwo = 9;
						sendBroadCast(-1, -1, minOne, minTwo, secOne, secTwo);
					}
				} else {
					minTwo--;
					secOne = 5;
					secTwo = 9;
					sendBroadCast(-1, -1, -1, minTwo, secOne, secTwo);
				}
			} else {
				secOne--;
				secTwo = 9;
				sendBroadCast(-1, -1, -1, -1, secOne, secTwo);
			}
		} else {
			secTwo--;
			sendBroadCast(-1, -1, -1, -1, -1, secTwo);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops a pending tick so no broadcast follows destruction.
		myHandler.removeMessages(99);
	}
}
