/*
 * Builds the JSON header that describes the device, app, locale, screen, network and, optionally,
 * location. It also reads back the JSON body cached by Util_FileCache. CreateHeaderJson returns
 * null if TelephonyManager is absent, if none of IMEI, IMSI or MAC was read, if no app key exists,
 * or on a JSON or security exception. Otherwise it saves the header through Util_SPTools before
 * returning it, and it also sets PublicResource.wifi_mac_addr along the way.
 * CreateBodyJsonFormFileCache parses the cache file; if the file is not valid JSON, it deletes
 * both the cache file and the stored header.
 */
package cmcc.ueprob.agent;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *
 * 负责json相关操作函数
 */
public class Util_JsonTools {

	/**
	 * 组成头部参数信息
	 * 
	 * @param context
	 * @return
	 */
	public static JSONObject CreateHeaderJson(Context context) {

		String strDeviceMac = null;
		String strDeviceID = null;
		String strDeviceIMSI = null;
		String strAppVersion;
		int verCode = 0;
		/* get base Info from this phone */

		JSONObject header = new JSONObject();
		try {
			// 写入头部参数信息
			// 获取本地手机信息接口
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm == null) {
				// 获取不到TelephonyManager时直接返回
				Utilities.Log_Error("No IMEI & IMSI");
				return null;
			}

			/* get phone hardware output flag */
			boolean flg_imei = false;
			boolean flg_imsi = false;
			boolean flg_mac = false;

			// Without READ_PHONE_STATE both values stay null rather than becoming the unknown
			// token. org.json's put with a null value drops the key, so the header then omits
			// device id and IMSI.
			try {
				strDeviceID = null;
				strDeviceIMSI = null;

				// get id and imsi
				if (Utilities.CheckPermision(context,
						"android.permission.READ_PHONE_STATE")) {
					strDeviceID = tm.getDeviceId();
					if (strDeviceID == null) {
						strDeviceID = JSONUtilities.tkn_unknown.getToken();
					} else {
						flg_imei = true;

						// Hashing is chosen by PublicResource flags. The found flag is set before
						// hashing, so a hashed value still counts as present.
						if (PublicResource.flag_imei_md5) {
							strDeviceID = Utilities.GetMD5Hash(strDeviceID);
						}
					}

					strDeviceIMSI = tm.getSubscriberId();
					if (strDeviceIMSI == null) {
						strDeviceIMSI = JSONUtilities.tkn_unknown.getToken();
					} else {
						flg_imsi = true;
						if (PublicResource.flag_imsi_md5) {
							strDeviceIMSI = Utilities.GetMD5Hash(strDeviceIMSI);
						}
					}
				}

			} catch (Exception e) {
				Utilities.Log_Exception("Exception: No IMEI & IMSI", e);
			}

			try {
				strDeviceMac = null;
				// Get Mac
				strDeviceMac = Utilities.GetWifiMACAddress(context);
				if (strDeviceMac == null) {
					// 获取不到mac时设为‘unknown’
					strDeviceMac = JSONUtilities.tkn_unknown.getToken();
					Utilities.Log_Error("Failed to GET mac");
					// The shared field mirrors this result: the real MAC when read, null
					// otherwise.
					PublicResource.wifi_mac_addr = null;
				} else {
					flg_mac = true;
					PublicResource.wifi_mac_addr = strDeviceMac;
				}
			} catch (Exception e) {
				Utilities.Log_Exception("Exception: No MAC", e);
				PublicResource.wifi_mac_addr = null;
			}

			// At least one real identifier is required. For example, a device with no SIM and
			// Wi-Fi off, or with no phone-state permission, yields null here, and nothing is
			// saved.
			if ((flg_mac == false) && (flg_imsi == false)
					&& (flg_imei == false)) {
				Utilities.Log_Error("No IMEI, NO MAC, NO IMSI");
				// 如果根本没有imei、MAC、IMSI，之后的操作是不会执行的
				// 直接return null;
				return null;
			}

			// 写入json文件
			header.put(JSONUtilities.tkn_device_mac.getKey(), strDeviceMac);

			/* device_id */
			header.put(JSONUtilities.tkn_device_id.getKey(), strDeviceID);

			/* device_imsi */
			header.put(JSONUtilities.tkn_device_imsi.getKey(), strDeviceIMSI);

			/* device_model */
			String model = Build.MODEL;

			header.put(JSONUtilities.tkn_device_model.getKey(), model);

			/* device_manufacture */
			String manufacture = Build.MANUFACTURER;

			header.put(JSONUtilities.tkn_device_manufacture.getKey(),
					manufacture);

			/* appkey */
			String strAppKey = Utilities.GetAppKey(context);
			// This check runs after the device fields are already put. A null return still
			// discards the partial header, and nothing is saved.
			if (strAppKey == null) {
				Utilities.Log_Error("No appkey");
				// 如果根本没有AppKey，SDK配置有问题，应该直接退出
				return null;
			}
			header.put(JSONUtilities.tkn_appkey.getKey(), strAppKey);

			/* app_version */
			try {
				// If the package lookup fails, both fields get the unknown token as a string,
				// whereas versionCode is normally an int.
				PackageInfo pInfo = context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0);

				strAppVersion = pInfo.versionName;
				verCode = pInfo.versionCode;

				header.put(JSONUtilities.tkn_app_version.getKey(),
						strAppVersion);

				/* app_version_code */
				header.put(JSONUtilities.tkn_version_code.getKey(), verCode);
			} catch (PackageManager.NameNotFoundException e) {
				header.put(JSONUtilities.tkn_app_version.getKey(),
						JSONUtilities.tkn_unknown.getToken());
				header.put(JSONUtilities.tkn_version_code.getKey(),
						JSONUtilities.tkn_unknown.getToken());
			}

