/*
 * Posts server push messages as status-bar notifications through one shared instance, which
 * fetches its NotificationManager from the first context passed to push and then reuses it.
 * Tapping a notification opens PushDialogActivity with the whole message JSON as the data extra.
 */
package com.brinofen.store.lotto.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.chinamobile.storealliance.R;
import com.brinofen.store.lotto.PushDialogActivity;

import org.json.JSONObject;

public class NoticeUtil {
	private static NoticeUtil mNotice = null;
	private NotificationManager mManager = null;

	private NoticeUtil() {
	}

	public static synchronized NoticeUtil getInitialize() {
		if (mNotice == null)
			mNotice = new NoticeUtil();
		return mNotice;
	}

	/**
	 * 通知栏推送消息
	 * @param data
	 */
	public synchronized void push(Context context, JSONObject data) {
		Notification notification = new Notification();
		notification.icon = R.drawable.anonymous_off;
		// FLAG_AUTO_CANCEL removes the notification once it is tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.tickerText = data.optString("title", "系统消息");
		Intent intent = new Intent();
		intent.setClass(context, PushDialogActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("data", data.toString());
		// msgId is both the PendingIntent request code and the notification id, so a repeated
		// msgId replaces the earlier notification, and all messages without one share id 0.
		PendingIntent pIntent = PendingIntent.getActivity(context, data.optInt("msgId", 0), intent, 0);
		notification.setLatestEventInfo(context, data.optString("title", "系统消息"), data.optString("content", "系统消息"), pIntent);
		if (mManager == null)
			mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mManager.notify(data.optInt("msgId", 0), notification);
	}
}
