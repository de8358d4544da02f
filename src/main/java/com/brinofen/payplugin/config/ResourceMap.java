/*
 * Resolves the payment plugin's layout and view ids at run time by reflection on the host
 * application's generated R classes rather than compile-time constants, so the plugin builds
 * without that R class on its classpath. Every public getter forwards a fixed resource type and
 * name to get. get repeats the reflective lookup on each call, with no caching.
 */
package com.brinofen.payplugin.config;

/**
 * 支付插件的布局和控件id,按名称从宿主应用的R类中查找(布局 pay_*, id pp_*)
 */
public class ResourceMap {

	/**
	 * Nested R classes use a "$" separator, so appending "id" or "layout" gives the binary class
	 * name that Class.forName expects.
	 */
	private static final String R_CLASS = "com.chinamobile.storealliance.R$";

	/**
	 * Reads the static int field called name from the nested R class for type; getInt(null) works
	 * because R fields are static. Any failure, such as a missing class or field, is swallowed and
	 * yields 0, which Android never assigns as a resource id, so callers must treat 0 as not
	 * found. Example: type "id" and name "pp_btn_pay" read the pp_btn_pay field of R$id.
	 */
	private static int get(String type, String name) {
		try {
			return Class.forName(R_CLASS + type).getField(name).getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * The id getters all look up pp_-prefixed names in R$id, so the host must keep these exact
	 * field names at run time.
	 */
	public static int getId_accountRemailTotalId() {
		return get("id", "pp_accountRemailTotal");
	}

	public static int getId_btn_PayId() {
		return get("id", "pp_btn_pay");
	}

	public static int getId_btn_backId() {
		return get("id", "pp_btn_back");
	}

	public static int getId_btn_goBackId() {
		return get("id", "pp_btn_goBack");
	}

	public static int getId_btn_queryPayResultId() {
		return get("id", "pp_btn_queryPayResult");
	}

	public static int getId_cb_alipayId() {
		return get("id", "pp_cb_alipay");
	}

	public static int getId_cb_dzqId() {
		return get("id", "pp_cb_dzq");
	}

	public static int getId_cb_hbPayId() {
		return get("id", "pp_cb_hbPay");
	}

	public static int getId_cb_hfId() {
		return get("id", "pp_cb_hf");
	}

	public static int getId_cb_scbId() {
		return get("id", "pp_cb_scb");
	}

	public static int getId_cb_yeCashId() {
		return get("id", "pp_cb_yeCash");
	}

	public static int getId_cb_yePayId() {
		return get("id", "pp_cb_yePay");
	}

	public static int getId_et_dzqId() {
		return get("id", "pp_et_dzq");
	}

	public static int getId_et_hfId() {
		return get("id", "pp_et_hf");
	}

	public static int getId_et_scbId() {
		return get("id", "pp_et_scb");
	}

	public static int getId_et_validCodeId() {
		return get("id", "pp_et_validCode");
	}

	public static int getId_ll_alipayId() {
		return get("id", "pp_ll_alipay");
	}

	public static int getId_ll_cashPayId() {
		return get("id", "pp_ll_cashPay");
	}

	public static int getId_ll_dzqId() {
		return get("id", "pp_ll_dzq");
	}

	public static int getId_ll_heBaoPayId() {
		return get("id", "pp_ll_heBaoPay");
	}

	public static int getId_ll_hfId() {
		return get("id", "pp_ll_hf");
	}

	public static int getId_ll_scbId() {
		return get("id", "pp_ll_scb");
	}

	public static int getId_ll_yePayId() {
		return get("id", "pp_ll_yePay");
	}

	public static int getId_orderDetail_button() {
		return get("id", "pp_orderDetail_button");
	}

	public static int getId_orderDetail_ll() {
		return get("id", "pp_orderDetail_ll");
	}

	public static int getId_take() {
		return get("id", "pp_take");
	}

	public static int getId_tv_cashPayTotalMoneyId() {
		return get("id", "pp_tv_cashPayTotalMoney");
	}

	public static int getId_tv_dzqyeId() {
		return get("id", "pp_tv_dzqye");
	}

	public static int getId_tv_failId() {
		return get("id", "pp_tv_fail");
	}

	public static int getId_tv_hfId() {
		return get("id", "pp_tv_hf");
	}

	public static int getId_tv_mobileTipId() {
		return get("id", "pp_tv_mobileTip");
	}

	public static int getId_tv_orderDescId() {
		return get("id", "pp_tv_orderDesc");
	}

	public static int getId_tv_orderIdId() {
		return get("id", "pp_tv_orderId");
	}

	public static int getId_tv_orderTotalMoneyId() {
		return get("id", "pp_tv_orderTotalMoney");
	}

	public static int getId_tv_payResultTipId() {
		return get("id", "pp_tv_payResultTip");
	}

	public static int getId_tv_scbId() {
		return get("id", "pp_tv_scb");
	}

	public static int getId_webView() {
		return get("id", "pp_webView");
	}

	/**
	 * Layout getters read pay_-prefixed fields from R$layout; a layout missing from the host
	 * returns 0 rather than throwing.
	 */
	public static int getLayout_cash() {
		return get("layout", "pay_cash");
	}

	public static int getLayout_fail() {
		return get("layout", "pay_fail");
	}

	public static int getLayout_mix() {
		return get("layout", "pay_mix");
	}

	public static int getLayout_mobile() {
		return get("layout", "pay_mobile");
	}

	public static int getLayout_nocash() {
		return get("layout", "pay_nocash");
	}

	public static int getLayout_reminder() {
		return get("layout", "pay_reminder");
	}

	public static int getLayout_success() {
		return get("layout", "pay_success");
	}

	public static int getLayout_verify() {
		return get("layout", "pay_verify");
	}
}
