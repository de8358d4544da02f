/*
 * Keeps a session timestamp in the private preferences file "apprtdata" under key "sess".
 * getSessionTime reads it and creates one from the current time only when none is stored, while
 * renewSessionTime always overwrites it. Both write synchronously with commit, so the new value is
 * on disk before they return.
 */
package com.belratix.mandroid.handle;

import android.content.Context;
import android.content.SharedPreferences;

import com.belratix.mandroid.TObject;
import com.belratix.mandroid.tools.TLog;

public class SessionHandle extends TObject {
	/**
	 * 获取session事件时间
	 * @param context 应用上下文
	 * @param cfg 本地配置信息
	 * @return session时间，没有则以当前时间新建并保存
	 */
	public static long getSessionTime(Context context,ConfigHandle cfg){
		Long lsess = null;
		try {
			SharedPreferences preferences =  context.getApplicationContext().getSharedPreferences("apprtdata", Context.MODE_PRIVATE);
			lsess = preferences.getLong("sess",0);
			// Any value below 1, including the default 0 returned for a missing key, counts as no
			// session.
			if(lsess <1){
				SharedPreferences.Editor edit = preferences.edit();
				lsess = System.currentTimeMillis();
				edit.putLong("sess", lsess);
				edit.commit();
			}
		} catch (Throwable t) {
			TLog.log("" + t);
		}
		return lsess;
	}
	
	public static long renewSessionTime(Context context){
		Long lsess = null;
		try {
			SharedPreferences preferences =  context.getApplicationContext().getSharedPreferences("apprtdata", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = preferences.edit();
			lsess = System.currentTimeMillis();
			edit.putLong("sess", lsess);
			edit.commit();
			TLog.log("RENEW SESSION " + lsess);
		} catch (Throwable t) {
			TLog.log("" + t);
		}
		return lsess;
	}
}
