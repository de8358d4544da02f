/*
 * Runs the same URL probing as CommonHttpTouchThread, but sends requests only while
 * AndroidUtils.getNettype reports "WIFI". On any other network each URL is skipped and lands in
 * the failed-URL list.
 */
package com.belratix.mandroid.thread;

import android.content.Context;

import com.belratix.mandroid.itf.ThreadCallbackIterface;
import com.belratix.mandroid.tools.AndroidUtils;

/**
 * wifi-http探测线程
 *
 */
public class WifiHttpTouchThread extends CommonHttpTouchThread {

	/**
	 * 构造函数，参数依次为：应用上下文、url数组、回调接口
	 * 
	 * @param ctx
	 * @param urls
	 * @param cb
	 */
	public WifiHttpTouchThread(Context ctx, String[] urls,
			ThreadCallbackIterface cb) {
		super(ctx, urls, cb);
	}

	@Override
	protected boolean isAllowSend() {

		// The network type is checked once per URL, so a network change mid-run affects only the
		// URLs that follow it.
		return AndroidUtils.getNettype(ctx).equals("WIFI");
	}

}
