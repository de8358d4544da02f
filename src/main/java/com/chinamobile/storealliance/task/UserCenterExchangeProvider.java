/*
 * Builds the JSON requests for the user center's exchange screens and turns their replies into
 * ExchangeMallBean items priced for the active tab. Every request method reads the verify string
 * and the stored SID, fills a JSONObject, and hands URL, JSON, kw and sid to a new HttpTask whose
 * listener receives the reply under the given requestId. The int currentFragment is shared by all
 * methods: 0 is phone-fee exchange, 1 mall-coin exchange and 2 points exchange. It picks the
 * price-range fields added to a request and, through setShowPrice, the label and PayType of each
 * parsed bean. Price limits come from the static balances in AccountInfo.
 */
package com.chinamobile.storealliance.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.ExchangeMallBean;
import com.chinamobile.storealliance.model.ExchangeMallBean.GoodsType;
import com.chinamobile.storealliance.model.ExchangeMallBean.PayType;
import com.chinamobile.storealliance.model.Good;
import com.chinamobile.storealliance.model.TeamBuyNew;
import com.chinamobile.storealliance.model.VoucherNew;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.ModelUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONObject;

public class UserCenterExchangeProvider {

	private static final String LOG_TAG = "UserCenterExchangeProvider";
	private Context context;

	/**
	 * Amount taken off each balance to get the upper bound sent as MAX_PRICE or maxPrice; a fee
	 * balance of 20.0 gives a bound built from 14.0.
	 */
	private static final int LIMIT = 6;
	public UserCenterExchangeProvider(Context context) {
		this.context = context;
	}

	/**
	 * 获取商城币数量
	 */
	public void getScCoin(int requestId,
			HttpTaskListener listener) {

		// kw and sid go into the JSON body and also travel as the third and fourth task arguments;
		// sid falls back to "" when nothing is stored.
		String kw = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(context, "store_alliance", "SID",
				"");
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", Util.getVersionName(context));
			json.put("KW", kw);
			json.put("SID", sid);
			json.put("TERMINAL_ID", AccountInfo.terminalId);

		} catch (Exception e) {
			// A failure while filling the JSON is only logged, so the request is still sent with
			// whatever fields were put before the exception.
			LogUtil.w("msg", e.toString());
		}

