package com.chinamobile.storealliance.mapabc;

/**
 * 地图的监听接口
 */
public interface OnTapListener {
	/**点击回调，参数为点击项的下标*/
	void onTap(int index);
}
