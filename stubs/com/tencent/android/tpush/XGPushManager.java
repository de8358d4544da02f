// Stand-in for the XG push SDK's entry point (com.tencent.android.tpush.XGPushManager), a push service
// stand-in: there is no push server here. Registration makes a local token (see XGPushConfig) and
// answers the callback with it on the main Looper; registration and tag results, and messages, reach
// the app's XGPushBaseReceiver subclass as broadcasts to the app's package.
//
// A run or test hands a message in with deliverMessage(context, title, content, customContent):
// with a title it is a notification message, and the receiver's onNotifactionShowedResult gets it
// (with a new message id, and the app's launcher activity as the activity it opens); with a null
// title it is a pass-through message for onTextMessage. The broadcast is delivered on the main Looper.
//
// onActivityStarted(activity) returns the clicked result of the notification that opened the activity:
// it is read from the activity's intent extras "xg_title", "xg_content", "xg_custom_content" (Strings),
// "xg_msg_id" and "xg_action_type" (longs, default 0), and is null when none of the three Strings is
// there, as for an activity not opened from a notification.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicLong;

public class XGPushManager {

	private static final AtomicLong MSG_IDS = new AtomicLong(System.currentTimeMillis());

	public static void registerPush(Context context, final XGIOperateCallback callback) {
		final String token = register(context);
		// Registration always succeeds here, so onFail is never called, while the SDK reports
		// failed registrations there.
		new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(token, 0));
	}

	/** Registers this device and binds it to an account ("*" unbinds); the account is not used here. */
	public static void registerPush(Context context, String account) {
		register(context);
	}

	public static void setTag(Context context, String tagName) {
		// Success is reported at once and the tag is stored nowhere, while the SDK sends it to its
		// server and reports that result.
		send(context, new Intent(XGPushBaseReceiver.ACTION_FEEDBACK)
				.putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_SET_TAG)
				.putExtra(XGPushBaseReceiver.EXTRA_TAG, tagName));
	}

	public static XGPushClickedResult onActivityStarted(Activity activity) {
		Intent intent = activity.getIntent();
		if (intent == null || !(intent.hasExtra(XGPushBaseReceiver.EXTRA_TITLE)
				|| intent.hasExtra(XGPushBaseReceiver.EXTRA_CONTENT)
				|| intent.hasExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT))) {
			return null;
		}
		return new XGPushClickedResult(intent.getLongExtra(XGPushBaseReceiver.EXTRA_MSG_ID, 0),
				intent.getStringExtra(XGPushBaseReceiver.EXTRA_TITLE),
				intent.getStringExtra(XGPushBaseReceiver.EXTRA_CONTENT),
				intent.getStringExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT),
				intent.getLongExtra(XGPushBaseReceiver.EXTRA_ACTION_TYPE, 0));
	}

	/** Run/test hook: a message arriving from the push server (see the top of this file). */
	public static void deliverMessage(Context context, String title, String content, String customContent) {
		Intent intent;
		if (title == null) {
			intent = new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE)
					.putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_TEXT);
		} else {
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			ComponentName opens = launch == null ? null : launch.getComponent();
			intent = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK)
					.putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_SHOWED)
					.putExtra(XGPushBaseReceiver.EXTRA_MSG_ID, MSG_IDS.incrementAndGet())
					.putExtra(XGPushBaseReceiver.EXTRA_ACTIVITY, opens == null ? null : opens.getClassName());
		}
		send(context, intent.putExtra(XGPushBaseReceiver.EXTRA_TITLE, title)
				.putExtra(XGPushBaseReceiver.EXTRA_CONTENT, content)
				.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, customContent));
	}

	private static String register(Context context) {
		String token = XGPushConfig.registeredToken(context);
		send(context, new Intent(XGPushBaseReceiver.ACTION_FEEDBACK)
				.putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_REGISTER)
				.putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token));
		return token;
	}

	private static void send(Context context, Intent intent) {
		context.sendBroadcast(intent.setPackage(context.getPackageName()));
	}
}
