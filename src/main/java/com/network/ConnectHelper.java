/*
 * The constructor registers one CONNECTIVITY_ACTION receiver on the application context, and
 * disconnect() removes it. Each broadcast and each connect() call read the active NetworkInfo and
 * pass a connected flag and a type name to NetworkManager.onNetworkStateChanged.
 */
package com.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Brings up the data connection for a NetworkManager and reports the result to it. Current
 * platforms keep the connection up themselves, so connect() reads the active network and reports
 * whether it is connected and its type; the APN is left as the system chose it. From its creation
 * until disconnect() it reports every change of connectivity the same way.
 */
public class ConnectHelper {

    private NetworkManager mNetworkManager;
    /**
     * Each broadcast is handled by re-reading the active network, not by reading the intent's
     * extras.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            connect(false);
        }
    };

    public ConnectHelper(NetworkManager networkManager, boolean isOPhone) {
        mNetworkManager = networkManager;
        // Registered on the application context, so the receiver stays until disconnect(). A
        // second disconnect() makes unregisterReceiver throw IllegalArgumentException.
        networkManager.mSurfMgr.getApplicationContext().registerReceiver(mReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * OPhone is the operator's own Android edition; its builds carry the name in their display id.
     */
    public static boolean isOPhone() {
        // String.valueOf turns a null DISPLAY into "null", and upper-casing makes the match ignore
        // case.
        return String.valueOf(Build.DISPLAY).toUpperCase().contains("OPHONE");
    }

    public void connect(boolean cmwapPreferred) {
        ConnectivityManager cm = (ConnectivityManager) mNetworkManager.mSurfMgr
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is still connecting, reports false.
        boolean connected = info != null && info.isConnected();
        String type = "UNKNOWN";
        if (info != null) {
            // Wi-Fi is reported as WIFI and other types by their type name, such as MOBILE. With
            // no network the type stays UNKNOWN.
            type = info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : info.getTypeName();
        }
        mNetworkManager.onNetworkStateChanged(connected, type);
    }

    public void disconnect() {
        // The connection belongs to the system; only the listening stops.
        mNetworkManager.mSurfMgr.getApplicationContext().unregisterReceiver(mReceiver);
    }
}
