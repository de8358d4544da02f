package com.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Brings up the data connection for a NetworkManager and reports the result to it. Current
 * platforms keep the connection up themselves, so connect() reads the active network and reports
 * whether it is connected and its type; the APN is left as the system chose it.
 */
public class ConnectHelper {

    private NetworkManager mNetworkManager;

    public ConnectHelper(NetworkManager networkManager, boolean isOPhone) {
        mNetworkManager = networkManager;
    }

    /**
     * OPhone is the operator's own Android edition; its builds carry the name in their display id.
     */
    public static boolean isOPhone() {
        return String.valueOf(Build.DISPLAY).toUpperCase().contains("OPHONE");
    }

    public void connect(boolean cmwapPreferred) {
        ConnectivityManager cm = (ConnectivityManager) mNetworkManager.mSurfMgr
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        String type = "UNKNOWN";
        if (info != null) {
            type = info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : info.getTypeName();
        }
        mNetworkManager.onNetworkStateChanged(connected, type);
    }

    public void disconnect() {
        // The connection belongs to the system; there is nothing of ours to take down.
    }
}
