/*
 * Polls a server for push messages on a timer and turns new ones into status-bar notifications.
 * Each HANDLE_PUSH message triggers a fetch from 06:00 to 20:59; outside those hours the next poll
 * is scheduled 30 minutes later. A fetch uses the private channel when logged in and the public
 * one otherwise, sending the last saved fetch time. onSuccess parses DATA, drops message ids
 * already in the database, stores the rest, saves the fetch times, groups new messages into at
 * most one notification per category, and schedules the next poll. onException only schedules the
 * next poll. Something outside must post the first HANDLE_PUSH; after that every branch posts the
 * next one.
 */
package com.chinamobile.storealliance.push;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.SysPushActivity;
import com.chinamobile.storealliance.dao.AmPmBuyingAlarmDao;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.AmPmBuyingGoodsModel;
import com.chinamobile.storealliance.push.model.PushDModel;
import com.chinamobile.storealliance.push.model.PushMessage;
import com.chinamobile.storealliance.reciver.AlarmReceiver;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.DBAdapter;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushHandler extends Handler implements
		HttpTaskListener {
	/**
	 * Category codes. Each is used as the notification id and as the PendingIntent request code,
	 * so a new notification replaces the earlier one of its category.
	 */
	private static final int NOTICE_MESSAGE = 10010110;
	private static final int ACTIVE_MESSAGE = 10010111;
	private static final int LOGISTICS_MESSAGE = 10010011;
	private static final int SYSTEM_MESSAGE = 10010010;
	/**
	 * Passed as the HttpTask id and compared with the id in onSuccess to tell private fetches from
	 * public ones.
	 */
	private static final int PUSH_MESSAGE_PRIVATE = 1; // 私有消息
	private static final int PUSH_MESSAGE_PUBLIC = 0;// 公共消息
	/**
	 * 1800000 ms, which is 30 minutes.
	 */
	private static final int REFETCH_SUCCESS = 1800000;
	private static final int REFETCH_FAILED = 1800000;
	private static final int HANDLE_PUSH = 0;
	private static final String LOG_TAG = "PushHandler";
	private static final String PREFERENCES_NAME = "store_alliance";
	/**
	 * Re-read from preferences on every success. Each defaults to true when the user never set it.
	 */
	private boolean sysSwitch;
	private boolean logSwitch;
	private boolean actSwitch;
	private boolean notSwitch;
	// 开启进程弹出提醒的时间（开始、结束）
	private String start;
	private String end;
	// 通知栏
	private NotificationManager manager;
	private String timeStamp;
	WeakReference<Context> context;

	public PushHandler(Context context) {
		super();
		this.context = new WeakReference<Context>(context);
		manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case HANDLE_PUSH:
			int hour = Calendar.getInstance(Locale.CHINA).get(Calendar.HOUR_OF_DAY);
			// Hours 6 to 20 inclusive qualify. For example, 21:05 gives hour 21, so only a delayed
			// retry is scheduled.
			if(hour >= 6 && hour < 21){
				JSONObject json = new JSONObject();
				String kw = Util.getVerifyString();
				String sid = PreferenceUtil.getValue(context.get(),
						PREFERENCES_NAME, "SID", "");
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmss",
						Locale.CHINA);
				String date = sdf.format(new Date());
				// 判断是否登录，登录后请求私有消息
				HttpTask pushTask;
				if (AccountInfo.isLogon) {
					timeStamp = PreferenceUtil.getValue(context.get(),
							PREFERENCES_NAME,
							"PUSH_TIME_PRIVATE", date);
					pushTask = new HttpTask(PUSH_MESSAGE_PRIVATE,
							PushHandler.this);
				} else {
					pushTask = new HttpTask(PUSH_MESSAGE_PUBLIC,
							PushHandler.this);
					timeStamp = PreferenceUtil.getValue(context.get(),
							PREFERENCES_NAME,
							"PUSH_TIME_PUBLIC", date);
				}
				try {
					json.put("VERSION", Util.getVersionName(context.get()));
					// Anonymous users are sent as U_ID "1".
					json.put("U_ID", Util.isEmpty(AccountInfo.uid) ? "1"
							: AccountInfo.uid);
					json.put("TIME_RANGE", timeStamp);
					timeStamp = date;
				} catch (Exception e) {
					LogUtil.w(LOG_TAG, e.toString());
				}
				
				// No next poll is scheduled here; onSuccess or onException does that, so each
				// cycle waits for the response.
				pushTask.execute("http://203.0.113.10:8080/client/fetchMessage", json.toString(),
						kw, sid);
				// 专卖店购物消息注册提醒定时器
				initAlarm();
			}else{
				// 延迟后再次拉取
				sendEmptyMessageDelayed(HANDLE_PUSH,REFETCH_SUCCESS);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		// 弹出进通知栏的开关
		sysSwitch = PreferenceUtil.getValue(context.get(), PREFERENCES_NAME,
				"SHOW_SYS_PUSH", true);
		logSwitch = PreferenceUtil.getValue(context.get(), PREFERENCES_NAME,
				"SHOW_LOG_PUSH", true);
		actSwitch = PreferenceUtil.getValue(context.get(), PREFERENCES_NAME,
				"SHOW_ACT_PUSH", true);
		notSwitch = PreferenceUtil.getValue(context.get(), PREFERENCES_NAME,
				"SHOW_NOT_PUSH", true);
		// 消息通知时间
		start = PreferenceUtil.getValue(context.get(), PREFERENCES_NAME,
				"PUSH_START_TIME", null);
		end = PreferenceUtil.getValue(context.get(), PREFERENCES_NAME,
				"PUSH_END_TIME", null);
		// Defaults to a 09:00–18:00 window for showing notifications.
		if (start == null) {
			start = "09:00";
		}
		if (end == null) {
			end = "18:00";
		}
		// 启动数据库
		DBAdapter dbAdapter = new DBAdapter(context.get());
		dbAdapter.open();

		// Only messages whose ids are not yet in the database are inserted and notified, so a
		// message returned twice is shown once.
		ArrayList<PushDModel> list = pareJSON(jsonObject);
		ArrayList<PushDModel> nlist = getUnexistList(list, dbAdapter);
		if (nlist.size() > 0) {
			dbAdapter.insertMessageInfo(nlist);
		}

		dbAdapter.close();
		// The public fetch time is saved after every success, whichever channel was used. The
		// private time is saved only for private fetches.
		PreferenceUtil.saveValue(context.get(), PREFERENCES_NAME,
				"PUSH_TIME_PUBLIC", Util.getTimeString());

		if (id == PUSH_MESSAGE_PUBLIC) {
			pareNotification(nlist);
		} else if (id == PUSH_MESSAGE_PRIVATE) {
			PreferenceUtil.saveValue(context.get(), PREFERENCES_NAME,
					"PUSH_TIME_PRIVATE", Util.getTimeString());
			pareNotification(nlist);
		}
		// 延迟后再次拉取
		sendEmptyMessageDelayed(HANDLE_PUSH,REFETCH_SUCCESS);
	}

	// 弹出通知
	private synchronized void showNotify(PushMessage pmodel, int MODE,
			boolean isSingle) {

		// Sound and lights come from the defaults, and the notification clears itself when tapped.
		// The category label becomes the notification title and the message title becomes its
		// text.
		Notification notification = new Notification();
		notification.defaults = Notification.DEFAULT_SOUND
				| Notification.DEFAULT_LIGHTS;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.when = System.currentTimeMillis();
		notification.tickerText = pmodel.getTitle();
		Intent intent = new Intent(context.get(), SysPushActivity.class);
		intent.putExtra("HOME", true);
		intent.putExtra("MODE", MODE);
		intent.putExtra("ISSINGLE", isSingle);
		StringBuilder sb = new StringBuilder();

		// A MODE that is none of the four codes leaves the icon unset and the label empty.
		switch (MODE) {
		case SYSTEM_MESSAGE:
			notification.icon = R.drawable.icon;
			sb.append("系统消息");
			break;
		case LOGISTICS_MESSAGE:
			notification.icon = R.drawable.icon;
			sb.append("物流消息");
			break;
		case NOTICE_MESSAGE:
			notification.icon = R.drawable.icon;
			sb.append("通知消息");
			break;
		case ACTIVE_MESSAGE:
			notification.icon = R.drawable.icon;
			sb.append("活动消息");
			break;

		}
		// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
		// request code, so ISSINGLE matches the latest notification.
		PendingIntent contentIntent = PendingIntent.getActivity(context.get(),
				MODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context.get(), sb.toString(),
				pmodel.getTitle(), contentIntent);
		manager.notify(MODE, notification);
	}

	/**
	 * Counts new messages per category and keeps the last one seen, honouring each category's
	 * switch. One notification is then shown per category that has at least one message.
	 */
	private void pareNotification(ArrayList<PushDModel> nlist) {
		int actNum = 0;
		int sysNum = 0;
		int notNum = 0;
		int logNum = 0;
		PushMessage actModel = null;
		PushMessage sysModel = null;
		PushMessage notModel = null;
		PushMessage logModel = null;
		for (PushDModel model : nlist) {
			try {
				PushMessage pmodel = Util.paresJSON(model);
				// 添加一个判断，判断当前时间与消息通知生效时间
				if (Util.compareTime(start, end, true)) {
					// A non-numeric or null type throws, and the catch below skips just that
					// message.
					switch (Integer.parseInt(pmodel.getType())) {
					// 系统消息
					case 0:
					case 5:
					case 6:
					case 7:
					case 8:
						if (sysSwitch) {
							sysModel = pmodel;
							sysNum++;
						}
						break;
					// 通知消息
					case 1:
					case 2:
					case 3:
						if (notSwitch) {
							notModel = pmodel;
							notNum++;
						}
						break;
					// 物流消息
					case 4:
						if (logSwitch) {
							logModel = pmodel;
							logNum++;
						}
						break;
					// 活动推送
					case -1:
						if (actSwitch) {
							actModel = pmodel;
							actNum++;
						}
						break;
					default:
						break;
					}
				} else {
					return;
				}

			} catch (Exception e) {
				LogUtil.w(LOG_TAG, "err :", e);
			}
		}
		if (actNum != 0) {
			if (actNum > 1) {
				// For example, three system messages give "你有3条新消息" on the last one and ISSINGLE
				// false. A single message keeps its own title and ISSINGLE true.
				actModel.setTitle("你有" + actNum + "条新消息");
			}
			showNotify(actModel, ACTIVE_MESSAGE, actNum == 1);
		}
		if (sysNum != 0) {
			if (sysNum > 1) {
				sysModel.setTitle("你有" + sysNum + "条新消息");
			}
			showNotify(sysModel, SYSTEM_MESSAGE, sysNum == 1);
		}

		if (notNum != 0) {
			if (notNum > 1) {
				notModel.setTitle("你有" + notNum + "条新消息");
			}
			showNotify(notModel, NOTICE_MESSAGE, notNum == 1);
		}

		if (logNum != 0) {
			if (logNum > 1) {
				logModel.setTitle("你有" + logNum + "条新消息");
			}
			showNotify(logModel, LOGISTICS_MESSAGE, logNum == 1);
		}
	}

	// 解析JSON
	private synchronized ArrayList<PushDModel> pareJSON(JSONObject jsonObject) {
		ArrayList<PushDModel> list = new ArrayList<PushDModel>();
		try {
			// A missing field or a malformed entry ends parsing at that entry; the entries read
			// before it are still returned.
			JSONArray array = jsonObject.getJSONArray("DATA");
			for (int i = 0; i < array.length(); i++) {
				PushDModel model = new PushDModel();
				
				model.createTime = array.getJSONObject(i).getString("createTime");
				String msg = array.getJSONObject(i).getString("message");
				// A message wrapped in quotes loses the first and last character, so "\"hi\""
				// becomes "hi".
				if (msg.startsWith("\"")) {
					msg = msg.substring(1, msg.length() - 1);
				}
				model.message = msg;
				model.msgId = array.getJSONObject(i).getString("messageId");
				// Every new message is stored with statue "0".
				model.statue = "0";
				list.add(model);
			}
		} catch (JSONException e) {

		}

		return list;
	}

	// 查询数据库，返回不存在的List
	private synchronized ArrayList<PushDModel> getUnexistList(
			ArrayList<PushDModel> list, DBAdapter dbAdapter) {
		ArrayList<PushDModel> mlist = new ArrayList<PushDModel>();
		for (PushDModel model : list) {
			// One lookup per message id. An entry is kept when the cursor is null or empty.
			Cursor cursor = dbAdapter.queryOneMessageInfo(model.msgId);
			if (cursor == null || cursor.getCount() == 0) {
				mlist.add(model);
			}

		}
		return mlist;
	}

	@Override
	public void onException(int id) {
		// 延迟后再次拉取
		sendEmptyMessageDelayed(HANDLE_PUSH,REFETCH_SUCCESS);
	}

	/**
	 * Sets one wake-up alarm per stored sale item, on every fetch.
	 */
	private void initAlarm() {
		AmPmBuyingAlarmDao dao = new AmPmBuyingAlarmDao(context.get());
		List<AmPmBuyingGoodsModel> list = dao.getAllInfo();
		for (int i = 0; i < list.size(); i++) {
			AmPmBuyingGoodsModel tempModel = list.get(i);
			String startTime = tempModel.getSaleStartTime();
			long startMillis = Util.getTimeMillis(startTime);
			long alarmLong;
			// "am" items alarm 30 minutes (1800000 ms) before the sale start, all others 10
			// minutes before. For example, a 10:00 am sale alarms at 09:30.
			if ("am".equalsIgnoreCase(tempModel.getType())) {
				alarmLong = startMillis - 30 * 60 * 1000;
			} else {
				alarmLong = startMillis - 10 * 60 * 1000;
			}
			AlarmManager alarmManager = (AlarmManager) context.get()
					.getSystemService(Context.ALARM_SERVICE);
			Intent intentAlarm = new Intent(context.get(), AlarmReceiver.class);
			intentAlarm.putExtra("type", "buying");
			intentAlarm.putExtra("TIME", tempModel.getSaleStartTime());
			intentAlarm.putExtra("ampm", tempModel.getType());
			// The request code comes from the start-time text. With FLAG_CANCEL_CURRENT,
			// re-registering on the next fetch replaces the alarm, and two items with the same
			// start time share one alarm holding the later item's extras.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(
					context.get(), String.valueOf(startTime).hashCode(), intentAlarm,
					PendingIntent.FLAG_CANCEL_CURRENT);
			alarmManager.set(AlarmManager.RTC_WAKEUP, alarmLong, pendingIntent);
		}
	}
}
