package com.chinamobile.storealliance.utils;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;

import java.util.List;

/**
 * Helper class for accessing phone information.
 *
 */
public class PhoneUtil {
	/**
	 * These constants copy the values of the matching TelephonyManager constants. The getters
	 * below return the platform's raw ints, so these names agree only while the numbers match.
	 */
	public static final int NETWORK_TYPE_UNKNOWN= 0;
    public static final int NETWORK_TYPE_GPRS = 1;
    public static final int NETWORK_TYPE_EDGE = 2;
    public static final int NETWORK_TYPE_UMTS = 3;
    public static final int NETWORK_TYPE_CDMA = 4;
    public static final int NETWORK_TYPE_EVDO_0 = 5;
    public static final int NETWORK_TYPE_EVDO_A = 6;
    public static final int NETWORK_TYPE_1xRTT = 7;
    public static final int NETWORK_TYPE_HSDPA = 8;
    public static final int NETWORK_TYPE_HSUPA = 9;
    public static final int NETWORK_TYPE_HSPA = 10;
    /**
     * SIM state codes, compared against the value returned by getSimState().
     */
    public static final int SIM_STATE_UNKNOWN = 0;
    public static final int SIM_STATE_ABSENT = 1;
    public static final int SIM_STATE_PIN_REQUIRED = 2;
    public static final int SIM_STATE_PUK_REQUIRED = 3;
    public static final int SIM_STATE_NETWORK_LOCKED = 4;
    public static final int SIM_STATE_READY = 5;
    /**
     * Call state codes, compared against the value returned by getCallState().
     */
    public static final int CALL_STATE_IDLE= 0;
    public static final int CALL_STATE_RINGING = 1;
    public static final int CALL_STATE_OFFHOOK = 2;

    /**
     * Resolved once in the constructor; every getter delegates to it and throws
     * NullPointerException if the service lookup returned null.
     */
    private TelephonyManager manager;
    
    /**
     * The context must be able to supply the telephony system service. Some getters need
     * READ_PHONE_STATE, and a missing permission shows up at the call, not here.
     */
    public PhoneUtil(Context context){
    	manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    }
    /**
     * Returns one of the CALL_STATE_* values.
     */
    public int getCallState(){
    	return manager.getCallState();
    }
    /**
     * Returns the current location of the device.
     * Where a device has moved between two or more cells reported by the same
     * GSM network, the PhoneStateListener.onCellLocationChanged method is invoked.
     */
    public CellLocation getCellLocation(){
    	return manager.getCellLocation();
    }
    /**
     * Returns the unique device ID, for example, the IMEI for GSM and the MEID or ESN for CDMA phones. 
     * Return null if device ID is not available.
     * Require Permissions: READ_PHONE_STATE
     */
    public String getDeviceId(){
    	return manager.getDeviceId();
    }
    /**
     * Returns the software version number for the device, for example, the IMEI/SV for GSM phones. 
     * Return null if the software version is not available.
     * Require permission: READ_PHONE_STATE
     */
    public String getDeviceSoftwareVersion(){
    	return manager.getDeviceSoftwareVersion();
    }
    /**
     * Returns the phone number string for line 1, for example, the MSISDN for a GSM phone. 
     * Return null if it is unavailable.
     * Require Permissions: READ_PHONE_STATE
     */
	public String getLine1Number(){
		return manager.getLine1Number();
	}
	/**
	 * Returns the neighboring cell information of the device.
	 */
	public List<NeighboringCellInfo> getNeighboringCellInfo(){
		// The platform list may be null or empty when no neighbouring cells are reported; callers
		// must check before iterating.
		return manager.getNeighboringCellInfo();
	}
	/**
     * Returns the ISO country code equivalent of the current registered operator's MCC 
     * (Mobile Country Code). 
     * Return an empty string if it is unknown.
     */
    public String getNetworkCountryIso(){
    	return manager.getNetworkCountryIso();
    }
    /**
     * Returns the MCC+MNC (mobile country code + mobile network code) of the provider of the network. 
     * Return null if it is unavailable.
     */
    public String getNetworkOperator(){
    	return manager.getNetworkOperator();
    }
    /**
     * Returns the alphabetic name of current registered operator. 
     * Return null if it is unavailable.
     */
    public String getNetworkOperatorName(){
    	return manager.getNetworkOperatorName();
    }
    /**
     * Returns a constant indicating the radio technology (network type) currently in use on the device for data transmission.
     */
    public int getNetworkType(){
    	// Compare the result against the NETWORK_TYPE_* constants; values above NETWORK_TYPE_HSPA
    	// have no name in this class.
    	return manager.getNetworkType();
    }
    /**
     * Returns a constant indicating the device phone type. 
     * This indicates the type of radio used to transmit voice calls.
     */
    public int getPhoneType(){
    	return manager.getPhoneType();
    }
    /**
     * Returns the ISO country code equivalent for the SIM provider's country code.
     */
    public String getSimCountryIso(){
    	return manager.getSimCountryIso();
    }
    /**
     * Returns the MCC+MNC (mobile country code + mobile network code) of the provider of the SIM. 
     * 5 or 6 decimal digits.
     * Return null if it is unavailable.
     */
    public String getSimOperator(){
    	return manager.getSimOperator();
    }
    /**
     * Returns the Service Provider Name (SPN).
     * Return null if it is unavailable.
     */
    public String getSimOperatorName(){
    	return manager.getSimOperatorName();
    }
    /**
     * Returns the serial number of the SIM, if applicable. 
     * Return null if it is unavailable.
     */
    public String getSimSerialNumber(){
    	return manager.getSimSerialNumber();
    }
    /**
     * Returns a constant indicating the state of the device SIM card in a slot.
     */
    public int getSimState(){
    	// Compare the result against the SIM_STATE_* constants.
    	return manager.getSimState();
    }
    /**
     * Returns the unique subscriber ID, for example, the IMSI for a GSM phone. 
     * Return null if it is unavailable.
     * Require Permissions: READ_PHONE_STATE
     */
    public String getSubscriberId(){
    	return manager.getSubscriberId();
    }
    /**
     * Returns the alphabetic identifier associated with the voice mail number. 
     * Return null if it is unavailable.
     */
    public String getVoiceMailAlphaTag(){
    	return manager.getVoiceMailAlphaTag();
    }
    /**
     * Returns the voice mail number. 
     * Return null if it is unavailable.
     */
    public String getVoiceMailNumber(){
    	return manager.getVoiceMailNumber();
    }
    /**
     * Returns true if an ICC card is present.
     */
    public boolean hasIccCard(){
    	return manager.hasIccCard();
    }
    /**
     * Returns true if the device is considered roaming on the current network, for a GSM purposes.
     */
    public boolean isNetworkRoaming(){
    	return manager.isNetworkRoaming();
    	
    }
}
