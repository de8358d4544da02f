/*
 * Static helpers that read device and network facts from system services and keep small values in
 * two private preferences files. The readers that catch Throwable return a fixed fallback instead
 * of throwing, while getAvailMemory, getRS and the preferences methods let failures propagate.
 * readCfgData and saveCfgData move a string map in and out of "mandroid_cfg", with each save
 * replacing the whole file. The back time goes into "apprtdata", the file Track also uses.
 */
package com.belratix.mandroid.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;

import com.belratix.mandroid.handle.ConfigHandle;
import com.belratix.mandroid.pojo.LocInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 设备、网络信息，以及私有配置的存取
 */
public class AndroidUtils
{
	/**
	 * 私有配置（在线配置的保存副本）
	 */
	private static final String	SP_CFG		= "mandroid_cfg";
	/**
	 * The same file name as Track's SP_NAME, so both classes read and write one preferences file.
	 */
	private static final String	SP_RTDATA	= "apprtdata";

	/**
	 * 当前网络类型：NULL、WIFI、2G、3G、4G或UNKNOWN
	 */
	public static String getNettype(Context context)
	{
		try
		{
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// No active network, or one that is not connected, counts as NET_NULL.
			if (info == null || !info.isConnected())
			{
				return ConfigHandle.Net.NET_NULL;
			}
			if (info.getType() == ConnectivityManager.TYPE_WIFI)
			{
				return ConfigHandle.Net.NET_WIFI;
			}
			// Connection types other than WiFi and mobile give NET_UNKNOWN.
			if (info.getType() != ConnectivityManager.TYPE_MOBILE)
			{
				return ConfigHandle.Net.NET_UNKNOWN;
			}
			// Maps the mobile subtype to a generation. Subtypes not listed, including newer ones,
			// fall to NET_UNKNOWN, and only LTE counts as 4G.
			switch (info.getSubtype())
			{
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return ConfigHandle.Net.NET_2G;
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
				return ConfigHandle.Net.NET_3G;
			case TelephonyManager.NETWORK_TYPE_LTE:
				return ConfigHandle.Net.NET_4G;
			default:
				return ConfigHandle.Net.NET_UNKNOWN;
			}
		} catch (Throwable t)
		{
			// Any failure, such as a SecurityException without the network-state permission,
			// yields NET_UNKNOWN rather than NET_NULL.
			TLog.log("getNettype", t);
			return ConfigHandle.Net.NET_UNKNOWN;
		}
	}

	/**
	 * IMSI，取不到时为空串
	 */
	public static String getNetAgent(Context context)
	{
		try
		{
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Null with no SIM; a SecurityException without phone-state permission is caught and
			// also gives "".
			String imsi = tm.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Throwable t)
		{
			return "";
		}
	}

	/**
	 * 可用内存，MB
	 */
	public static String getAvailMemory(Context context)
	{
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// Integer division to MB: 1,610,612,736 bytes gives "1536".
		return String.valueOf(mi.availMem / (1024 * 1024));
	}

	/**
	 * 电量百分比，取不到时为-1
	 */
	public static int getBattery(Context context)
	{
		try
		{
			// A null receiver returns the current sticky battery intent without registering
			// anything; a null intent throws below and gives -1.
			Intent battery = context.getApplicationContext().registerReceiver(null,
					new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			if (level < 0 || scale <= 0)
			{
				return -1;
			}
			// Level 45 on scale 50 gives 90; a missing level or a non-positive scale returns -1
			// instead.
			return level * 100 / scale;
		} catch (Throwable t)
		{
			return -1;
		}
	}

	public static String getOsInfo()
	{
		return "Android " + Build.VERSION.RELEASE;
	}

	/**
	 * 屏幕分辨率，如 720*1280
	 */
	public static String getRS(Context context)
	{
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	public static String getPhoneDevBuild()
	{
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	/**
	 * 上次定位的经纬度，"纬度,经度"
	 */
	public static String getGpsInfo(Context context)
	{
		// Formats whatever LocInfo holds without querying a location provider; context is unused.
		return LocInfo.getLat() + "," + LocInfo.getLon();
	}

	/**
	 * 基站信息，以"&"开头：&lac=..&cid=..，取不到时值为空
	 */
	public static String buildStatitionInfo4Behaviour(Context context)
	{
		String lac = "";
		String cid = "";
		try
		{
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Only a GSM-type cell fills lac and cid. Any other cell type, no cell or a failure
			// leaves both empty, giving "&lac=&cid=".
			if (tm.getCellLocation() instanceof GsmCellLocation)
			{
				GsmCellLocation cell = (GsmCellLocation) tm.getCellLocation();
				lac = String.valueOf(cell.getLac());
				cid = String.valueOf(cell.getCid());
			}
		} catch (Throwable t)
		{
			TLog.log("buildStatitionInfo4Behaviour", t);
		}
		return "&lac=" + lac + "&cid=" + cid;
	}

	public static Map<String, String> readCfgData(Context context)
	{
		Map<String, String> cfg = new ConcurrentHashMap<String, String>();
		SharedPreferences sp = context.getSharedPreferences(SP_CFG, Context.MODE_PRIVATE);
		for (Map.Entry<String, ?> e : sp.getAll().entrySet())
		{
			// Null values are skipped, and other stored types are turned into strings with
			// toString.
			if (e.getValue() != null)
			{
				cfg.put(e.getKey(), e.getValue().toString());
			}
		}
		return cfg;
	}

	public static void saveCfgData(Context context, Map<String, String> cfg)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences(SP_CFG, Context.MODE_PRIVATE).edit();
		// Cleared first, so keys missing from cfg are removed and the file ends up holding exactly
		// cfg.
		editor.clear();
		for (Map.Entry<String, String> e : cfg.entrySet())
		{
			editor.putString(e.getKey(), e.getValue());
		}
		// commit writes synchronously and blocks the caller until the values are stored.
		editor.commit();
	}

	/**
	 * 应用转入后台的时间，没有记录时为0
	 */
	public static long readToBackTm(Context context)
	{
		// 0 when no time was ever saved.
		return context.getSharedPreferences(SP_RTDATA, Context.MODE_PRIVATE).getLong("tobacktm", 0L);
	}

	/**
	 * 记录应用转入后台的时间
	 */
	public static void saveToBackTm(Context context, long timeMs)
	{
		context.getSharedPreferences(SP_RTDATA, Context.MODE_PRIVATE).edit().putLong("tobacktm", timeMs).commit();
	}
}
