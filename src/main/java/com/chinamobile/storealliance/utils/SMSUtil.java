/*
 * Wraps one SMSReceiver bound to an EditText and registers it with a caller-supplied context for
 * the SMS-received broadcast. unregisterBc must be given that same context, and the registered
 * flag makes an early or repeated call to it harmless.
 */
package com.chinamobile.storealliance.utils;

import android.content.Context;
import android.content.IntentFilter;
import android.widget.EditText;

/**
 * 监听验证码短信：注册SMSReceiver，收到短信后把验证码填入输入框
 */
public class SMSUtil {
	private static final String LOG_TAG = "SMSUtil";
	private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

	private SMSReceiver receiver;
	private boolean registered;

	public SMSUtil(EditText editText) {
		receiver = new SMSReceiver(editText);
	}

	public void registerBc(Context context) {
		IntentFilter filter = new IntentFilter(SMS_RECEIVED);
		// The highest priority a normal app may set places this receiver early in the ordered SMS
		// broadcast.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		context.registerReceiver(receiver, filter);
		registered = true;
	}

	public void unregisterBc(Context context) {
		if (registered) {
			// Unregistering a receiver the context does not know throws; that is logged, and the
			// flag is cleared anyway.
			try {
				context.unregisterReceiver(receiver);
			} catch (Exception e) {
				LogUtil.w(LOG_TAG, e.toString());
			}
			registered = false;
		}
	}
}
