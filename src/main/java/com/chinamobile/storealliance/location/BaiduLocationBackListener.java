/*
 * Receives each location result that the shared location listener forwards.
 */
package com.chinamobile.storealliance.location;

import com.baidu.location.BDLocation;

public interface BaiduLocationBackListener {

	void baiduLocationBack(BDLocation bdLocation);
}
