/*
 * Passes page timing, error reporting, online configuration and custom events straight to
 * MobclickAgent.
 */
package com.chinamobile.storealliance.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 友盟统计：页面时长、错误报告、在线参数和自定义事件
 */
public class UMengUtil {

	/**
	 * Page time is measured between this call and onPause, so each screen calls both from its own
	 * onResume and onPause.
	 */
	public static void onResume(Context context) {
		MobclickAgent.onResume(context);
	}

	public static void onPause(Context context) {
		MobclickAgent.onPause(context);
	}

	/**
	 * 开启错误报告
	 */
	public static void onError(Context context) {
		MobclickAgent.onError(context);
	}

	/**
	 * 更新在线参数
	 */
	public static void onUpdate(Context context) {
		MobclickAgent.updateOnlineConfig(context);
	}

	public static void onEvent(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}

	/**
	 * The map carries attribute names and values that are recorded together with the event.
	 */
	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		MobclickAgent.onEvent(context, eventId, map);
	}
}