		// Below Honeycomb the plain execute is used; from Honeycomb on, THREAD_POOL_EXECUTOR lets
		// this task run alongside other tasks instead of queuing behind them on the default serial
		// executor.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			new HttpTask(requestId, listener)
					.execute("http://203.0.113.10:8080/client/getUserScoreCoin",
							json.toString(), kw, sid);
		} else {
			new HttpTask(requestId, listener)
					.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, 
							"http://203.0.113.10:8080/client/getUserScoreCoin",
							json.toString(), kw, sid);
		}
	}

	// 余额/流量
	public void getPhoneFare(int requestId, HttpTaskListener listener) {

		String kw = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(context, "store_alliance", "SID",
				"");
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", Util.getVersionName(context));
			json.put("U_TERMINAL_ID", AccountInfo.terminalId);
			json.put("KW", kw);
			json.put("SID", sid);
			json.put("U_IP", Util.GetHostIp());
			// TYPE is always "1" here, and any exception while building this body is dropped
			// without logging.
			json.put("TYPE", "1");

		} catch (Exception e) {
		}

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			new HttpTask(requestId, listener)
					.execute("http://203.0.113.10:8080/client/flowInfo",
							json.toString(), kw, sid);
		} else {
			new HttpTask(requestId, listener)
					.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR,
							"http://203.0.113.10:8080/client/flowInfo",
							json.toString(), kw, sid);
		}
	}
	
	
	/**
	 * 请求推荐数据
	 * @param requestId
	 * @param listener
	 * @param currentFragment
	 */
	public void requestRecommendData(int requestId, HttpTaskListener listener,int currentFragment){

		// An unknown currentFragment leaves fromCard as "", and that empty value is still sent as
		// paytype.
		String fromCard = "";
		try {
			// 根据页卡判断要提交的参数
			switch (currentFragment) {
			case 0:
				fromCard = "fee"; 
				break;
			case 1:
				fromCard = "sccoin"; 
				break;
			case 2:
				fromCard = "score"; 
				break;
			}

			HttpTask task = new HttpTask(requestId, listener);
			JSONObject json = new JSONObject();
			// 商城接口使用
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(context, "store_alliance",
					"SID", "");
			json.put("VERSION", Util.getVersionName(context));
			json.put("areaCode", PreferenceUtil.getValue(context,
					"store_alliance", "areacodeMall", "320500"));
			json.put("paytype", fromCard);
			// Null kw or sid becomes "" only in the CHECK_ fields; the raw values are still passed
			// as task arguments.
			json.put("CHECK_KW", kw == null ? "" : kw);
			json.put("CHECK_SID",sid == null ? "" : sid);
			String url = "http://203.0.113.10:8080/client_new/v1/exchange/getExchangeGoods";

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				task.execute(url, json.toString(), kw, sid);
			} else {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url,
						json.toString(), kw, sid);
			}
		} catch (Exception e) {
			// If building the body throws, the task is never executed for this requestId and the
			// failure is only logged.
			LogUtil.w(LOG_TAG, e);
		}

	}
	
	/**
	 * 获取彩票
	 * @param currentFragment
	 * @return
	 */
	public ExchangeMallBean requsetLotteryData(int currentFragment) {
		// Returns a lottery bean only when the tab's balance reaches the threshold, otherwise
		// null; an unknown tab also gives null. For example payFee 1.5 on tab 0 gives null. Tab 2
		// checks for at least 133 points rather than the price.
		ExchangeMallBean bean = null;
		switch (currentFragment) {
		case 0:

			// 给付费提供的彩票兑换
			
			// 彩票大于2元,话费余额
			if (AccountInfo.payFee >= 2.0) {
				bean = getLotteryBean();
				// The shown price is 2.0 on every tab, so on tab 2 it is rendered through
				// Util.getScorePrice.
				setShowPrice(bean,currentFragment, 2.0);
			}
			break;
		case 1:

			// 给商城币提供的彩票兑换
			
			if (AccountInfo.money >= 2.0) {
				bean = getLotteryBean();
				setShowPrice(bean,currentFragment, 2.0);
			}
			break;
		case 2:

			// 给积分提供的彩票兑换
			
			// 积分所对应的彩票
			if (AccountInfo.mScore >= 133) {
				bean = getLotteryBean();
				setShowPrice(bean,currentFragment, 2.0);
			}
			break;
		}
		return bean;
		
	}

	/**
	 * Builds the fixed lottery entry with id "cp", LOTTERY type and price "2"; show price and pay
	 * type are left for setShowPrice.
	 */
	private ExchangeMallBean getLotteryBean() {
		ExchangeMallBean bean = new ExchangeMallBean();
		bean.setId("cp");
		bean.setName("彩票");
		bean.setGoodsType(GoodsType.LOTTERY);
		bean.setPrice("2");
		return bean;
	}

	/**
	 * 商品
	 */
	public void requsetMallData(int requestId, HttpTaskListener listener,
			int pageNum, int currentFragment) {

		try {
			HttpTask task = new HttpTask(requestId, listener);
			JSONObject json = new JSONObject();
			// 商城接口使用
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(context, "store_alliance",
					"SID", "");
			json.put("VERSION", Util.getVersionName(context));
			json.put("AREA_CODE", PreferenceUtil.getValue(context,
					"store_alliance", "areacodeMall", "320500"));
			json.put("PAGE_NO", pageNum);
			json.put("SORT", "2");
			json.put("CHECK_KW", kw == null ? "" : kw);
			json.put("CHECK_SID", sid == null ? "" : sid);

			// Must run before json.toString() below, because the allow flag and price bounds are
			// only in the body if they are added first.
			addMallPrice(json, currentFragment);

			String url = "";

			url = "http://203.0.113.10:8080/client_new/v1/goods/getGoodsList";

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				task.execute(url, json.toString(), kw, sid);
			} else {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url,
						json.toString(), kw, sid);
			}
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e);
		}

	}
	/**
	 * 设置商品的价格区间
	 * @param json
	 * @param currentFragment
	 */
	private void addMallPrice(JSONObject json, int currentFragment) {
		try {
			switch (currentFragment) {

			// 设置价格
			case 0:// 话费兑换

				json.put("allowBill", "1");
				json.put("MIN_PRICE", "2");
				// 话费余额的数值限定最大的值
				json.put("MAX_PRICE", Util.getNumber(AccountInfo.payFee - LIMIT));
				break;

			case 1:// 商城币兑换

				json.put("allowCoin", "1");
				json.put("MIN_PRICE", "2");
				// 商城余额的数值限定最大的值
				json.put("MAX_PRICE", Util.getNumber(AccountInfo.money - LIMIT));
				break;
			case 2:// 积分兑换

				json.put("allowScore", "1");
				json.put("MIN_PRICE", "2");
				// 积分余额的数值始终是1.5%向下取整
				double value = Math.floor(AccountInfo.mScore * 0.015);
				json.put("MAX_PRICE", Util.getNumber(value - LIMIT));
				break;
			}

		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e);
		}
	}

	/**
	 * 获取代金券
	 * 
	 * @param requestId
	 * @param listener
	 */

	public void requsetVoucherData(int requestId, HttpTaskListener listener,
			int pageNum, int currentFragment) {
		// Voucher requests use lowercase keys and carry no VERSION or CHECK_ fields; kw and sid
		// travel only as task arguments, and the region default is "3201".
		HttpTask asyveoucherTask = new HttpTask(requestId, listener);
		JSONObject voucherJob = new JSONObject();
		String kw = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(context, "store_alliance", "SID",
				"");
		try {
			voucherJob.put("regionCode", PreferenceUtil.getValue(context,
					"store_alliance", "areacodeMall", "3201"));
			voucherJob.put("curPage", pageNum);
			voucherJob.put("sort", -3);
			voucherJob.put("pageSize", 10);

			// Price bounds are added before the body is serialised below, the same order rule as
			// in requsetMallData.
			addVoucherPrice(voucherJob, currentFragment);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				asyveoucherTask.execute(
						"http://203.0.113.10:8080/client_new/v1/voucher/getVoucherList",
						voucherJob.toString(), kw, sid);
			} else {
				asyveoucherTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR,
						"http://203.0.113.10:8080/client_new/v1/voucher/getVoucherList",
						voucherJob.toString(), kw, sid);
			}
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e);
		}

	}
	/**
	 * 设置代金券的价格区间
	 * @param voucherJob
	 * @param currentFragment
	 */
	private void addVoucherPrice(JSONObject voucherJob, int currentFragment) {
		try {
			// 设置价格
			switch (currentFragment) {
			case 0:// 话费兑换

				voucherJob.put("allowBill", "1");
				voucherJob.put("minPrice", "2");
				// 话费余额的数值限定最大的值
				voucherJob.put("maxPrice", Util.getNumber(AccountInfo.payFee - LIMIT));
				break;
			case 1:// 商城币兑换

				voucherJob.put("allowCoin", "1");
				voucherJob.put("minPrice", "2");
				// 商城余额的数值限定最大的值
				voucherJob.put("maxPrice", Util.getNumber(AccountInfo.money - LIMIT));
				break;
			case 2:// 积分兑换

				voucherJob.put("allowScore", "1");
				voucherJob.put("minPrice", "2");
				// 积分余额的数值始终是1.5%向下取整
				double value = Math.floor(AccountInfo.mScore * 0.015);
				voucherJob.put("maxPrice",
						Util.getNumber(value - LIMIT));
				break;
			}
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e);
		}

	}
	/**
	 * 获取团购信息
	 * @param requestId
	 * @param listener
	 * @param pageNum
	 * @param currentFragment
	 */
	public void requsetTeamBuyData(int requestId, HttpTaskListener listener, int pageNum,
			int currentFragment) {
		// Sends both the areacode value (default "0512") and the areacodeMall value (default
		// "320100") with a fixed page size of 10.
		HttpTask asyncTuanTask = new HttpTask(requestId, listener);
		JSONObject tuanJob = new JSONObject();
		try {
			tuanJob.put("VERSION", Util.getVersionName(context));
			tuanJob.put("PAGE_NO", pageNum);
			tuanJob.put("SORT_CODE", 6);
			tuanJob.put("AREA_CODE", PreferenceUtil.getValue(context,
					"store_alliance", "areacode", "0512"));
			tuanJob.put("REGION_CODE", PreferenceUtil.getValue(context,
					"store_alliance", "areacodeMall", "320100"));
			tuanJob.put("PAGE_SIZE", 10);

			// Team-buy requests get no price bounds, only a SORT_CATEGORY chosen by tab.
			addTeamBuyPrice(tuanJob, currentFragment);

			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(context, "store_alliance",
					"SID", "");
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				asyncTuanTask.execute(
						"http://203.0.113.10:8080/client_new/v1/groupbuy/groupbuyList",
						tuanJob.toString(), kw, sid);
			} else {
				asyncTuanTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR,
						"http://203.0.113.10:8080/client_new/v1/groupbuy/groupbuyList",
						tuanJob.toString(), kw, sid);
			}
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e);
		}

	}
	/**
	 * 设置团购的排序类别
	 * @param tuanJob
	 * @param currentFragment
	 */
	private void addTeamBuyPrice(JSONObject tuanJob, int currentFragment) {

		try {

			switch (currentFragment) {
			case 0:// 话费兑换

				tuanJob.put("SORT_CATEGORY", "1");
				break;
			case 1:// 商城币兑换

				tuanJob.put("SORT_CATEGORY", "3");
				break;
			case 2:// 积分兑换

				tuanJob.put("SORT_CATEGORY", "2");
				break;

			}
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e);
		}

	}
	
	/**
	 * 解析推荐的数据
	 * @param obj
	 * @param currentFragment
	 * @return
	 */
	public ExchangeMallBean getRecommendBean(JSONObject obj, int currentFragment) {

		// Missing fields become "" through optString; an unrecognised goodsType leaves the bean's
		// type unset.
		ExchangeMallBean bean = new ExchangeMallBean();
		try {
			bean.setId(obj.optString("id"));
			bean.setName(obj.optString("name"));
			bean.setImage(obj.optString("image"));
			String goodsType = obj.optString("goodsType");
			if (GoodsType.MALL.toString().equals(goodsType)) {
				bean.setGoodsType(GoodsType.MALL);
			} else if (GoodsType.TEAMBUY.toString().equals(goodsType)) {
				bean.setGoodsType(GoodsType.TEAMBUY);
			} else if (GoodsType.VOUCHER.toString().equals(goodsType)) {
				bean.setGoodsType(GoodsType.VOUCHER);
			}

			// 设置兑换价格
			double price = 0.0d;
			// VIP or charge members see vipPrice, others mallPrice; optDouble yields NaN for a
			// missing or non-numeric value, so the stored price would read "NaN".
			if (AccountInfo.isVip || AccountInfo.isChargeMember()) {
				price = obj.optDouble("vipPrice");
			} else {
				price = obj.optDouble("mallPrice");
			}
			bean.setPrice(price + "");

			// 根据不同价格,设置不同的支付方式
			setShowPrice(bean, currentFragment, price);

		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e);
		}
		return bean;
	}
	/**
	 * Reads the item through ModelUtil.readGood_new; an isSecKill of "5" marks it VOUCHER,
	 * anything else MALL.
	 */
	public ExchangeMallBean getMallBean(JSONObject mObj, int currentFragment){
		// 解析数据
		Good good = ModelUtil.readGood_new(mObj);

		ExchangeMallBean bean = new ExchangeMallBean();
		// 设置属性
		bean.setId(good.id);
		bean.setName(good.name);
		// Turning an empty icon into "" lets contains run without a null check; a "/N3/" segment
		// in the path is then swapped for "/N1/".
		if (Util.isEmpty(good.icon)) {
			good.icon = "";
		}
		if (good.icon.contains("/N3/")) {
			good.icon = good.icon.replace("/N3/", "/N1/");
		}
		bean.setImage(good.icon);

		if ("5".equals(good.isSecKill)) {

			bean.setGoodsType(GoodsType.VOUCHER);
		} else {
			bean.setGoodsType(GoodsType.MALL);
		}

		double price = 0.0d;
		if ((AccountInfo.isVip || AccountInfo.isChargeMember())
				&& good.mallPrice != 0) {
			price = good.mallPrice;
		} else {
			price = good.mallPrice;
		}
		bean.setPrice(price + "");

		// 根据不同价格,设置不同的支付方式
		setShowPrice(bean, currentFragment, price);
		return bean;
	}
	
	public ExchangeMallBean getTeamBuyBean(JSONObject obj,int currentFragment){

		// 解析数据
		TeamBuyNew teamBuyNew = ModelUtil.readTeamBuyNew(obj);

		ExchangeMallBean bean = new ExchangeMallBean();
		// 设置基本属性
		bean.setId(teamBuyNew.tuanId);
		bean.setName(teamBuyNew.tuanTitle);
		bean.setGoodsType(GoodsType.TEAMBUY);

		bean.setImage(teamBuyNew.tuanImg);
		double price = 0.0d;
		if (AccountInfo.isChargeMember() || AccountInfo.isVip) {

			// Both prices go through Double.parseDouble with no catch here, so a null or
			// non-numeric customPrice or nowPrice throws out to the caller.
			price = Double.parseDouble(teamBuyNew.customPrice);

		} else {
			price = Double.parseDouble(teamBuyNew.nowPrice);
		}
		bean.setPrice(price + "");
		setShowPrice(bean, currentFragment, price);
		return bean;
		
	}
	/**
	 * 获取代金券数据
	 * @param voucherJson
	 * @param currentFragment
	 * @return
	 */
	public ExchangeMallBean getVoucherBuyBean(JSONObject voucherJson,int currentFragment){
		VoucherNew voucher = ModelUtil.parseVoucherJson(voucherJson);

		ExchangeMallBean bean = new ExchangeMallBean();
		// 设置基本属性
		bean.setId(voucher.id);
		bean.setName(voucher.name);
		bean.setGoodsType(GoodsType.VOUCHER);
		// The raw price string is stored as is, then parsed for display; a non-numeric price
		// throws NumberFormatException from this method.
		bean.setPrice(voucher.price);
		bean.setImage(voucher.img);

		// 根据不同价格,设置不同的支付方式
		setShowPrice(bean, currentFragment, Double.parseDouble(voucher.price));
		return bean;
		
	}
	
	/**
	 * 设置单独的价格
	 * @param bean
	 * @param currentFragment
	 * @param price
	 */
	private void setShowPrice(ExchangeMallBean bean,int currentFragment, double price){
		switch (currentFragment) {
		case 0:

			bean.setShowPrice("￥"+Util.getNumber(price));
			bean.setPayType(PayType.FEE);
			break;
		case 1:

			bean.setShowPrice(Util.getNumber(price) + "商城币");
			bean.setPayType(PayType.SC_COIN);
			break;
		case 2:
			bean.setShowPrice(
					Util.getScorePrice(price) + "积分");
			bean.setPayType(PayType.SCORE);
			break;

		}
	}
}
