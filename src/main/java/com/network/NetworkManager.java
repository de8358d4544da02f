/*
 * Tracks whether the device has a usable connection and which type it is, and tells a
 * NetworkToggleListener when that changes. connect() reads Wi-Fi and mobile state from
 * ConnectivityManager. With Wi-Fi up it records WIFI and reports at once; otherwise it starts a
 * ConnectHelper attempt on a new thread. onNetworkStateChanged() updates the cached state and
 * notifies the listener, and the getters return that cached state. connect() must run before
 * disconnect() or a Wi-Fi-loss retry, since it creates the ConnectHelper they use.
 */
package com.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.chinamobile.storealliance.utils.LogUtil;

public class NetworkManager {

    private static final String LOG_TAG = "NetworkManager";
    
    public Context mSurfMgr = null;
    
    private boolean mIsOPhone = false;
    private ConnectHelper mConnectHelper = null;
    private String mNetworkType = "UNKNOWN";
    private boolean mIsNetworkConnected = false;
    /**
     * Passed to ConnectHelper.connect on each attempt, read when the attempt actually runs, so set
     * it before connect().
     */
    public boolean isCMWAPPreferred = false; 
    
    private NetworkToggleListener mNetworkToggleListener = null;
    
    public NetworkManager(Context context, NetworkToggleListener networkToggleHander){
        
        mSurfMgr = context;
        mIsOPhone = ConnectHelper.isOPhone();
        mNetworkToggleListener = networkToggleHander;
        
    }
    
    public boolean connect(){
        
        boolean bWifiConnected = NetworkManager.this.isWifiConnected();
        boolean bMobileConnected = NetworkManager.this.isMobileConnected();
        LogUtil.v(LOG_TAG, "Wifi network connected: " + bWifiConnected);
        LogUtil.v(LOG_TAG, "Mobile network connected: " + bMobileConnected);
        
        // The active and per-network info are only logged; the branch below depends solely on the
        // Wi-Fi state read above.
        ConnectivityManager cm = (ConnectivityManager) mSurfMgr.getSystemService(Context.CONNECTIVITY_SERVICE); 
        
        NetworkInfo aNetworkInfo = cm.getActiveNetworkInfo();
        if(( aNetworkInfo != null ) ){
            LogUtil.i(LOG_TAG, "ActiveNetworkInfo: " + aNetworkInfo.toString());
        } else {
            LogUtil.i(LOG_TAG, "Failed to get active network info");
        }

        for (NetworkInfo networkInfo : cm.getAllNetworkInfo()) {
            if(( networkInfo != null )){
                LogUtil.i(LOG_TAG, "NetworkInfo: " + networkInfo.toString());
            }
        }
       
        // A new helper is built on every call and replaces any earlier one, so disconnect() acts
        // on the most recent.
        mConnectHelper = new ConnectHelper(NetworkManager.this, mIsOPhone);
        
        if( bWifiConnected ){
            
                mIsNetworkConnected = true;
                mNetworkType = "WIFI";
                NetworkManager.this.onNetworkStateChanged(mIsNetworkConnected, mNetworkType);
                
        } else {

            // The attempt runs off the calling thread and is not awaited, which is why connect()
            // returns true whether or not a connection follows.
            Runnable NetworkThread = new Runnable() {
                public void run() {
                    mConnectHelper.connect(isCMWAPPreferred);
                }
            };
            new Thread(NetworkThread).start();
            
        }
        
        return true;
        
    }
    
    public void disconnect() {
        
        mConnectHelper.disconnect();
        
    }
    
    public void onResume() {
        ;
    }
    
    public void onPause() {
        ;
    }
    
    public void onNetworkStateChanged(boolean isConnected, String networkType){
        
        LogUtil.v(LOG_TAG, "onNetworkStateChanged: connected - " + isConnected + ", type - " + networkType);
        mIsNetworkConnected = isConnected;
        mNetworkType = networkType;
        
        // When ConnectHelper.isOPhone() was true, losing Wi-Fi triggers a new attempt at once, on
        // the caller's thread rather than a new one as in connect().
        if( !mIsNetworkConnected && mIsOPhone && mNetworkType.equalsIgnoreCase("WIFI")){
            mConnectHelper.connect(isCMWAPPreferred);
        }
        
        if( null != mNetworkToggleListener ){
            
            mNetworkToggleListener.onNetworkToggle(isConnected);
            
        }
        
    }
    
    public String getNetworkType(){
        
        return mNetworkType;
    }
    
    public boolean isNetworkConnected(){
        
        return mIsNetworkConnected;
    }
    
    private boolean isWifiConnected(){
        
        boolean bRet = false;
        
        if(NetworkInfo.State.CONNECTED == getNetworkState(mSurfMgr, ConnectivityManager.TYPE_WIFI) ){
            bRet = true;
        }
        
        return bRet;
    }
    
    private boolean isMobileConnected(){
        
        boolean bRet = false;
        
        if (NetworkInfo.State.CONNECTED == getNetworkState(mSurfMgr, ConnectivityManager.TYPE_MOBILE)) {
            bRet = true;
        }
        return bRet;
    }

    /**
     * Returns null when the platform has no NetworkInfo for that type, so the callers' equality
     * checks count it as not connected.
     */
    private NetworkInfo.State getNetworkState(Context context, int type) {
        NetworkInfo.State networkState = null;
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = connMgr.getNetworkInfo(type); 
        if (ni != null)
            networkState = ni.getState();
        return networkState;
    }
    
}
