/*
 * Holds the fixed catalogue of lottery games, each keyed by a short code such as "SSQ", and
 * exposes four maps over the same thirteen keys: view ids, game ids, display names and drawable
 * ids. Each map is built on its first request and cached in the shared instance, so later calls
 * return the same map object. The two resource maps find the app's generated R classes by
 * reflection through Resource, which is why only they need a Context.
 */
package com.brinofen.store.lotto.config;

import android.content.Context;

import com.brinofen.store.lotto.util.Resource;

import java.util.HashMap;
import java.util.Map;

public class Games {

	/**
	 * The one shared instance, created by the first call to getInitialize.
	 */
	private static Games mGame = null;

	private Map<String, Integer> ids = null;

	private Map<String, String> gameids = null;

	private Map<String, String> names = null;

	private Map<String, Integer> images = null;

	/**
	 * Lazily creates the instance on the first call and returns that same object afterwards, so
	 * the map caches below live as long as it does.
	 */
	public static Games getInitialize() {
		if (mGame == null) {
			mGame = new Games();
		}

		return mGame;
	}

	@SuppressWarnings("unchecked")
	public Map<String, Integer> getIds(Context context) {
		if (ids == null) {
			try {
				Class<?> res;
				// The R$id class is resolved under the running package name; if it is not found,
				// the exception is printed and ids stays null, so this call returns null and the
				// next call tries again.
				res = Class.forName(context.getPackageName() + ".R$id");
				ids = new HashMap<String, Integer>();
				ids.put("SSQ", Resource.getResourceByName(res, "LOT_SSQ"));
				ids.put("DLT", Resource.getResourceByName(res, "LOT_DLT"));
				ids.put("D3", Resource.getResourceByName(res, "LOT_D3"));
				ids.put("QLC", Resource.getResourceByName(res, "LOT_QLC"));
				ids.put("PL3", Resource.getResourceByName(res, "LOT_PL3"));
				ids.put("PL5", Resource.getResourceByName(res, "LOT_PL5"));
				// Map keys do not always match resource names: "SPF" reads LOT_SFC, "QB6" reads
				// LOT_LCBQ and "SJBDG" reads LOT_SJB.
				ids.put("SPF", Resource.getResourceByName(res, "LOT_SFC"));
				ids.put("RXJ", Resource.getResourceByName(res, "LOT_RXJ"));
				ids.put("QB6", Resource.getResourceByName(res, "LOT_LCBQ"));
				ids.put("JQC", Resource.getResourceByName(res, "LOT_JQC"));
				ids.put("SJBDG", Resource.getResourceByName(res, "LOT_SJB"));
				ids.put("F8", Resource.getResourceByName(res, "LOT_F8"));
				ids.put("SSCJX", Resource.getResourceByName(res, "LOT_SSCJX"));
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return ids;
	}

	public Map<String, String> getGameIds() {
		if (gameids == null) {
			gameids = new HashMap<String, String>();
			gameids.put("SSQ", "SSQ");
			gameids.put("DLT", "DLT");
			gameids.put("D3", "D3");
			gameids.put("QLC", "QLC");
			gameids.put("PL3", "PL3");
			gameids.put("PL5", "PL5");
			gameids.put("SPF", "SPF");
			// "RXJ" maps to "SPF", so these two keys share one game id while keeping their own
			// names, view ids and images.
			gameids.put("RXJ", "SPF");
			gameids.put("QB6", "QB6");
			gameids.put("JQC", "JQC");
			gameids.put("SJBDG", "SJBDG");
			gameids.put("F8", "F8");
			gameids.put("SSCJX", "SSCJX");
		}
		return gameids;
	}

	public Map<String, String> getNames() {
		if (names == null) {
			names = new HashMap<String, String>();
			names.put("SSQ", "双色球");
			names.put("DLT", "超级大乐透");
			names.put("D3", "福彩3D");
			names.put("QLC", "七乐彩");
			names.put("PL3", "排列三");
			names.put("PL5", "排列五");
			names.put("SPF", "胜负彩");
			names.put("RXJ", "任选九");
			names.put("QB6", "六场半全");
			names.put("JQC", "进球彩");
			names.put("SJBDG", "世界杯夺冠");
			names.put("F8", "缝8天天奖");
			names.put("SSCJX", "时时彩");
		}
		return names;
	}

	@SuppressWarnings("unchecked")
	public Map<String, Integer> getImages(Context context) {
		if (images == null) {
			try {
				Class<?> res;
				// Same pattern as getIds, against R$drawable: a missing class leaves images null
				// and the lookup is retried on the next call.
				res = Class.forName(context.getPackageName() + ".R$drawable");
				images = new HashMap<String, Integer>();
				images.put("SSQ", Resource.getResourceByName(res, "cp_lottery_shuangseqiu"));
				images.put("DLT", Resource.getResourceByName(res, "cp_lottery_chaojidaletou"));
				images.put("D3", Resource.getResourceByName(res, "cp_lottery_fucai3d"));
				images.put("QLC", Resource.getResourceByName(res, "cp_lottery_qilecai"));
				images.put("PL3", Resource.getResourceByName(res, "cp_lottery_pailie3"));
				images.put("PL5", Resource.getResourceByName(res, "cp_lottery_pailie5"));
				images.put("SPF", Resource.getResourceByName(res, "cp_lottery_shengfu"));
				images.put("RXJ", Resource.getResourceByName(res, "cp_lottery_9"));
				images.put("QB6", Resource.getResourceByName(res, "cp_lottery_6"));
				images.put("JQC", Resource.getResourceByName(res, "cp_lottery_jinqiucai"));
				images.put("SJBDG", Resource.getResourceByName(res, "cp_lottery_sjb"));
				images.put("F8", Resource.getResourceByName(res, "cp_lottery_f8"));
				images.put("SSCJX", Resource.getResourceByName(res, "cp_lottery_ssc"));
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return images;
	}
}
