/*
 * Sends the device's cached offline data to the server on a worker thread. It passes the stored
 * netAllowed string and true to OfflineDataHandle.sendOfflineData; errors are only logged.
 */
package com.belratix.mandroid.thread;

import android.content.Context;

import com.belratix.mandroid.handle.OfflineDataHandle;
import com.belratix.mandroid.tools.TLog;

/**
 * 将手机的离线缓存数据发送到服务器端的线程
 *
 */
public class SendOfflineThread implements Runnable {

	/**
	 * 应用上下文
	 */
	private Context ctx = null;
	/**
	 * 是否允许网络
	 */
	private String netAllowed = "";

	/**
	 * 构造函数，参数依次为：应用上下文、是否允许网络
	 * 
	 * @param ctx
	 * @param netAllowed
	 */
	public SendOfflineThread(Context ctx, String netAllowed) {

		try {
			this.ctx = ctx;
			// netAllowed is stored as given and passed through unchanged when the thread runs.
			this.netAllowed = netAllowed;
		} catch (Throwable e) {
			TLog.log(e.toString());
		}
	}

	/**
	 * 线程主体
	 */
	@Override
	public void run() {

		try {
			TLog.log("enter SendOfflineThread");
			OfflineDataHandle offdh = OfflineDataHandle.getInstance(ctx);
			offdh.sendOfflineData(this.netAllowed, true);
		} catch (Throwable e) {
			TLog.log("SendOfflineThread\ufffd\ucce3", e);
		}
	}

}
