/*
 * Static entry point of behavior tracking: init must run first, and every recording call returns
 * silently until it has. init keeps the application context, loads or creates a persistent uuid in
 * the "apprtdata" preferences and starts a daemon BehSendThread. Timed events go through
 * BehaviorHandle's addBehavior and endEvent, keyed by tag and flag. A status event also starts an
 * EnvDataSamplingThread whose result goes to a main-looper handler, and onStatusEventEnd only
 * stops that sampler. The user id and attributes are static state attached to later behaviors.
 */
package com.belratix.mandroid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.belratix.mandroid.handle.BehaviorHandle;
import com.belratix.mandroid.handle.ConfigHandle;
import com.belratix.mandroid.handle.OnRecieveEnvDataCallbackHandle;
import com.belratix.mandroid.pojo.Behavior;
import com.belratix.mandroid.pojo.StatusBehavior;
import com.belratix.mandroid.thread.BehSendThread;
import com.belratix.mandroid.thread.EnvDataSamplingThread;
import com.belratix.mandroid.tools.TLog;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 行为采集入口。<br>
 * init后，事件由{@link BehaviorHandle}登记，结束时交给{@link BehSendThread}按配置发送或离线保存；
 * 状态事件另起{@link EnvDataSamplingThread}采样环境数据，结束时经{@link OnRecieveEnvDataCallbackHandle}写入行为。
 */
public class Track {

	/**
	 * 采集服务器根地址，以"/"结尾
	 */
	private static final String ROOT_URL = "http://203.0.113.10:8081/";

	/**
	 * Returned by getLibV whatever context is passed.
	 */
	private static final String LIB_VERSION = "android_2.0";

	/**
	 * 用户属性事件的tag
	 */
	private static final String EVENT_USER_ATTR = "_event_user_attr";

	/**
	 * The same file name as AndroidUtils.SP_RTDATA, so the uuid, the session key and the back time
	 * share one preferences file.
	 */
	private static final String SP_NAME = "apprtdata";
	private static final String SP_UUID = "uuid";
	private static final String SP_SESS = "sess";

	private static Context context;
	/**
	 * Set only at the end of init, after the sender thread has started.
	 */
	private static boolean initialized = false;
	private static boolean debugMode = false;
	/**
	 * Nothing in this class sets it back to true once CloseCollect has run.
	 */
	private static boolean collectBehavior = true;
	private static boolean allowsSendWhenSDcardIsFull = true;
	private static String userid = "";
	private static String uuid = "";
	/**
	 * Accumulates across setUserAttr calls until clearUserAttr, and each report carries a copy of
	 * all entries.
	 */
	private static Map<String, String> userAttrs = new ConcurrentHashMap<String, String>();

	/**
	 * 初始化：读取配置，取得设备标识，启动发送线程。重复调用只生效一次。
	 */
	public static synchronized void init(Context ctx) {
		if (initialized) {
			return;
		}
		// Keeping the application context means this static field never holds an Activity.
		context = ctx.getApplicationContext();
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		uuid = sp.getString(SP_UUID, "");
		if (uuid.length() == 0) {
			// A random UUID with its hyphens removed gives 32 hex characters. It is written back
			// at once so the same id is used on every later start.
			uuid = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString(SP_UUID, uuid).commit();
		}
		// The return value is unused; the call is made before the sender thread starts.
		ConfigHandle.getInstance(context);
		Thread sender = new Thread(new BehSendThread(context));
		// A daemon thread, so it does not keep the process from exiting.
		sender.setDaemon(true);
		sender.start();
		initialized = true;
		TLog.log("Track init, uuid:" + uuid);
	}

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static boolean isDebugMode() {
		return debugMode;
	}

	/**
	 * 应用退出：结束本次会话，下次启动时开始新会话
	 */
	public static void onAppDestroy() {
		if (!initialized) {
			return;
		}
		// Only the session key is removed; the uuid and the stored back time stay.
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().remove(SP_SESS).commit();
	}

	public static void setUserId(String id) {
		// Null is stored as "" so getUserid never returns null.
		userid = id == null ? "" : id;
	}

	public static void clearUserId() {
		userid = "";
	}

