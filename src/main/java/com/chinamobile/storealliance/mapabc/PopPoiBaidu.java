/*
 * Lets a marker click show a shop popup at a point, or hide it.
 */
package com.chinamobile.storealliance.mapabc;

import com.baidu.mapapi.model.LatLng;
import com.chinamobile.storealliance.model.Shop;

public interface PopPoiBaidu {

	void showPopViewInPoi(LatLng geoPoint, Shop shop);
	
	void dismissPopView();
}
