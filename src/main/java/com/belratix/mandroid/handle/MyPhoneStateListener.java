/*
 * Saves the GSM signal strength, in asu, from each callback into a static field that a static
 * getter returns.
 */
package com.belratix.mandroid.handle;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

/**
 * 只记录GSM信号强度；
 */
public class MyPhoneStateListener extends PhoneStateListener {

    /**
     * Static, so every listener instance writes to and reads from one shared value. It stays 0
     * until the first callback.
     */
    public static int signalSth = 0;

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);

        // GSM信号强度(asu值)
        signalSth = signalStrength.getGsmSignalStrength();

    }

    /**
     * The context is not used. The method returns the last value seen by any listener.
     */
    public static int getSignalStrength(Context context) {
        return signalSth;
    }

}
