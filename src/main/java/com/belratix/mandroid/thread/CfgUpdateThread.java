/*
 * Fetches the online configuration once per run: builds a request to track/cfg.php under the
 * configured root with the app key, user ID and UUID, sends it, and copies every key of the JSON
 * reply into ConfigHandle and local storage. An outcome without at least one key, including a
 * failed request or parse error, switches ConfigHandle to its private config file.
 */
package com.belratix.mandroid.thread;

import android.content.Context;
import android.os.Looper;

import com.belratix.mandroid.Track;
import com.belratix.mandroid.handle.CommuHandle;
import com.belratix.mandroid.handle.ConfigHandle;
import com.belratix.mandroid.tools.AndroidUtils;
import com.belratix.mandroid.tools.TLog;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * <p>
 * 获取配置文件信息
 * </p>
 * 
 */
public class CfgUpdateThread implements Runnable
{
	private String appkey;

	private Context context;

	private ConfigHandle configHandle;

	public CfgUpdateThread(Context context, String appkey, ConfigHandle cfg)
	{
		try
		{
			this.context = context;
			this.appkey = appkey;
			this.configHandle = cfg;
		} catch (Throwable e)
		{
			TLog.log(e.toString());
		}
	}

	/**
	 * 请求在线配置并保存
	 */
	public void run()
	{
		boolean success = false;
		try
		{
			// Looper.prepare throws if this thread already has a Looper; that goes to the catch
			// and, with success still false, to the private-file fallback.
			Looper.prepare();
			String httpRequest = _getRequestString();
			String httpResult = null;
			if (httpRequest != null && !"".equals(httpRequest))
			{
				httpResult = CommuHandle.sendRequest(httpRequest);
			}
			// A null or empty reply returns early, and the finally block still applies the
			// fallback.
			if (httpResult == null || (httpResult != null && "".equals(httpResult)))
			{
				return;
			}
			JSONObject jo = new JSONObject(httpResult);
			Iterator<String> it = jo.keys();
			Map<String, String> m = new ConcurrentHashMap<String, String>();
			while (it.hasNext())
			{
				String key = it.next().toString();
				Object val = jo.get(key);
				// Values are stored as trimmed text; a JSON null is JSONObject.NULL rather than
				// Java null, so it is stored as "null".
				if (val == null)
				{
					continue;
				}
				String sv = val.toString().trim();
				this.configHandle.setOnlineCfgByKey(key, sv);
				m.put(key, sv);
			}
			// Only a reply with at least one key counts as success; the whole map is saved before
			// the interface switch is applied.
			if (m.size() > 0)
			{
				success = true;
				AndroidUtils.saveCfgData(context, m);
				Object sendMode = m.get("SEND_MODE");
				Object max_mb = m.get("OFFLINE_MAX_MB");
				if ("0".equals(max_mb))
				{
					m.remove(max_mb);
				}
				TLog.log("load online config success. sendmode is:" + (sendMode == null ? "" : sendMode.toString()));
				// 设置最新得是否发送采集的接口数据的开关
				ConfigHandle.setAppInterfaceSwitch(m.get("INTERFACE_ONLINE_SWITCH"));
			}
		} catch (Throwable t)
		{
			TLog.log("CfgUpdateThread\ufffd\ucce3", t);
		} finally
		{
			if (!success)
			{
				this.configHandle.setCfgFileUseFlag("private");
				TLog.log("load online config not normally");
			}
		}
	}

	/**
	 * 获取请求字符串
	 */
	protected String _getRequestString()
	{
		StringBuilder cfg_url = null;
		try
		{
			String rootUrl = this.configHandle.getCfgByKey("BEH_SEND_TARGET_ROOT");
			String reqUrl = rootUrl + "track/cfg.php?";
			cfg_url = new StringBuilder(reqUrl);
			cfg_url.append("at=").append(this.appkey);
			cfg_url.append("&uid=").append(Track.getUserid());
			cfg_url.append("&uuid=").append(Track.getUuid());
		} catch (Throwable e)
		{
			TLog.log("_getRequestString\ufffd\ucce3", e);
		}
		return cfg_url.toString();
	}
}
