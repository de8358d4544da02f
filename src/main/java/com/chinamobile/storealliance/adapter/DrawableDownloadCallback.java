package com.chinamobile.storealliance.adapter;

import android.graphics.drawable.Drawable;

/**
 * 图片资源下载回调函数 
 */
public interface DrawableDownloadCallback {
	/**
	 * 图片下载完成 
	 * @param drawable 下载得到的图片
	 */
	void onLoad(Drawable drawable);
	
	/**
	 * 图片下载失败  
	 */
	void onLoadFail();
}
