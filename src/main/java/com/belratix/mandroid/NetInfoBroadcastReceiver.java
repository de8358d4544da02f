/*
 * Reacts to a connectivity broadcast by checking whether the wifi network is connected. If it is,
 * it starts a new background thread that runs SendOfflineThread with the context and the label
 * "WIFI".
 */
package com.belratix.mandroid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.belratix.mandroid.thread.SendOfflineThread;

public class NetInfoBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (null != context && null != intent) {
			try {
				// Any exception raised while reading the wifi state is caught below and written to
				// the log, so onReceive never throws.
				ConnectivityManager manager = (ConnectivityManager) context
						.getApplicationContext().getSystemService(
								Context.CONNECTIVITY_SERVICE);
				NetworkInfo.State wifi = manager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
						.getState();
				if (null != wifi && NetworkInfo.State.CONNECTED == wifi) {
					Log.i("netInfo switch to wifi:",
							"start thread to check offline log...");
					(new Thread(new SendOfflineThread(context,
							"WIFI"))).start();
				}
			} catch (Exception e) {
				Log.i("NetInfoBroadcastReceiver异常: ", e.toString());
			}
		}
	}
}
