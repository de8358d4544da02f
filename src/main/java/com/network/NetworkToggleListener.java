/*
 * Callback through which NetworkManager reports a connection gained or lost.
 */
package com.network;

public interface NetworkToggleListener {
    
    public void onNetworkToggle(boolean isConnected);

}
