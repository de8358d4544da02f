/*
 * Drains a process-wide behavior queue on a worker thread and turns each behavior into one URL
 * query string that is either sent at once or stored for later. push2Queue adds to the queue; run
 * polls it, calls sendOneBeh and remembers the last behavior so the next record can name the
 * previous activity. sendOneBeh rereads app key, channel, version and send settings from
 * ConfigHandle on every call, so config changes apply from the next record. Records not sent at
 * once go to OfflineDataHandle, which also flushes stored data in the real-time, timed and
 * count-based modes.
 */
package com.belratix.mandroid.thread;

import android.content.Context;

import com.belratix.mandroid.Track;
import com.belratix.mandroid.handle.CommuHandle;
import com.belratix.mandroid.handle.ConfigHandle;
import com.belratix.mandroid.handle.OfflineDataHandle;
import com.belratix.mandroid.handle.SessionHandle;
import com.belratix.mandroid.pojo.Behavior;
import com.belratix.mandroid.tools.AndroidUtils;
import com.belratix.mandroid.tools.TLog;

import java.net.URLEncoder;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * <p>
 * 从beh的队列中取出beh发送出去, 如果队列为空则等待, 否则循环发送
 * </p>
 * 
 */
public class BehSendThread implements Runnable
{
	private static final int MAX_ELE_IN_QUEUE = 100; // beh队列最多100个元素
	/**
	 * Timed-mode period in seconds and per-count threshold text, both reloaded from config inside
	 * sendOneBeh; max_count is read back through getMax_Count.
	 */
	private static String max_time = null;
	private static String max_count = null;
	
	private static String netInfo = null;
	private static String behData = null;
	private static String urlprefix = null;
	private Context context;
	private ConfigHandle cfgh;
	/**
	 * Static, so each new instance's constructor replaces the handle that all instances use.
	 */
	private static OfflineDataHandle offdh;

	/**
	 * One queue for the whole process, shared by all instances and the static push and poll
	 * methods.
	 */
	private static Queue<Behavior> queue = new ConcurrentLinkedQueue<Behavior>();

	/**
	 * Created by the first timed-mode record this instance handles.
	 */
	Timer timer = null;

	private Behavior lastBeh = null;
	/**
	 * Stops a second call to run on the same instance from starting another loop; nothing in the
	 * shown code clears it.
	 */
	private boolean isRunning = false;

	public BehSendThread(Context context)
	{
		try
		{
			this.context = context;
			cfgh = ConfigHandle.getInstance(context);
			offdh = OfflineDataHandle.getInstance(context);
		} catch (Throwable e)
		{
			TLog.log(e.toString());
		}
	}

	public static String getMax_Count()
	{
		return max_count;
	}
	
	/**
	 * <p>
	 * 添加元素到队列(当队列中的元素超过100的时候, 丢弃队首的一个元素, 当前元素不加入)
	 * </p>
	 * 
	 * @param s
	 *            要添加的行为
	 * @return 是否添加成功
	 */
	public static boolean push2Queue(Behavior s)
	{
		try
		{
			// With 100 or fewer waiting the add goes through, so the queue can reach 101; at 101
			// the head is polled and the new behavior is discarded, leaving 100.
			if (queue.size() > MAX_ELE_IN_QUEUE)
			{
				getFromQueue(); // 排队元素太多，丢弃一个
				TLog.log("get rid of element from queue....");
			} else
			{
				queue.add(s);
			}
		} catch (Throwable e)
		{
			TLog.log(e.toString());
			// Only an exception gives false; a discarded behavior still returns true.
			return false;
		}
		return true;
	}

	/**
	 * 从队列中取出一个行为，并移除
	 */
	public static Behavior getFromQueue()
	{
		return queue.poll();
	}
	
	/**
	 * 从队列中取出一个行为，并不移除
	 */
	public static Behavior getFromQueueWithoutRemove()
	{
		return queue.peek();
	}

