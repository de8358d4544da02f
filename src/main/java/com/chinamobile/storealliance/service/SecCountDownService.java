/*
 * A started, unbound service that runs a one-second tick on the main thread's Handler and sends
 * one broadcast per tick.
 */
package com.chinamobile.storealliance.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

/**
 * 抢购倒计时: broadcasts "sec.push" once a second while it runs; each receiver takes a second off its own
 * count-down.
 */
public class SecCountDownService extends Service {

	private final Handler mHandler = new Handler();
	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			sendBroadcast(new Intent("sec.push"));
			mHandler.postDelayed(this, 1000);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Removing any pending tick first means a repeated start restarts the rhythm instead of
		// adding a second ticker that would double the rate.
		mHandler.removeCallbacks(mTick);
		mHandler.postDelayed(mTick, 1000);
		// If the system kills the service it is not restarted, and ticks stop until the next
		// start.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		mHandler.removeCallbacks(mTick);
		super.onDestroy();
	}
}