			/* sdk_type */
			header.put(JSONUtilities.tkn_sdk_type.getKey(),
					"Android");

			/* sdk_version */
			header.put(JSONUtilities.tkn_sdk_version.getKey(),
					Build.VERSION.SDK_INT);

			/* os */
			header.put(JSONUtilities.tkn_os.getKey(), "Android");

			/* os_version */
			String os_version = Build.VERSION.RELEASE;
			header.put(JSONUtilities.tkn_os_version.getKey(), os_version);

			Configuration conf = new android.content.res.Configuration();
			Settings.System.getConfiguration(context.getContentResolver(), conf);
			// conf was just constructed, so it is never null; only a missing locale selects the
			// fallback branch.
			if (conf != null && conf.locale != null) {
				/* country */
				String country = conf.locale.getCountry();

				header.put(JSONUtilities.tkn_country.getKey(), country);

				/* language */
				String language = conf.locale.toString();
				header.put(JSONUtilities.tkn_language.getKey(), language);

				/* timezone */
				Calendar ca = Calendar.getInstance(conf.locale);

				if (ca != null) {
					TimeZone tz = ca.getTimeZone();
					if (tz != null) {

						// Calendar.getInstance uses the default time zone; the locale does not set
						// it. getRawOffset ignores daylight saving, and integer division keeps
						// whole hours: UTC+5:30 gives 19800000 / 3600000 = 5.
						header.put(JSONUtilities.tkn_timezone.getKey(),
								tz.getRawOffset() / (60 * 60 * 1000));
					} else {
						// 获取不到 tz 默认设置为 8
						header.put(JSONUtilities.tkn_timezone.getKey(), 8);
					}
				} else {
					// Hour offset 8 is the fallback whenever the time zone cannot be read.
					header.put(JSONUtilities.tkn_timezone.getKey(), 8);
				}

			} else {
				header.put(JSONUtilities.tkn_country.getKey(),
						JSONUtilities.tkn_unknown.getToken());
				header.put(JSONUtilities.tkn_language.getKey(),
						JSONUtilities.tkn_unknown.getToken());
				header.put(JSONUtilities.tkn_timezone.getKey(), 8);
			}

			/* resolution */
			try {
				DisplayMetrics display = new DisplayMetrics();
				WindowManager winMgr = (WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE);
				winMgr.getDefaultDisplay().getMetrics(display);
				int width = display.widthPixels;
				int height = display.heightPixels;

				// The order is height then width, e.g. "1920*1080" on a portrait 1080-by-1920
				// screen.
				String resolution = String.valueOf(height) + "*"
						+ String.valueOf(width);

				header.put(JSONUtilities.tkn_resolution.getKey(), resolution);
			} catch (Exception e) {
				header.put(JSONUtilities.tkn_resolution.getKey(),
						JSONUtilities.tkn_unknown.getToken());
			}