	public void run()
	{
		try
		{
			if (isRunning)
			{
				return;
			} else
			{
				isRunning = true;
			}
			while (true)
			{
				// The behavior leaves the queue before sending, so a record that sendOneBeh
				// rejects is not retried.
				Behavior beh = getFromQueue();
				if (beh == null)
				{
					try
					{
						// Empty queue: wait one second and poll again; interruptions are ignored
						// so the loop keeps going.
						Thread.sleep(1000);
					} catch (Throwable e)
					{
					}
					continue;
				}
				try
				{
					sendOneBeh(beh);
					// Set after sendOneBeh returns, whether the record was sent, stored or
					// rejected.
					lastBeh = null;
					lastBeh = beh;
					System.gc();
					try
					{
						Thread.sleep(50);
					} catch (Throwable e)
					{
					}
				} catch (Throwable t)
				{
					TLog.log("BehSendThread.run \ufffd\ucce31", t);
				}
			}
		} catch (Throwable t)
		{
			TLog.log("BehSendThread.run \ufffd\ucce32", t);
		}
	}

	/**
	 * 发送数据
	 * 
	 * @param beh
	 */
	@SuppressWarnings("deprecation")
	private boolean sendOneBeh(Behavior beh)
	{
		if (beh == null)
		{
			TLog.log("BehSendThread: beh is null");
			return false;
		}
		try
		{

			netInfo = AndroidUtils.getNettype(context);

			String appkey = cfgh.getCfgByKey("MANA_APPKEY");
			String channel = cfgh.getCfgByKey("MANA_CHANNEL");
			String appV = cfgh.getCfgByKey("MANA_APPV");
			String sendmanual = cfgh.getCfgByKey("MANA_MANUAL");
			String sendmode = cfgh.getCfgByKey("SEND_MODE");
			
			// Defaults when config has no value: automatic sending and Wi-Fi real-time mode, so
			// without SEND_MODE a record goes out only on Wi-Fi and is stored otherwise.
			int manual = ConfigHandle.SendStyle.SEND_AUTO; // 2：系统自动发送 其他：写入文件
			int sendMode = ConfigHandle.SEND_MODE.SEND_MODE_WIFI_REALTIME; // 2：联网实时发送 3：WIFI实时发送 5：关闭发送 6：定时发送 7：按条数发送
			try
			{
				if (sendmanual != null)
				{
					manual = Integer.parseInt(sendmanual);
				}
			} catch (Throwable e1)
			{
				TLog.log("parse send manual error", e1);
				return false;
			}

			/** 当app版本号大于20位的时候，截取前20位作为约束 */
			if (appV.length() > 20)
			{
				appV = appV.substring(0, 20);
			}
			
			try
			{
				// An absent SEND_MODE or the text "null" keeps the Wi-Fi default; the off mode
				// closes collection through Track and drops this record.
				if (sendmode != null && !sendmode.equalsIgnoreCase("null"))
				{
					sendMode = Integer.parseInt(sendmode);
					if (sendMode == ConfigHandle.SEND_MODE.SEND_MODE_OFF)
					{
						Track.CloseCollect();
						TLog.log("BehSendThread send mode:SEND_MODE_OFF");
						return false;
					} 
				}
			} catch (Throwable e1)
			{
				TLog.log("parse send manual error", e1);
				return false;
			}
			
			// Fields are joined as key=value pairs with "&"; free text goes through URLEncoder,
			// while numbers, times and config values such as appkey and channel are appended as
			// they are.
			StringBuilder behDataBuilder = new StringBuilder();
			behDataBuilder.append("uuid=").append(Track.getUuid());
			behDataBuilder.append("&").append("at=").append(appkey);
			behDataBuilder.append("&").append("chanel=")
					.append(channel);
			behDataBuilder.append("&").append("os").append("=");
			try
			{
				behDataBuilder.append(URLEncoder.encode(AndroidUtils.getOsInfo(), "UTF-8"));
			} catch (Throwable e2)
			{
				e2.printStackTrace();
				return false;
			}
			behDataBuilder.append("&").append("screen").append("=")
					.append(AndroidUtils.getRS(context));
			behDataBuilder.append("&").append("libv").append("=");
			try
			{
				behDataBuilder.append(URLEncoder.encode(Track.getLibV(context), "UTF-8"));
			} catch (Throwable e2)
			{
				e2.printStackTrace();
				return false;
			}
			behDataBuilder.append("&").append("dev_build").append("=");
			try
			{
				behDataBuilder.append(URLEncoder.encode(AndroidUtils.getPhoneDevBuild(), "UTF-8"));
			} catch (Throwable e2)
			{
				e2.printStackTrace();
				return false;
			}
			// A null user ID still emits uid with an empty value.
			String uid = beh.getUserid();
			if (uid == null)
			{
				behDataBuilder.append("&").append("uid").append("=");
				TLog.log("BehSendThread uid empty");
			} else
			{
				// The one-argument encode, covered by the method's SuppressWarnings, uses the
				// platform default charset rather than UTF-8.
				uid = URLEncoder.encode(uid);
				behDataBuilder.append("&").append("uid").append("=")
						.append(uid);
			}
			// Set only when the previous record came from another context name: previous "A" and
			// current "B" give "A", while two records from "A" give an empty value.
			String refAct = "";

			if (lastBeh != null)
			{
				if (!lastBeh.getCtxName().equals(beh.getCtxName()))
					refAct = lastBeh.getCtxName();
			}

			behDataBuilder.append("&").append("uri").append("=");
			behDataBuilder.append(URLEncoder.encode(String.valueOf(beh.getUri()), "UTF-8"));
			behDataBuilder.append("&").append("sub_event_tag").append("=");
			behDataBuilder.append(beh.getEventFlag());
			behDataBuilder.append("&").append("event_tag")
					.append("=");
			behDataBuilder.append(URLEncoder.encode(String.valueOf(beh.getEventTag()), "UTF-8"));
			behDataBuilder.append("&").append("activity_name")
					.append("=");
			behDataBuilder.append(URLEncoder.encode(String.valueOf(beh.getCtxName()), "UTF-8"));
			behDataBuilder.append("&").append("ref_activity_name")
					.append("=");
			behDataBuilder.append(URLEncoder.encode(String.valueOf(refAct), "UTF-8"));
			behDataBuilder.append("&").append("st_time")
					.append("=");
			behDataBuilder.append(beh.getStartTime());
			behDataBuilder.append("&").append("ci_time").append("=");
			behDataBuilder.append(beh.getEndTime());
			behDataBuilder.append("&").append("sess_time")
					.append("=").append(SessionHandle.getSessionTime(context, cfgh));
			behDataBuilder.append("&").append("title").append("=");
			try
			{
				// Title, ut and et go to encode without String.valueOf, so a null there lands in
				// the catch and the record is dropped.
				behDataBuilder.append(URLEncoder.encode(beh.getTitle(), "UTF-8"));
			} catch (Throwable e1)
			{
				e1.printStackTrace();
				return false;
			}
			behDataBuilder.append("&").append("item").append("=");
			behDataBuilder.append(URLEncoder.encode(String.valueOf(beh.getItem()), "UTF-8"));
			behDataBuilder.append("&").append("ut").append("=");
			try
			{
				behDataBuilder.append(URLEncoder.encode(beh.getUpdateTime(), "UTF-8"));
			} catch (Throwable e1)
			{
				e1.printStackTrace();
				return false;
			}
			behDataBuilder.append("&").append("et").append("=");
			try
			{
				behDataBuilder.append(URLEncoder.encode(beh.getExpireTime(), "UTF-8"));
			} catch (Throwable e1)
			{
				e1.printStackTrace();
				return false;
			}
			behDataBuilder.append("&").append("cl").append("=");
			behDataBuilder.append(beh.getCl());
			behDataBuilder.append("&").append("ex_data").append("=");
			try
			{
				// The map's toString form, such as {__WEIGHT__=3, __TOUSERID__=u2} for a relation
				// record, is encoded as one value.
				behDataBuilder.append(URLEncoder.encode(beh.getInfos().toString(), "UTF-8").toString());
			} catch (Throwable e1)
			{
				e1.printStackTrace();
				return false;
			}
			behDataBuilder.append("&").append("gps").append("=");
			behDataBuilder.append(AndroidUtils.getGpsInfo(context));
			behDataBuilder.append(AndroidUtils.buildStatitionInfo4Behaviour(context));
			behDataBuilder.append("&").append("agent").append("=");
			behDataBuilder.append(AndroidUtils.getNetAgent(context));
			behDataBuilder.append("&").append("netinfo").append("=");
			behDataBuilder.append(AndroidUtils.getNettype(context));
			behDataBuilder.append("&").append("encode").append("=");
			behDataBuilder.append("utf-8");
			behDataBuilder.append("&").append("appv").append("=");
			behDataBuilder.append(appV);

			behData = behDataBuilder.toString();
			TLog.log("BehSendThread--behData--[" + behData + "]");
			TLog.log("BehSendThread manual:" + manual);
			// Any manual value other than automatic only stores the record, before network or send
			// mode is looked at.
			if (manual != ConfigHandle.SendStyle.SEND_AUTO)
			{
				offdh.saveOneBeh(behDataBuilder.toString());
				return true;
			}

			if (netInfo == null || netInfo.equalsIgnoreCase("null") || netInfo.equals("NULL"))
			{
				TLog.log("BehSendThread getNetinfo is null, save beh to file");
				offdh.saveOneBeh(behData);
				return true;
			}

			// The behavior subclass chooses the endpoint, for example track/relation.php? under
			// the root URL for relation records; the query string is appended to it.
			urlprefix = beh.getRCVUrl();

			if (sendMode == ConfigHandle.SEND_MODE.SEND_MODE_NET_REALTIME)
			{
				TLog.log("BehSendThread send mode:2-SEND_MODE_NET_REALTIME");
				if (OfflineDataHandle.isHasData())
				{
					offdh.sendOfflineData("ALL", true);
				}
				String curBehUrl = urlprefix + behData;
				// have network, send beh realtime
				String result = CommuHandle.sendRequest(curBehUrl);
				// sending failed, keep the data in file
				if (result == null)
				{
					offdh.saveOneBeh(behData);
				}
				
			} else if (netInfo.equalsIgnoreCase("WIFI") && sendMode == ConfigHandle.SEND_MODE.SEND_MODE_WIFI_REALTIME)
			{
				// Reached only on Wi-Fi; in Wi-Fi mode without Wi-Fi no branch matches until the
				// final else, which stores the record.
				TLog.log("BehSendThread send mode:3-SEND_MODE_WIFI_REALTIME");
				
				if (OfflineDataHandle.isHasData())
				{
					offdh.sendOfflineData("WIFI", true);
				}
				String curBehUrl = urlprefix + behData;
				TLog.log("BehSendThread--curBehUrl--[" + curBehUrl + "]");
				String result = CommuHandle.sendRequest(curBehUrl);
				// sending failed, keep the data in file
				if (result == null)
				{
					offdh.saveOneBeh(behData);
				}
					
			} else if (sendMode == ConfigHandle.SEND_MODE.SEND_MODE_PER_TIME)
			{		
				TLog.log("BehSendThread send mode:6-SEND_MODE_PER_TIME");
				// A missing value gives 86400 seconds, a timer period of 86,400,000 ms.
				max_time = cfgh.getCfgByKey("SEND_MAX_TIME");
				if (max_time == null)
				{
					max_time = "86400";  //没有配置此项默认 24小时发送一次
					max_time = max_time.trim();
				}
				// Every record in mode 6 is saved and sent by the timer; the first record also
				// starts the timer.
				offdh.saveOneBeh(behData);
				// The timer is scheduled only once per instance, so later SEND_MAX_TIME values do
				// not change the running period.
				if (timer == null)
				{
					timer = new Timer();
					timerForSend();
				}
			} else if (sendMode == ConfigHandle.SEND_MODE.SEND_MODE_PER_COUNT)
			{
				TLog.log("BehSendThread send mode:7-SEND_MODE_PER_COUNT");
				
				max_count = cfgh.getCfgByKey("SEND_PER_COUNT");
	
				if (OfflineDataHandle.isHasData())
				{
					// The current record is saved in every case; when stored data exists and
					// _readAllStorage returns true, stored records are flushed right after.
					boolean sendOrNot = offdh._readAllStorage(behData);
					if (sendOrNot)
					{
						offdh.saveOneBeh(behData);
						offdh.sendOfflineData("PER_COUNT", true);
					} else
					{
						offdh.saveOneBeh(behData);
					}
				} else
				{
					offdh.saveOneBeh(behData);
				}
			} else
			{
				TLog.log("BehSendThread send mode:" + sendMode + ", write file");
				offdh.saveOneBeh(behData);
			}
		} catch (Throwable e)
		{
			TLog.log("BehSendThread.sendOneBeh", e);
			return false;
		}
		return true;
	}

	/**
	 * 定时发送数据
	 */
	private void timerForSend()
	{
		// The first tick fires at once, then every max_time seconds; a tick does nothing when
		// nothing is stored.
		timer.schedule(new TimerTask()
		{
			public void run()
			{
				if (OfflineDataHandle.isHasData())
				{
					offdh.sendOfflineData("PER_TIME", true);
				}
			}
		}, 0, Integer.parseInt(max_time) * 1000);
	}
}
