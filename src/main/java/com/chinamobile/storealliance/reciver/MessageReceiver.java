/*
 * Handles the push SDK's broadcast callbacks. When a notification is shown, its custom "mo" JSON
 * is parsed with Gson into a PushMessage, rewritten as a PushDModel and inserted through DBAdapter
 * unless a row with the same message id exists. Each newly stored message is then classed by its
 * numeric type and counted only when the user's matching preference switch is on. The register,
 * tag, click and text-message callbacks build a status text, log it under LogTag and pass it to
 * show().
 */
package com.chinamobile.storealliance.reciver;

import android.content.Context;
import android.database.Cursor;

import com.chinamobile.storealliance.StoreAllianceApp;
import com.chinamobile.storealliance.push.model.PushDModel;
import com.chinamobile.storealliance.push.model.PushMessage;
import com.chinamobile.storealliance.push.model.XGNotification;
import com.chinamobile.storealliance.utils.DBAdapter;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;
import com.google.gson.Gson;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 继承XGPushBaseReceiver的类用于接收来自信鸽推送的广播：
 * 1.在onRegisterResult里面处理对注册结果 2.在onSetTagResult里面处理对tag操作的结果
 * 3.在onDeleteTagResult里面处理对tag操作的结果 4.在onUnregisterResult里面处理对注销结果
 * 5.在onTextMessage里面处理对消息内容的读取
 * 6.在onNotifactionClickedResult里面处理对push推送内容的点击结果
 * 7.在onNotifactionShowedResult里面保存展示的通知
 */
public class MessageReceiver extends XGPushBaseReceiver {

	// 推送消息提示开关
	private boolean sysSwitch;// 系统公告
	/**
	 * These switches are reloaded from preferences on every shown notification, default to true,
	 * and only gate the per-category counts below.
	 */
	private boolean notSwitch;// 营销通知,积分,等级,订单
	private boolean actSwitch;// 促销活动,抽奖,请客
	private boolean logSwitch;// 物流通知

	public static final String LogTag = "TPushReceiver";

	private void show(Context context, String text) {

	}

	// 通知展示
	@Override
	public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
		if (context == null || notifiShowedRlt == null) {
			return;
		}

		// Any failure inside, such as malformed custom JSON or a Gson error, is caught at the end
		// and only printed.
		try {

			String custom = notifiShowedRlt.getCustomContent();
			JSONObject jsonJB = new JSONObject(custom);
			String moString = "";
			// A missing or JSON-null "mo" leaves moString empty, and then nothing is stored or
			// counted.
			if (!jsonJB.isNull("mo")) {
				moString = jsonJB.optString("mo");
			}
			if (moString != null && moString.length() > 0) {
				DBAdapter dbAdapter = new DBAdapter(StoreAllianceApp.getInstance());
				dbAdapter.open();
				Gson gson = new Gson();
				PushMessage message = gson.fromJson(moString, PushMessage.class);
				// Title and content come from the shown notification, replacing whatever the "mo"
				// payload held.
				message.setContent(notifiShowedRlt.getContent());
				message.setTitle(notifiShowedRlt.getTitle());

				PushDModel pushModel = new PushDModel();
				pushModel.createTime = message.getTime();
				// The numeric message id becomes the string key that getUnexistList uses to detect
				// duplicates.
				pushModel.msgId = "" + notifiShowedRlt.getMsgId();
				pushModel.statue = "0";
				// Fields are written as a flat JSON object with upper-case keys; the loop below
				// turns each stored model back into a PushMessage with Util.paresJSON to read its
				// type.
				pushModel.message = "{\"IMG_STATION\":\"" + message.getImageState() + "\",\"EVENTCONTENT\":\"" + message.getEventContent() + "\",\"EVENTID\":\"" + message.getEventId() + "\",\"CONTENT\":\"" + message.getContent() + "\",\"IMG_PATH\":\"" + message.getImageUrl() + "\",\"TYPE\":\"" + message.getType() + "\",\"TITLE\":\"" + message.getTitle() + "\"}";

				// Holds this model only when no row with its msgId exists, so the list has zero or
				// one entries and a repeated show of the same message stores and counts nothing.
				ArrayList<PushDModel> nlist = getUnexistList(pushModel, dbAdapter);
				if (nlist.size() > 0) {
					dbAdapter.insertMessageInfo(nlist);
				}
				// The row stays stored even when the early return below fires.
				dbAdapter.close();

				// 显示消息
				sysSwitch = PreferenceUtil.getValue(StoreAllianceApp.getInstance(), "store_alliance", "SHOW_SYS_PUSH", true);
				logSwitch = PreferenceUtil.getValue(StoreAllianceApp.getInstance(), "store_alliance", "SHOW_LOG_PUSH", true);
				actSwitch = PreferenceUtil.getValue(StoreAllianceApp.getInstance(), "store_alliance", "SHOW_ACT_PUSH", true);
				notSwitch = PreferenceUtil.getValue(StoreAllianceApp.getInstance(), "store_alliance", "SHOW_NOT_PUSH", true);

				int actNum = 0, sysNum = 0, notNum = 0, logNum = 0;
				for (PushDModel pMessageModel : nlist) {
					try {
						PushMessage pmodel = Util.paresJSON(pMessageModel);

						// Types map as -1 promotions, 0 and 5 to 8 system, 1 to 3 notices, 4
						// logistics; other numbers count nowhere. Example: type "4" with
						// SHOW_LOG_PUSH off leaves every count at zero. A non-numeric type throws
						// NumberFormatException, which is logged and skips that entry.
						switch (Integer.parseInt(pmodel.getType())) {
							case -1:
								if(actSwitch) {
									actNum++;
								}
								break;
							case 0:
								if(sysSwitch) {
									sysNum++;
								}
								break;
							case 1:
							case 2:
							case 3:
								if(notSwitch) {
									notNum++;
								}
								break;
							case 4:
								if(logSwitch) {
									logNum++;
								}
								break;
							case 5:
							case 6:
							case 7:
							case 8:
								if(sysSwitch) {
									sysNum++;
								}
								break;
							default:
								break ;
						}
					} catch (Exception e) {
						LogUtil.w("MessageReceiver", "err :", e);
					}
				}

				// Reached when no message was new or every new one fell in a switched-off
				// category, so no notification record is built.
				if (actNum == 0 && sysNum == 0 && notNum == 0 && logNum == 0) {
					return;
				}

				// The record copies the shown notification's id, text, action type and activity,
				// stamped with the current local time as yyyy-MM-dd HH:mm:ss.
				XGNotification notific = new XGNotification();
				notific.setMsg_id(notifiShowedRlt.getMsgId());
				notific.setTitle(notifiShowedRlt.getTitle());
				notific.setContent(notifiShowedRlt.getContent());
				notific.setNotificationActionType(notifiShowedRlt.getNotificationActionType());
				notific.setActivity(notifiShowedRlt.getActivity());
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				notific.setUpdate_time(format.format(Calendar.getInstance().getTime()));

				// app自己处理通知的代码
				String show = "您有1条新消息" + ", " + "通知被展示 ， " + notifiShowedRlt.toString();
				show(context, show);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 反注册
	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		String text = "";
		// Only error code 0 counts as success; any other code is appended to the failure text.
		if (errorCode == 0) {
			text = "反注册成功";
		} else {
			text = "反注册失败" + errorCode;
		}

		LogUtil.d(LogTag, text);
		show(context, text);

	}

	// 设置标签
	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"设置成功";
		} else {
			text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
		}

