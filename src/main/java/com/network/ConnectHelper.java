package com.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.chinamobile.storealliance.utils.LogUtil;
import com.network.android.APNUtil;

/**
 * Brings up the data connection for NetworkManager (switching the preferred APN to CMWAP when asked)
 * and reports the network state back through NetworkManager.onNetworkStateChanged; from its creation
 * until disconnect() it also reports every connectivity change (e.g. Wi-Fi lost).
 */
public class ConnectHelper {

    private static final String LOG_TAG = "ConnectHelper";

    private NetworkManager mNetworkMgr = null;
    private boolean mIsOPhone = false;
    private BroadcastReceiver mReceiver = null;

    public ConnectHelper(NetworkManager networkMgr, boolean isOPhone) {
        mNetworkMgr = networkMgr;
        mIsOPhone = isOPhone;
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                report();
            }
        };
        networkMgr.mSurfMgr.getApplicationContext().registerReceiver(mReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * OPhone (OMS) builds name their platform in the build's display id.
     */
    public static boolean isOPhone() {
        String display = Build.DISPLAY;
        return display != null && (display.toUpperCase().contains("OPHONE") || display.toUpperCase().startsWith("OMS"));
    }

    /**
     * Runs on a worker thread: switches to CMWAP if preferred and reports the current state.
     */
    public synchronized void connect(boolean cmwapPreferred) {
        Context context = mNetworkMgr.mSurfMgr;
        if (cmwapPreferred) {
            LogUtil.v(LOG_TAG, "modifyAPN: " + APNUtil.getInstance(context).modifyAPN(true, false));
        }
        report();
    }

    public synchronized void disconnect() {
        Context context = mNetworkMgr.mSurfMgr;
        if (mReceiver != null) {
            context.getApplicationContext().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        APNUtil.getInstance(context).restoreAPN();
    }

    /**
     * Type is "WIFI", or for mobile the APN name (e.g. "CMWAP"), else the network's type name.
     */
    private void report() {
        ConnectivityManager cm = (ConnectivityManager) mNetworkMgr.mSurfMgr.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            mNetworkMgr.onNetworkStateChanged(false, mNetworkMgr.getNetworkType());
            return;
        }
        String type = info.getTypeName();
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            type = "WIFI";
        } else if (info.getExtraInfo() != null && info.getExtraInfo().length() > 0) {
            type = info.getExtraInfo().toUpperCase();
        }
        mNetworkMgr.onNetworkStateChanged(info.isConnected(), type);
    }
}