			/* access subtype */
			try {
				String[] info = Utilities.GetNetworkTypeInfo(context);
				header.put(JSONUtilities.tkn_access.getKey(), info[0]);
				// A subtype is kept only for the "2G/3G" access type. If an exception occurs,
				// access becomes unknown and the subtype key is not written at all.
				if (info[0].equals("2G/3G")) {
					header.put(JSONUtilities.tkn_access_subtype.getKey(),
							info[1]);
				} else {
					header.put(JSONUtilities.tkn_access_subtype.getKey(),
							JSONUtilities.tkn_unknown.getToken());
				}
			} catch (Exception e) {
				header.put(JSONUtilities.tkn_access.getKey(),
						JSONUtilities.tkn_unknown.getToken());
			}

			/* carrier */
			try {
				String operator = tm.getNetworkOperatorName();
				header.put(JSONUtilities.tkn_carrier.getKey(), operator);
			} catch (Exception e) {
				header.put(JSONUtilities.tkn_carrier.getKey(),
						JSONUtilities.tkn_unknown.getToken());
			}

			if (PublicResource.flag_user_location_open) {
				/* user location */
				Location location = Utilities.GetLocation(context);
				if (location != null) {
					header.put(JSONUtilities.tkn_lat.getKey(),
							String.valueOf(location.getLatitude()));
					header.put(JSONUtilities.tkn_lng.getKey(),
							String.valueOf(location.getLongitude()));

				} else {
					// Without a fix, numeric 0.0 is stored, while a real fix is stored as strings.
					header.put(JSONUtilities.tkn_lat.getKey(), 0.0);
					header.put(JSONUtilities.tkn_lng.getKey(), 0.0);

				}
			}

			/* CPU info */
			String cpu_info = Utilities.GetCPUInfo();
			header.put(JSONUtilities.tkn_cpu.getKey(), cpu_info);

		} catch (JSONException e) {
			return null;
		} catch (SecurityException e) {
			Utilities
					.Log_Exception(
							"Failed to get IMEI. Forget to add permission READ_PHONE_STATE",
							e);
			return null;
		}
		/* save header info to SharedPreferences */
		Util_SPTools.WriteHeaderFileSP(context, header);
		// The header is saved only on this success path, so any null return leaves a previously
		// stored header untouched.
		return header;
	}

	/**
	 * 
	 * 取读缓存数据json body
	 * 
	 * @param context
	 * @return
	 */
	public static JSONObject CreateBodyJsonFormFileCache(Context context) {
		JSONObject jsonBody = null;
		String strBodyReadFromCacheFile = null;
		String strFileNameCache = Util_FileCache.GetCacheFileName(context);
		FileInputStream inStreamCache = null;
		try {
			inStreamCache = context.openFileInput(strFileNameCache);
			// 读取缓存文件内容
			strBodyReadFromCacheFile = "";
			// Reads the file in 16 KB chunks and decodes the whole content once with the default
			// charset.
			byte[] inputBufferCache = new byte[16384];
			ByteArrayOutputStream outBytesCache = new ByteArrayOutputStream();
			int read = 0;
			while ((read = inStreamCache.read(inputBufferCache)) != -1) {

				outBytesCache.write(inputBufferCache, 0, read);
			}
			strBodyReadFromCacheFile = outBytesCache.toString();
			// An empty file yields null without deleting anything. A missing or unreadable file
			// also returns null silently.
			if (strBodyReadFromCacheFile.length() != 0) {
				jsonBody = new JSONObject(strBodyReadFromCacheFile);
			}

		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} catch (JSONException e) {
			// Delete files.
			Util_SPTools.DelHeaderFileSP(context);
			// A corrupt cache invalidates the stored header too: both the header preferences and
			// the cache file are removed.
			Util_FileCache.DelCacheFile(context);

		} finally {
			if (inStreamCache != null) {
				try {
					inStreamCache.close();
				} catch (IOException e) {
					// A failure to close discards a body that was already parsed.
					jsonBody = null;
				}
			}
		}

		return jsonBody;
	}

}
