/*
 * Records an uncaught exception as a behavior under the given event tag, storing the exception
 * class name and stack trace, then hands the crash on to the default handler that was installed
 * before this one was constructed. A static flag allows only one recording attempt. After that,
 * every later crash goes straight to the previous handler, as does any failure while recording.
 */
package com.belratix.mandroid.handle;

import android.content.Context;

import com.belratix.mandroid.ext.TrackException;
import com.belratix.mandroid.pojo.Behavior;

import java.lang.Thread.UncaughtExceptionHandler;

public class MyUncaughtExceptionHandler implements UncaughtExceptionHandler {
	private UncaughtExceptionHandler exceptionHandler;
	private Context context;
	private String eventTag;
	/**
	 * Set before recording starts, so a failed attempt also counts, and every later call only
	 * forwards.
	 */
	private static boolean isProced = false;
	public MyUncaughtExceptionHandler(String eventTag,Context context) {
		this.eventTag = eventTag;
		// Captured at construction, so this object must be built before it replaces the default
		// handler; otherwise it would capture itself.
		this.exceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		this.context = context;
	}
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {

		try {
			if(isProced) {
				exceptionHandler.uncaughtException(thread, ex);
				return;
			}
			isProced = true;
			BehaviorHandle behHandle = com.belratix.mandroid.handle.BehaviorHandle.getInstance(context);
			Behavior b = new Behavior(context, eventTag);
			String errDetail = TrackException.getStackTraceAsString(ex);
			(b.getInfos()).put("exception",  ex.getClass().getName());
			(b.getInfos()).put("detail",  errDetail);
			behHandle.addBehavior(b);
			behHandle.endEvent(context, eventTag,"");
		} catch (Throwable e) {
			exceptionHandler.uncaughtException(thread, ex);
			return;
		}
		exceptionHandler.uncaughtException(thread, ex);
	}

}