	/**
	 * 记录用户的一项属性，并作为一条行为上报
	 */
	public static void setUserAttr(String uid, String key, String value) {
		// A null key or value is dropped entirely and is not even stored.
		if (key == null || value == null) {
			return;
		}
		// Stored before the init check, so attributes set before init are included in the first
		// report after it.
		userAttrs.put(key, value);
		if (!initialized || !collectBehavior) {
			return;
		}
		// A snapshot, so later setUserAttr or clearUserAttr calls do not change a behavior that is
		// already queued.
		Map<String, String> infos = new ConcurrentHashMap<String, String>(userAttrs);
		BehaviorHandle bh = BehaviorHandle.getInstance(context);
		bh.addBehavior(new Behavior(context, EVENT_USER_ATTR, uid == null ? "" : uid, infos, userid));
		// Ended straight after being added rather than timed; a null uid becomes "" in both calls
		// so they use the same key.
		bh.endEvent(context, EVENT_USER_ATTR, uid == null ? "" : uid);
	}

	public static void clearUserAttr() {
		userAttrs.clear();
	}

	/**
	 * 未初始化时抛出IllegalStateException
	 */
	public static void assertInitialized() {
		if (!initialized) {
			throw new IllegalStateException("Track is not initialized, call Track.init(Context) first");
		}
	}

	public static boolean shouldCollectBehavior() {
		return collectBehavior;
	}

	/**
	 * 关闭采集（发送模式为关闭时）
	 */
	public static void CloseCollect() {
		collectBehavior = false;
	}

	public static String getROOT_URL() {
		return ROOT_URL;
	}

	public static String getUserid() {
		return userid;
	}

	public static String getUuid() {
		return uuid;
	}

	public static boolean isAllowsSendWhenSDcardIsFull() {
		return allowsSendWhenSDcardIsFull;
	}

	public static String getLibV(Context ctx) {
		return LIB_VERSION;
	}

	/**
	 * 开始一个时长事件，以eventTag和eventFlag为key，{@link #onEventEnd}结束时计算时长并发送
	 */
	public static void onEventStart(Context ctx, String eventTag, String eventFlag, String item, String title, String cl,
			String uri, String updateTime, String expireTime) {
		if (!initialized || !collectBehavior) {
			return;
		}
		BehaviorHandle.getInstance(ctx).addBehavior(
				new Behavior(ctx, eventTag, eventFlag, item, title, cl, uri, updateTime, expireTime));
	}

	public static void onEventEnd(Context ctx, String eventTag, String eventFlag) {
		// collectBehavior is not checked here, so an event started before CloseCollect can still
		// be ended.
		if (!initialized) {
			return;
		}
		BehaviorHandle.getInstance(ctx).endEvent(ctx, eventTag, eventFlag);
	}

	/**
	 * 开始一个状态事件：在事件期间采样CPU、内存、流量和电量
	 * 
	 * @param keys 需要统计的运行状态项，如BYTE_UP、CPU、MEMORY、BATTERY
	 */
	public static void onStatusEventStart(Context ctx, String eventTag, String eventFlag, List<String> keys) {
		if (!initialized || !collectBehavior) {
			return;
		}
		// The main looper makes the sampling result handled on the main thread, whichever thread
		// called this method.
		Handler handler = new Handler(Looper.getMainLooper(), new OnRecieveEnvDataCallbackHandle(ctx, eventTag,
				eventFlag));
		EnvDataSamplingThread sct = new EnvDataSamplingThread(ctx, keys, handler);
		// The behavior is registered before the sampler starts, so a prompt onStatusEventEnd can
		// already find it.
		BehaviorHandle.getInstance(ctx).addBehavior(new StatusBehavior(ctx, eventTag, eventFlag, sct, userid));
		Thread sampler = new Thread(sct);
		sampler.setDaemon(true);
		sampler.start();
	}

	/**
	 * 结束状态事件：停止采样，采样结果到达后行为随之结束并发送
	 */
	public static void onStatusEventEnd(Context ctx, String eventTag, String eventFlag) {
		if (!initialized) {
			return;
		}
		// When nothing is stored under the key, or the entry is not a StatusBehavior, the call
		// does nothing. Otherwise the sampler notices the stop within one sampling interval and
		// only then sends its result.
		Behavior beh = BehaviorHandle.getInstance(ctx).getBehavior(Behavior.computeKey(eventTag, eventFlag));
		if (beh instanceof StatusBehavior) {
			((StatusBehavior) beh).getSct().setTimeOver();
		}
	}
}
