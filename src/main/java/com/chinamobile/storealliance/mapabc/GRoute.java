package com.chinamobile.storealliance.mapabc;

/**
 * 路径显示接口
 */
public interface GRoute {
	/**显示路径*/
	void showRoute();
	/**隐藏路径*/
	void hideRoute();
}
