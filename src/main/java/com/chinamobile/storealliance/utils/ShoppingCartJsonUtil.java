/*
 * Turns cart and postage JSON into model lists for the cart screen. getCartList flattens the
 * nested stores and items into one list of rows, whose type tells header, goods and subtotal
 * apart. getGoods fills a goods row and picks the unit price from the member state in AccountInfo.
 * Missing fields fall back to defaults through the opt accessors, so a malformed entry is skipped
 * or defaulted rather than failing the whole parse.
 */
package com.chinamobile.storealliance.utils;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.PostageModel;
import com.chinamobile.storealliance.model.ShoppingCartModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购物车接口数据解析
 */
public class ShoppingCartJsonUtil {
	private static final String LOG_TAG = "ShoppingCartJsonUtil";

	/** 商家头部 */
	private static final String TYPE_TOP = "1";
	/** 商品 */
	private static final String TYPE_GOODS = "2";
	/** 商家合计 */
	private static final String TYPE_TOTAL = "3";

	/**
	 * 购物车列表：msg.stores 中每个商家依次展开为 商家头部(1)、商品(2)...、合计(3)，parentId 均为商家ID
	 */
	public static void getCartList(List<ShoppingCartModel> list, JSONObject msg) {
		if (list == null || msg == null) {
			return;
		}
		// Without a stores array the list is left unchanged; rows are appended, so existing
		// entries stay in front.
		JSONArray stores = msg.optJSONArray("stores");
		if (stores == null) {
			return;
		}
		for (int i = 0; i < stores.length(); i++) {
			JSONObject store = stores.optJSONObject(i);
			if (store == null) {
				continue;
			}
			String storeId = store.optString("storeId");
			String storeName = store.optString("storeName");

			ShoppingCartModel top = new ShoppingCartModel();
			top.setType(TYPE_TOP);
			top.setParentId(storeId);
			top.setCartModelShopId(storeId);
			top.setCartModelShopName(storeName);
			top.setChecked("0");
			top.setEdit("0");
			// listPosition is the row's index in the list at the moment it is added: for one store
			// with two goods appended to an empty list, the header gets 0, the goods 1 and 2, and
			// the subtotal 3.
			top.setListPosition(list.size());
			list.add(top);

			JSONArray items = store.optJSONArray("items");
			if (items != null) {
				for (int j = 0; j < items.length(); j++) {
					JSONObject item = items.optJSONObject(j);
					if (item == null) {
						continue;
					}
					// A goods entry that throws while being built is logged and left out;
					// positions stay contiguous because they come from list.size() at insertion.
					try {
						ShoppingCartModel model = getGoods(item);
						model.setParentId(storeId);
						model.setCartModelShopId(storeId);
						model.setCartModelShopName(storeName);
						model.setListPosition(list.size());
						list.add(model);
					} catch (Exception e) {
						LogUtil.e(LOG_TAG, "getCartList", e);
					}
				}
			}

			// The subtotal row is added even when a store has no items, so every store contributes
			// at least a header and a subtotal; its price starts at "0".
			ShoppingCartModel total = new ShoppingCartModel();
			total.setType(TYPE_TOTAL);
			total.setParentId(storeId);
			total.setCartModelShopId(storeId);
			total.setCartModelShopName(storeName);
			total.setTotalPrice("0");
			total.setChecked("0");
			total.setEdit("0");
			total.setListPosition(list.size());
			list.add(total);
		}
	}

	private static ShoppingCartModel getGoods(JSONObject item) {
		ShoppingCartModel model = new ShoppingCartModel();
		model.setType(TYPE_GOODS);
		model.setChecked("0");
		model.setEdit("0");
		model.setCartModelGoodId(item.optString("id"));
		model.setCartModelName(item.optString("name"));
		model.setShortName(item.optString("shortName"));
		model.setCartModelImg(item.optString("webPath"));
		// A missing quantity counts as 1.
		model.setCartModelNum(String.valueOf(item.optInt("quantity", 1)));
		model.setShopPrice(item.optString("shopPrice", "0"));
		model.setMinPrice(item.optString("minPrice", "0"));
		model.setMarketPrice(item.optString("marketPrice", "0"));
		// 会员有会员价时按会员价，否则按商城价（与提交订单的计算一致）
		double shopPrice = item.optDouble("shopPrice", 0);
		double minPrice = item.optDouble("minPrice", 0);
		// For a member, a minPrice of 8 beats a shopPrice of 10, so 8.0 is used; a minPrice that
		// is 0 or missing falls back to shopPrice, as it always does for a non-member.
		double price = ((AccountInfo.isVip || AccountInfo.isChargeMember()) && minPrice != 0) ? minPrice
				: shopPrice;
		model.setSinglePrice(price);
		model.setCartModelPrice(String.valueOf(price));
		int stock = item.optInt("stockNum", 0);
		model.setStocknum(stock);
		model.setMaxStockNum(stock);
		// 每人限购，0为不限
		int perBuy = item.optInt("userPerBuyNum", 0);
		// A per-user limit of 0 or less becomes a cap of 99.
		model.setMaxValue(perBuy > 0 ? perBuy : 99);
		model.setMinValue(1);
		model.setPostFlag(item.optString("postFlag"));
		model.setIsSecKill(item.optString("iseckill", "0"));
		model.setIsNeedCaptcha(item.optString("isNeedCaptcha", "0"));
		model.setIsValid(item.optString("isValid", "1"));
		// Only the exact string "1" enables a payment option; a missing field reads as "0".
		model.setAllowCash("1".equals(item.optString("paymentCash", "0")));
		model.setAllowCoin("1".equals(item.optString("paymentCoin", "0")));
		model.setAllowScore("1".equals(item.optString("paymentScore", "0")));
		model.setAllowRed("1".equals(item.optString("paymentRed", "0")));
		JSONObject payment = item.optJSONObject("itemPayment");
		// Without itemPayment the bill and ticket flags are not set here and keep the model's own
		// values.
		if (payment != null) {
			model.setAllowBill("1".equals(payment.optString("billPay", "0")));
			model.setAllowTicket("1".equals(payment.optString("ticketPay", "0")));
		}
		model.setTotalFee(0.0);
		return model;
	}

	/**
	 * 邮费：GOODS 数组中每项为 GOOD_ID 与 LOGISTICSFEE（单位为分）
	 */
	public static List<PostageModel> getPostageModel(JSONArray array) {
		List<PostageModel> list = new ArrayList<PostageModel>();
		// A null array yields an empty list, never null; entries that are not objects are skipped.
		if (array == null) {
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.optJSONObject(i);
			if (json == null) {
				continue;
			}
			PostageModel model = new PostageModel();
			model.setGOOD_ID(json.optString("GOOD_ID"));
			// A missing fee reads as 0.0.
			model.setLOGISTICSFEE(json.optDouble("LOGISTICSFEE", 0.0));
			list.add(model);
		}
		return list;
	}
}
