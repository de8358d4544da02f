/*
 * Polls every 3 seconds whether this app's package owns the top running task, and manages sessions
 * on each change between foreground and background. On going to background it saves the time via
 * AndroidUtils.saveToBackTm. On returning it renews the session through SessionHandle if
 * setShouldRenewSession was called, or if the time away exceeds maxSessExpireMs. getInstance
 * shares one instance, and the static shouldStop flag ends the polling loop.
 */
package com.belratix.mandroid.thread;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.belratix.mandroid.handle.ConfigHandle;
import com.belratix.mandroid.handle.SessionHandle;
import com.belratix.mandroid.tools.AndroidUtils;
import com.belratix.mandroid.tools.TLog;

import java.util.List;

public class TopAppCheckerThread implements Runnable {

	private Context context;
	private boolean isRunning = false;
	/**
	 * This flag is static, so setShouldStop can end the shared instance's loop without holding a
	 * reference to it.
	 */
	private static boolean shouldStop = false;
	private boolean isTopApp = false;

	private static TopAppCheckerThread instance = null;

	private static boolean shouldRenewSess = false;
	/**
	 * Read from config key EXP_TM in milliseconds; it falls back to 3200000 when the key is
	 * missing or unparsable.
	 */
	private long maxSessExpireMs = 0L;

	private TopAppCheckerThread(Context context) {
		try {
			String expire = ConfigHandle.getInstance(context).getCfgByKey(
					"EXP_TM");
			if (expire != null) {
				try {
					maxSessExpireMs = Long.parseLong(expire);
				} catch (Throwable e) {
					TLog.log("", e);
					maxSessExpireMs = 3200000L;
				}

			} else {
				maxSessExpireMs = 3200000L;
			}
			this.context = context;
		} catch (Throwable e) {
			TLog.log(e.toString());
		}
	}

	/**
	 * This is a one-shot flag, consumed by the next background-to-foreground change.
	 */
	public static void setShouldRenewSession() {
		shouldRenewSess = true;
	}

	public static boolean isShouldStop() {
		return shouldStop;
	}

	public static boolean setShouldStop(boolean shouldStop) {
		boolean ret = false;
		try {
			TopAppCheckerThread.shouldStop = shouldStop;
			ret = true;
		} catch (Throwable e) {
			TLog.log(e.toString());
		}

		return ret;
	}

	public boolean isTopApp() {
		return isTopApp;
	}

	@Override
	public void run() {
		try {
			Looper.prepare();
			isRunning = true;
			// shouldStop is checked only between 3-second sleeps, so stopping can take up to about
			// 3 s. An exception in one poll is logged and polling continues.
			while (!isShouldStop()) {
				try {
					isTopActivity();
					Thread.sleep(3000L);
				} catch (Throwable e) {
					TLog.log("", e);
				}
			}
			isRunning = false;
			Looper.loop();
		} catch (Throwable e) {
			TLog.log("", e);
		}

	}

	private boolean isTopActivity() {
		boolean ret = false;

		try {
			ActivityManager am = (ActivityManager) this.context
					.getSystemService(Context.ACTIVITY_SERVICE);
			// getRunningTasks(1) returns at most the top task; an empty list skips every check for
			// this poll.
			List<ActivityManager.RunningTaskInfo> tasksInfo = am
					.getRunningTasks(1);

			if (tasksInfo.size() > 0) {
				if (context.getPackageName().equals(
						tasksInfo.get(0).topActivity.getPackageName())) {

					// Only the change into the foreground acts here. isTopApp starts false, so the
					// first foreground detection counts as an entry.
					if (!isTopApp()) {

						// 尝试新建会话
						long savedLastBackMs = AndroidUtils
								.readToBackTm(this.context);

						// The explicit renewal request takes priority over the elapsed-time check,
						// and the flag is cleared once used.
						if (shouldRenewSess) {
							// 用户退出应用后再次进入清空会话计数器
							SessionHandle.renewSessionTime(this.context);
							shouldRenewSess = false;

							Log.i("SESSION RENEW",
									"create new sess when user re-enter app again after user exit app or use app first time.");

						} else if (savedLastBackMs > 1) {
							// 刚刚初始化是没有任何计数的，所以要从第二次启动开始才有用
							if ((System.currentTimeMillis() - savedLastBackMs) > this.maxSessExpireMs) {
								// Example: with the 3200000 default, leaving at time t and
								// returning at t+3300000 renews the session, while returning at
								// t+3000000 does not.
								SessionHandle.renewSessionTime(this.context);

								Log.i("SESSION RENEW",
										"create new sess when user re-enter app again after a time range larger then setting:"
												+ this.maxSessExpireMs
												+ " expire value");
							}
						}

						isTopApp = true;
					}

				} else {
					if (isTopApp()) {
						try {
							long curtimeMs = System.currentTimeMillis();
							// If saving throws, isTopApp stays true, so the next poll retries the
							// save.
							AndroidUtils.saveToBackTm(context, curtimeMs);
							isTopApp = false;
						} catch (Throwable e) {

						}
					}
				}
			}

			ret = true;
		} catch (Throwable e) {
		}

		return ret;
	}

	public boolean isRunning() {
		return isRunning;
	}

	/**
	 * Only the first call's context is kept; later calls return the existing instance and ignore
	 * their argument.
	 */
	public static TopAppCheckerThread getInstance(Context context) {
		if (instance == null) {
			instance = new TopAppCheckerThread(context);
		}

		return instance;
	}

}
