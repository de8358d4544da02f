/*
 * Counts down HH:MM:SS one step per second on the service's Handler, broadcasting each step as an
 * Intent whose action is the "type" extra it was started with. Hours, minutes and seconds are each
 * kept as a tens digit in the One field and a units digit in the Two field. Each broadcast holds
 * only the changed digits, and when all reach zero an "Over" broadcast is sent and the service
 * stops itself.
 */
package com.chinamobile.storealliance.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

public class IndexCountDownService extends Service {

	private Intent mIntent;
	private int secOne, secTwo;
	private int minOne, minTwo;
	private int hourOne, hourTwo;
	/**
	 * Message 99 is the tick; each tick that does not finish the countdown queues the next one a
	 * second later.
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
			// Absent digit extras read as 0, so starting with none of them ends the countdown on
			// the first tick.
			secOne = intent.getIntExtra("secOne", 0);
			secTwo = intent.getIntExtra("secTwo", 0);
			minOne = intent.getIntExtra("minOne", 0);
			minTwo = intent.getIntExtra("minTwo", 0);
			hourOne = intent.getIntExtra("hourOne", 0);
			hourTwo = intent.getIntExtra("hourTwo", 0);
			// Every start replaces any pending tick with a single new one-second chain.
			myHandler.removeMessages(99);
			myHandler.sendEmptyMessageDelayed(99, 1000);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * A -1 argument marks an unchanged digit that is omitted; the previous digit extras are
	 * cleared first because mIntent is reused for every step.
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
		// Decrements the lowest non-zero digit and resets each digit below it to 5 or 9. Example:
		// 01:00:00 becomes 00:59:59, broadcasting every digit because hourOne changed.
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
		// Removes a queued tick so nothing is broadcast after the service is destroyed.
		myHandler.removeMessages(99);
	}
}
