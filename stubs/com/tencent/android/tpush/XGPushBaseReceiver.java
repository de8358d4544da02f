// Stand-in for the XG push SDK's receiver base (com.tencent.android.tpush.XGPushBaseReceiver). The
// stand-in XGPushManager sends its results and messages as broadcasts to the app's own package;
// onReceive turns them into the callbacks, as the SDK's receiver does. The app declares its subclass
// in the manifest with the SDK's two actions:
//   com.tencent.android.tpush.action.PUSH_MESSAGE (pass-through messages)
//   com.tencent.android.tpush.action.FEEDBACK (registration, tag and "notification shown" results)
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

	static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
	static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

	static final String EXTRA_TYPE = "xg_type";
	static final String EXTRA_ERROR_CODE = "xg_error_code";
	static final String EXTRA_TOKEN = "xg_token";
	static final String EXTRA_TAG = "xg_tag";
	static final String EXTRA_MSG_ID = "xg_msg_id";
	static final String EXTRA_TITLE = "xg_title";
	static final String EXTRA_CONTENT = "xg_content";
	static final String EXTRA_CUSTOM_CONTENT = "xg_custom_content";
	static final String EXTRA_ACTIVITY = "xg_activity";
	static final String EXTRA_ACTION_TYPE = "xg_action_type";

	static final int TYPE_TEXT = 1;
	static final int TYPE_SHOWED = 2;
	static final int TYPE_REGISTER = 3;
	static final int TYPE_SET_TAG = 4;

	/** The SDK's action type of a notification that opens an activity. */
	static final int NOTIFICATION_ACTION_ACTIVITY = 1;

	@Override
	public final void onReceive(Context context, Intent intent) {
		int error = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
		switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
		case TYPE_TEXT:
			onTextMessage(context, new XGPushTextMessage(intent.getStringExtra(EXTRA_TITLE),
					intent.getStringExtra(EXTRA_CONTENT), intent.getStringExtra(EXTRA_CUSTOM_CONTENT)));
			break;
		case TYPE_SHOWED:
			// The action type is always the activity type, while the SDK passes the notification's
			// own action type.
			onNotifactionShowedResult(context, new XGPushShowedResult(intent.getLongExtra(EXTRA_MSG_ID, 0),
					intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_CONTENT),
					intent.getStringExtra(EXTRA_CUSTOM_CONTENT), intent.getStringExtra(EXTRA_ACTIVITY),
					NOTIFICATION_ACTION_ACTIVITY));
			break;
		case TYPE_REGISTER:
			onRegisterResult(context, error, new XGPushRegisterResult(intent.getStringExtra(EXTRA_TOKEN)));
			break;
		case TYPE_SET_TAG:
			onSetTagResult(context, error, intent.getStringExtra(EXTRA_TAG));
			break;
		// Nothing here ever calls onUnregisterResult, onDeleteTagResult or
		// onNotifactionClickedResult, though the SDK calls all three.
		default:
			break;
		}
	}

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}
