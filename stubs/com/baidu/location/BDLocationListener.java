// Stand-in for the Baidu Location SDK's listener interface (com.baidu.location.BDLocationListener).
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	/** Only some implementers define this; the stand-in never calls it. */
	default void onReceivePoi(BDLocation poiLocation) {
	}
}
