/*
 * Forwards duration and status events unchanged to the Track library, adding nothing of its own.
 */
package com.chinamobile.storealliance.utils;

import android.content.Context;

import com.belratix.mandroid.Track;

import java.util.List;

/**
 * 行为采集：时长事件与状态事件
 */
public class TrackUtil {

	/**
	 * 开始一个时长事件，与{@link #onEventEnd}以event和label配对
	 */
	public static void onEventStart(Context context, String event, String label, String item, String title,
			String cl, String uri, String updateTime, String expireTime) {
		Track.onEventStart(context, event, label, item, title, cl, uri, updateTime, expireTime);
	}

	/**
	 * Must be called with the same event and label as the matching onEventStart.
	 */
	public static void onEventEnd(Context context, String event, String label) {
		Track.onEventEnd(context, event, label);
	}

	/**
	 * 开始一个状态事件，期间统计list中的运行状态项（流量、CPU、内存、电量）
	 */
	public static void onStatusEventStart(Context context, String event, String label, List<String> list) {
		Track.onStatusEventStart(context, event, label, list);
	}

	/**
	 * Ends the status event that onStatusEventStart began with the same event and label.
	 */
	public static void onStatusEventEnd(Context context, String event, String label) {
		Track.onStatusEventEnd(context, event, label);
	}
}
