/*
 * Static helpers for device identifiers with fallbacks, network type checks, date formatting and
 * parsing, DES and Base64 encoding of strings, URL extraction, and bitmap loading from files,
 * content URIs or the network. Bitmap loading is a chain: getBmpFromPath reads a direct path or
 * resolves one through getPathFromUri, and on any exception retries with loadBitmap. getKey and
 * getTransactionID build on the network and identifier helpers, and GlobalData calls getIMEI and
 * getIMSI. The only shared state is the public static type strings and the 600-pixel target size
 * used for downsampling.
 */
package com.cmcc.omp.sdk.rest.qrcodec.common;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.cmcc.omp.sdk.rest.qrcodec.net.Client;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class Function {
	/**
	 * getPubInfo appends these suffixes to the matching two-digit code. TYPE_01 is empty, so code
	 * "01" encodes as just "01". The fields are public and not final, so any caller can change
	 * them.
	 */
	public static String TYPE_01 = "";
	public static String TYPE_02 = "CARD";
	public static String TYPE_03 = "SMS";
	public static String TYPE_04 = "EMAIL";
	public static String TYPE_05 = "TEXT";
	public static String TYPE_06 = "DIAL";
	public static String TYPE_07 = "URL";
	/**
	 * These two-digit codes pair with TYPE_01 to TYPE_07 by suffix, but getPubInfo compares
	 * against string literals rather than these fields.
	 */
	public static String TYPE_01_CODE = "01";
	public static String TYPE_02_CODE = "02";
	public static String TYPE_03_CODE = "03";
	public static String TYPE_04_CODE = "04";
	public static String TYPE_05_CODE = "05";
	public static String TYPE_06_CODE = "06";
	public static String TYPE_07_CODE = "07";
	/**
	 * Target size in pixels used to compute inSampleSize when getBmpFromPath shrinks an image
	 * larger than 500 on either side.
	 */
	private static int width = 600;
	private static int height = 600;

	/**
	 * Returns true when every multi-byte sequence is complete and well formed and at least one
	 * byte has its high bit set. Empty input returns false, and so does input that ends part-way
	 * through a sequence.
	 */
	public static Boolean BytesIsUTF8(byte[] bytes) {
		Boolean isASCII = true;
		int cBytes = 0;

		for (int x = 0; x < bytes.length; x++) {
			if ((bytes[x] & 0x80) == 0x80) {
				isASCII = false;
			}
			if (cBytes == 0) {
				// A byte with the high bit set must be a leading byte
				// followed by at least one trail byte.
				if ((bytes[x] & 0x80) != 0) {
					if ((bytes[x] & 0xC0) == 0xC0) {
						// How many trail bytes should follow?
						byte quickMask = (byte) (bytes[x] << 2);
						cBytes = 1;
						while ((quickMask & 0x80) == 0x80) {
							quickMask <<= 1;
							cBytes++;
						}
						continue;
					}
					// A byte of the form 10xxxxxx with no pending lead byte is a stray trail byte,
					// so the input is rejected.
					return false;
				}
			} else {
				// The currently examined byte is part of a multi-byte
				// character, so it must be a proper trail byte
				if ((bytes[x] & 0xC0) != 0x80) {
					return false;
				}
				cBytes--;
			}
		}
		// A nonzero count here means the input ended inside a multi-byte character.
		if (cBytes != 0) {
			return false;
		}
		// Pure ASCII input is not reported as UTF-8
		return !isASCII;
	}

	/**
	 * Encrypts the string's platform-default bytes with DESUtil.encryptMode under the
	 * Base64-decoded key and returns the result Base64-encoded. Any exception is printed and null
	 * is returned.
	 */
	public static String encrypt(String strMing, String keyStr) {
		byte[] byteMi = null;
		String strMi = null;
		try {
			byteMi = DESUtil.encryptMode(Base64.decode(keyStr, 0),
					strMing.getBytes());
			strMi = new String(Base64.encode(byteMi, 0));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strMi;
	}

	/**
	 * A new SimpleDateFormat is built on every call, so no formatter instance is shared between
	 * threads.
	 */
	public static String formatDate(Date date, String format) {
		if (format == null || format == "") {
			format = "yyyy-MM-dd HH:mm:ss";
		}
		SimpleDateFormat f = new SimpleDateFormat(format);
		String currTime = f.format(date);
		return currTime;
	}

	/**
	 * Decodes the whole file at full size. Any exception, including a missing file, yields null.
	 */
	public static Bitmap getBitmap(Context ctx, String path) {
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(path);
			Bitmap bmp = BitmapFactory.decodeStream(fis);
			bitmap = bmp;
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	/**
	 * Any exception on either branch falls through to a network retry with the URI's string form.
	 * A null URI returns null without trying anything.
	 */
	public static Bitmap getBmpFromPath(Activity act, Uri uri) {
		Bitmap bmp = null;
		try {
			if (uri != null) {
				String imagePath = uri.getPath();
				if (imagePath != null
						&& imagePath.toLowerCase().contains("/sdcard")) {
					// Everything before "/sdcard" is dropped: a path of "/mnt/sdcard/a.jpg" is
					// read as "/sdcard/a.jpg".
					bmp = getBitmap(act,
							imagePath.substring(imagePath
									.indexOf("/sdcard")));
				} else {
					Function fun = new Function();
					imagePath = fun.getPathFromUri(act, uri);
					if (imagePath != null || imagePath != "") {
						BitmapFactory.Options opts = new BitmapFactory.Options();
						// 只量取图片的大小，而不把当期图片读入内存，此时bmp为空
						opts.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(imagePath, opts);
						// 获得保存图片的宽高值
						int picWidth = opts.outWidth;
						int picHeight = opts.outHeight;
						if (picWidth > 500 || picHeight > 500) {// 如果长度大于500就使用low模式
							opts.inDither = false;
							opts.inPreferredConfig = Bitmap.Config.RGB_565;
							if (picWidth != 0 && picHeight != 0 && width != 0
									&& height != 0) {
								// The shift binds looser than the addition. For a 2400x1800 image:
								// 2400/600 + 1800/600 = 7, then 7 << 1 = 14, and 14 / 2 = 7.
								// BitmapFactory then rounds the sample size down to a power of
								// two, so it decodes at one quarter per side.
								opts.inSampleSize = ((picWidth / width
										+ picHeight / height << 1) / 2);
							}
							opts.inJustDecodeBounds = false;
							bmp = BitmapFactory.decodeFile(imagePath, opts);
						} else {
							// An image no larger than 500 on either side decodes at full size with
							// the default pixel config.
							bmp = BitmapFactory.decodeFile(imagePath);
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			try {
				// loadBitmap already returns null on failure, so this inner catch only sees
				// exceptions thrown outside it.
				bmp = loadBitmap(uri.toString());
			} catch (Exception ex) {
				ex.printStackTrace();
				return null;
			}
		}
		return bmp;
	}

	/**
	 * Behaves like formatDate applied to the current time.
	 */
	public static String getCurrDate(String format) {
		Date date = new Date();
		if (format == null || format == "") {
			format = "yyyy-MM-dd HH:mm:ss";
		}
		SimpleDateFormat f = new SimpleDateFormat(format);
		String currTime = f.format(date);
		return currTime;
	}

	/**
	 * Tries the telephony device ID first, then the Wi-Fi MAC address, then a fresh random UUID. A
	 * UUID result differs on every call, so it is not stable across calls.
	 */
	public static String getIMEI(Context mContext) {

		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		String ssid = "";

		if (null != tm) {
			ssid = tm.getDeviceId();
		}

		if (TextUtils.isEmpty(ssid)) {
			ssid = getLocalMacAddress(mContext);
		}

		if (TextUtils.isEmpty(ssid)) {
			ssid = getUUID();
		}
		return ssid;
	}

	/**
	 * Returns the SIM serial number. When no telephony service exists, it returns the four-letter
	 * string "null" rather than a null reference.
	 */
	public static String getIMSI(Context mContext) {
		String subscriberId = "null";
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			subscriberId = tm.getSimSerialNumber();
		}
		return subscriberId;
	}

	/**
	 * Builds a GlobalData for its side effects, then asks Client for a key, passing whether the
	 * mobile link counts as WAP per isCMWAP.
	 */
	public static String getKey(Activity act) {
		String key = "";
		GlobalData gd = new GlobalData(act);
		Client cli = new Client();
		boolean iswap = isCMWAP(act);
		key = cli.getKey(iswap, act);
		// GlobalData.key is static, so every instance sees this write. It is written before the
		// empty check, so it may hold null even though the method returns "".
		gd.key = key;
		if (key == null || key.length() <= 0)
			return "";
		return key;
	}

	public static String getLocalMacAddress(Context mContext) {
		WifiManager wifi = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		String macAddress = info.getMacAddress();
		return macAddress;
	}

	/**
	 * Maps a two-digit code to code plus type suffix and returns its Base64 form: "03" becomes
	 * "03SMS" before encoding.
	 */
	public static String getPubInfo(String cityCode) {
		String ret = "";
		String pubInfo = "";
		if (cityCode.equals("01")) {
			pubInfo = cityCode + "" + TYPE_01;
		} else if (cityCode.equals("02")) {
			pubInfo = cityCode + "" + TYPE_02;
		} else if (cityCode.equals("03")) {
			pubInfo = cityCode + "" + TYPE_03;
		} else if (cityCode.equals("04")) {
			pubInfo = cityCode + "" + TYPE_04;
		} else if (cityCode.equals("05")) {
			pubInfo = cityCode + "" + TYPE_05;
		} else if (cityCode.equals("06")) {
			pubInfo = cityCode + "" + TYPE_06;
		} else if (cityCode.equals("07")) {
			pubInfo = cityCode + "" + TYPE_07;
		} else {
			// An unrecognised code keeps its own digits but takes the TEXT suffix, so "99" becomes
			// "99TEXT".
			pubInfo = cityCode + "" + TYPE_05;
		}
		byte[] byteMi = pubInfo.getBytes();
		ret = new String(Base64.encode(byteMi, 0));
		return ret;
	}

	/**
	 * The ID is "06", then the device identifier from getIMEI, then the current epoch
	 * milliseconds.
	 */
	public static String getTransactionID(Context act) {
		Date date = new Date();
		return "06" + getIMEI(act) + date.getTime();
	}


	private static String getUUID() {
		return UUID.randomUUID().toString();
	}

	public static String getUrl(String s) {
		String urlStr = "";
		if (s != null && s.length() > 4) {
			int startIndex = -1;
			String sLow = s;

			if (!s.substring(s.length() - 1).equals(";"))
				sLow = s + ";";

			// Only the search ignores case; the substring is cut from sLow, so the original casing
			// is kept.
			startIndex = sLow.toLowerCase().indexOf("http");

			if (startIndex >= 0) {
				urlStr = sLow.substring(startIndex);
				startIndex = urlStr.indexOf(";");
				urlStr = urlStr.substring(0, startIndex);
			}
		}
		return urlStr;
	}

	/**
	 * Wi-Fi always gives false. Otherwise, the mobile network's extra info is compared without
	 * case against the listed names, "uniwap" among them. Any exception gives false.
	 */
	public static boolean isCMWAP(Context context) {
		boolean ret = false;
		try {
			if (isWifi(context)) {
				ret = false;
			} else {
				ConnectivityManager connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (null != networkInfo) {
					String wapType = networkInfo.getExtraInfo();
					if (null != wapType && wapType != "") {
						if (wapType.equalsIgnoreCase("")
								|| wapType.equalsIgnoreCase("")
								|| wapType.equalsIgnoreCase("uniwap")) {
							ret = true;
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Checks only the active network. No active network gives false.
	 */
	public static boolean isNetAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info != null
				&& (info.isAvailable() || info.isConnected())) {
			return true;
		}
		return false;
	}

	public static boolean isWifi(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * Opens the rewritten URL, decodes the stream through an 8 KB buffer and closes both streams.
	 * Any failure yields null.
	 */
	public static Bitmap loadBitmap(String url) {
		Bitmap bitmap = null;
		try {
			URL myFileUrl = new URL(com.chinamobile.storealliance.utils.ServerSetting.rewrite(url));
			URLConnection conn = myFileUrl.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is, 8192);
			try {
				bitmap = BitmapFactory.decodeStream(bis);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (bis != null)
						bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if (is != null)
						is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Any parse failure, including a null date string, is rethrown as a plain Exception with a
	 * fixed message, and the original cause is dropped.
	 */
	public static Date stringToDate(String date, String format) throws Exception {
		try {
			if (format == null || format == "") {
				format = "yyyy-MM-dd HH:mm:ss";
			}
			SimpleDateFormat f = new SimpleDateFormat(format);
			return f.parse(date);
		} catch (Exception e) {
			throw new Exception("Date String Error!");
		}
	}

	/**
	 * Reads the "_data" column of the first row the URI's query returns, or "" when the query
	 * yields no cursor.
	 */
	public String getPathFromUri(Activity act, Uri uri) {
		String result = "";
		Cursor cursor = act.managedQuery(uri, new String[] { "_data" }, null,
				null, null);
		if (cursor != null) {
			int column_index = cursor.getColumnIndexOrThrow("_data");
			cursor.moveToFirst();
			result = cursor.getString(column_index);
			try {
				// The cursor comes from managedQuery, so on API 14 and above it is left for the
				// activity to manage rather than closed here.
				if (Integer.parseInt(Build.VERSION.SDK) < 14) {
					cursor.close();
				}
			} catch (Exception e) {
				Log.e("cmbarcode", "error:" + e);
			}
		}
		return result;
	}
}