		LogUtil.d(LogTag, text);
		show(context, text);
	}

	// 删除标签
	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"删除成功";
		} else {
			text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
		}

		LogUtil.d(LogTag, text);
		show(context, text);
	}

	@Override
	public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		// Action type 0 is a click and 2 a clearing; any other type leaves the text empty.
		if (message.getActionType() == 0L) {
			// 通知在通知栏被点击
			text = "通知被打开 :" + message;

		} else if (message.getActionType() == 2L) {
			// 通知被清除
			text = "通知被清除 :" + message;
		}

		String customContent = message.getCustomContent();
		// Only non-empty custom content is parsed; its "key" value is logged and nothing else is
		// read, while a JSONException is printed.
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);
				// key为前台配置的key
				if (!obj.isNull("key")) {
					String value = obj.getString("key");
					LogUtil.d(LogTag, "get custom value:" + value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		LogUtil.d(LogTag, text);
		show(context, text);
	}

	// 注册
	@Override
	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = message + "注册成功";
			message.getToken();
		} else {
			text = message + "注册失败，错误码：" + errorCode;
		}

		LogUtil.d(LogTag, text);
		show(context, text);
	}

	// 消息透传
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		String text = "收到消息:" + message.toString();
		// 获取自定义key-value
		String customContent = message.getCustomContent();
		// Same handling as the click callback: a present, non-null "key" value is only logged.
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);
				// key为前台配置的key
				if (!obj.isNull("key")) {
					String value = obj.getString("key");
					LogUtil.d(LogTag, "get custom value:" + value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		LogUtil.d(LogTag, text);
		show(context, text);
	}

	/**
	 * Synchronized on this receiver; queries by msgId, treats a null or empty cursor as absent and
	 * closes any cursor it got, so a new id yields a one-element list and a stored id an empty
	 * one.
	 */
	private synchronized ArrayList<PushDModel> getUnexistList(PushDModel model, DBAdapter dbAdapter) {
		ArrayList<PushDModel> mlist = new ArrayList<PushDModel>();
		Cursor cursor = dbAdapter.queryOneMessageInfo(model.msgId);
		if (cursor == null || cursor.getCount() == 0) {
			mlist.add(model);
		}
		if (cursor != null) {
			cursor.close();
		}
		return mlist;
	}
}
