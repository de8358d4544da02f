/*
 * Sends the user to a route for one shop. Locate first checks the coordinates and keeps one usable
 * pair, Baidu before Google, in static fields together with the shop name. It then scans installed
 * packages: if any package name contains "map", a dialog offers the built-in route screen or an
 * external geo: viewer; otherwise the built-in NearShowRouteActivity opens directly.
 * judgeExternalMap takes a single coordinate pair and always opens the built-in screen. The
 * external branch reads maplong and mapdim, so a check method must have stored them first.
 */
package com.chinamobile.storealliance.push;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.chinamobile.storealliance.NearShowRouteActivity;

import java.util.List;

public class CallInstallMap {
	/**
	 * Set by checkMapData even when both coordinate pairs are rejected, and by checkMapInfo only
	 * when all its inputs are present.
	 */
	public static String shopname = null;
	/**
	 * Set true by the package scan in Locate; the route screen opens directly only while this is
	 * false.
	 */
	private static boolean hasMap = false;
	// 经度
	public static String maplong;
	// 纬度
	public static String mapdim;

	// 先用百度坐标，无效时再用谷歌坐标
	public static void Locate(Context context, String shopname, String gmaplong,
			String gmapdim, String bmaplong, String bmapdim) {
		// When a value is missing or no coordinate pair is usable, the call does nothing at all.
		if (!checkMapData(shopname, gmaplong, gmapdim, bmaplong, bmapdim)) {
			return;
		}
		List<PackageInfo> packages = context.getPackageManager()
				.getInstalledPackages(0);
		for (PackageInfo pkgn : packages) {
			// Case-insensitive substring test on the package name. The first match opens the
			// dialog and ends the scan, so the dialog appears at most once per call.
			if (pkgn.packageName.toLowerCase().contains("map")) {
				hasMap = true;
				showAlertDlg(context,shopname);
				break;
			}
		}
		if (hasMap == false) {
			Intent newIntent = new Intent(context, NearShowRouteActivity.class);
			newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			newIntent.putExtra("shopName", shopname);
			context.startActivity(newIntent);
		}
	}

	private static void showAlertDlg(final Context context,final String shopname) {
		final String name = shopname;
		new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton("使用内置地图", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent newIntent = new Intent(context,
								NearShowRouteActivity.class);
						newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						newIntent.putExtra("shopName", shopname);
						context.startActivity(newIntent);
					}
				})
				.setNegativeButton("使用外置地图", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						try {
							// Latitude comes first, then longitude, both read from the static
							// fields. For example mapdim "39.9", maplong "116.4" and shop "A" give
							// "geo:39.9,116.4?q=A". If no installed app accepts this intent,
							// startActivity throws and the catch opens the built-in route screen
							// instead.
							Uri uri = Uri.parse("geo:" + mapdim + "," + maplong
									+ "?q=" + shopname);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							context.startActivity(intent);
						} catch (Exception e) {
							Intent newIntent = new Intent(context,
									NearShowRouteActivity.class);
							newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							newIntent.putExtra("shopName", name);
							context.startActivity(newIntent);
						}
					}
				}).setTitle("检测到外部地图").setMessage("你可以选择常用的地图程序来查看出行线路。")
				.create().show();
	}

	public static void Locate(Context context, String shopname, double gmaplong,
			double gmapdim, double bmaplong, double bmapdim) {
		// Formats each double with String.valueOf. Double.NaN becomes "NaN", which checkMapData
		// rejects like an empty value.
		Locate(context, shopname, String.valueOf(gmaplong), String
				.valueOf(gmapdim), String.valueOf(bmaplong), String
				.valueOf(bmapdim));
	}

	/**
	 * Returns false if any argument is null or the shop name is empty. A pair is usable only when
	 * both of its values are non-empty, not "NaN" and not "0". The Baidu pair wins when usable;
	 * the Google pair is tried only after it.
	 */
	private static boolean checkMapData(String shopname, String gmaplong,
			String gmapdim, String bmaplong, String bmapdim) {
		boolean result = false;
		if (bmaplong == null || bmapdim == null || gmaplong == null
				|| gmapdim == null || shopname == null || shopname.equals("")) {
			result = false;
		} else {
			// Stored before the coordinates are tested, so the name changes even when the method
			// then returns false.
			CallInstallMap.shopname = shopname;
			if (!"".equals(bmaplong) && !"".equals(bmapdim)
					&& !"NaN".equals(bmaplong) && !"NaN".equals(bmapdim)
					&& !"0".equals(bmaplong) && !"0".equals(bmapdim)) {
				maplong = bmaplong;
				mapdim = bmapdim;
				result = true;
			} else {
				if (!"".equals(gmaplong) && !"".equals(gmapdim)
						&& !"NaN".equals(gmaplong) && !"NaN".equals(gmapdim)
						&& !"0".equals(gmaplong) && !"0".equals(gmapdim)) {
					maplong = gmaplong;
					mapdim = gmapdim;
					result = true;
				}
			}
		}
		return result;
	}

	public static void judgeExternalMap(Context context, String shopName,
			String shopDim, String shopLong) {
		if (checkMapInfo(shopName, shopDim, shopLong)) {
			toActivity(context);
		}
	}

	/**
	 * All three values must be non-empty. Unlike checkMapData, there is no "NaN" or "0" test and
	 * no second pair to fall back to.
	 */
	private static boolean checkMapInfo(String shopName, String shopDim,
			String shopLong) {
		if (TextUtils.isEmpty(shopName) || TextUtils.isEmpty(shopDim)
				|| TextUtils.isEmpty(shopLong)) {
			return false;
		} else {
			maplong = shopLong;
			mapdim = shopDim;
			shopname = shopName;
			return true;
		}
	}

	/**
	 * Unlike Locate, puts no shopName extra on the intent; the name reaches only the static field.
	 */
	private static void toActivity(Context context) {
		Intent newIntent = new Intent(context, NearShowRouteActivity.class);
		newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(newIntent);
	}
}
