/*
 * Write-only holder: every field has a setter and none has a getter here. Msg_id is a long and
 * notificationActionType an int, both 0 until set, and update_time is kept as text.
 */
package com.chinamobile.storealliance.push.model;

/**
 * A shown push notification: message id, title, content, action type, the activity it opens and
 * when it was shown. Filled in by MessageReceiver.
 */
public class XGNotification {

	private long msg_id;
	private String title;
	private String content;
	private int notificationActionType;
	/**
	 * Holds a name as a string. Nothing here checks that it names a real screen.
	 */
	private String activity;
	private String update_time;

	public void setMsg_id(long msg_id) {
		this.msg_id = msg_id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setNotificationActionType(int notificationActionType) {
		this.notificationActionType = notificationActionType;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
}
