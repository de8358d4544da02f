/*
 * Each connect call runs on its own thread, and the listener's callbacks arrive on that thread,
 * not the main one. The lock and condition are shared with the caller, which is how a connected
 * flag set from outside reaches the waiting thread.
 */
package com.chinamobile.storealliance.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

/**
 * 连接wifi: adds the network's configuration to WifiManager and enables it on a worker thread, then waits
 * (at most 15 s) on the caller's Condition until the caller's supplicant receiver calls setIsConnected(true),
 * and reports the outcome to the listener.
 */
public class WifiConnector {

	private static final String TAG = "WifiConnector";
	private static final long WAIT_SECONDS = 15;

	public enum SecurityMode {
		OPEN, WEP, WPA2
	}

	public interface WifiConnectListener {
		void OnWifiConnectCompleted(boolean isConnected);

		void setNetId(int id);
	}

	private final WifiConnectListener mListener;
	private final WifiManager mWifiManager;
	private final Lock mLock;
	private final Condition mCondition;
	private volatile boolean mIsConnected;

	public WifiConnector(Context context, WifiConnectListener listener, WifiManager wifiManager, Lock lock,
			Condition condition) {
		mListener = listener;
		mWifiManager = wifiManager;
		mLock = lock;
		mCondition = condition;
	}

	public void setIsConnected(boolean isConnected) {
		mIsConnected = isConnected;
	}

	public void connect(final String ssid, final String password, final SecurityMode mode) {
		new Thread() {
			@Override
			public void run() {
				// OnWifiConnectCompleted runs on this worker thread, so a listener that updates
				// views has to post to the main thread.
				mListener.OnWifiConnectCompleted(doConnect(ssid, password, mode));
			}
		}.start();
	}

	private boolean doConnect(String ssid, String password, SecurityMode mode) {
		if (!mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(true);
		}
		WifiConfiguration config = new WifiConfiguration();
		// The platform expects the SSID of a named network in double quotes.
		config.SSID = "\"" + ssid + "\"";
		if (mode == SecurityMode.OPEN) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else if (mode == SecurityMode.WEP) {
			// Quoting marks the WEP key, and the PSK below, as ASCII passphrases rather than hex.
			config.wepKeys[0] = "\"" + password + "\"";
			config.wepTxKeyIndex = 0;
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
		} else {
			config.preSharedKey = "\"" + password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		}
		int netId = mWifiManager.addNetwork(config);
		// A negative id means the platform refused the configuration; the listener still gets
		// false, but setNetId is never called.
		if (netId < 0) {
			return false;
		}
		// The flag is reset before waiting, so a true left over from an earlier attempt cannot end
		// the wait at once; setNetId comes first so the caller holds the id before the network is
		// enabled.
		mIsConnected = false;
		mListener.setNetId(netId);
		mLock.lock();
		try {
			if (!mWifiManager.enableNetwork(netId, true)) {
				return false;
			}
			long left = TimeUnit.SECONDS.toNanos(WAIT_SECONDS);
			// The loop rechecks the flag after every wake-up and carries the remaining time, so
			// spurious wake-ups never stretch the total past 15 s. The caller must set the flag
			// and signal the condition while holding the same lock; otherwise the result is seen
			// only after the full 15 s.
			while (!mIsConnected && left > 0) {
				left = mCondition.awaitNanos(left);
			}
		} catch (InterruptedException e) {
			LogUtil.w(TAG, e.toString());
		} finally {
			mLock.unlock();
		}
		return mIsConnected;
	}
}
