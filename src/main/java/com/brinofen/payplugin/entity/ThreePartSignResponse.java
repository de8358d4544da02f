/*
 * Immutable snapshot of a third-party payment signing reply: the constructor copies a fixed set of
 * string fields out of a flattened response map, and only getters follow. ThreePartSignOperate
 * builds that map from the header, content and security sections of the reply and passes this
 * object to WorkFlow.afterSignOk once the response code matches.
 */
package com.brinofen.payplugin.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * 第三方支付签名结果(签名应答报文apicontent中的各字段)
 */
public class ThreePartSignResponse implements Serializable {

	/**
	 * Being Serializable with a fixed id, an instance can be put in an Intent or Bundle and read
	 * back by the same class layout.
	 */
	private static final long serialVersionUID = 1L;
	private String charset;
	private String callbackurl;
	private String notifyurl;
	private String ipaddr;
	private String partner;
	private String orderno;
	private String signtyp;
	private String service;
	/**
	 * Holds the value stored under key "v", unchanged.
	 */
	private String v;
	private String signdata;
	private String cashamt;
	private String bankaddr;
	private String currency;
	private String orderdt;
	private String orderacdt;
	private String period;
	private String periodunit;
	private String mercnm;
	private String proddesc;
	private String prodid;
	private String prodnm;
	private String reserved1;
	private String reserved2;
	private String usrid;
	private String showurl;
	private String couponsflag;
	private String sellerid;
	private String itbpay;
	private String paytype;

	/**
	 * Looks up each field by its exact element name: a key the reply lacks becomes null, and keys
	 * not listed here, such as responsecode, are dropped. All values stay strings, so cashamt is
	 * never parsed as a number. A null map throws NullPointerException on the first lookup.
	 */
	public ThreePartSignResponse(Map<String, String> retMap) {
		charset = retMap.get("charset");
		callbackurl = retMap.get("callbackurl");
		notifyurl = retMap.get("notifyurl");
		ipaddr = retMap.get("ipaddr");
		partner = retMap.get("partner");
		orderno = retMap.get("orderno");
		signtyp = retMap.get("signtyp");
		service = retMap.get("service");
		v = retMap.get("v");
		signdata = retMap.get("signdata");
		cashamt = retMap.get("cashamt");
		bankaddr = retMap.get("bankaddr");
		currency = retMap.get("currency");
		orderdt = retMap.get("orderdt");
		orderacdt = retMap.get("orderacdt");
		period = retMap.get("period");
		periodunit = retMap.get("periodunit");
		mercnm = retMap.get("mercnm");
		proddesc = retMap.get("proddesc");
		prodid = retMap.get("prodid");
		prodnm = retMap.get("prodnm");
		reserved1 = retMap.get("reserved1");
		reserved2 = retMap.get("reserved2");
		usrid = retMap.get("usrid");
		showurl = retMap.get("showurl");
		couponsflag = retMap.get("couponsflag");
		sellerid = retMap.get("sellerid");
		itbpay = retMap.get("itbpay");
		paytype = retMap.get("paytype");
	}

	public String getCharset() {
		return charset;
	}

	public String getCallbackurl() {
		return callbackurl;
	}

	public String getNotifyurl() {
		return notifyurl;
	}

	public String getIpaddr() {
		return ipaddr;
	}

	public String getPartner() {
		return partner;
	}

	public String getOrderno() {
		return orderno;
	}

	public String getSigntyp() {
		return signtyp;
	}

	public String getService() {
		return service;
	}

	public String getV() {
		return v;
	}

	public String getSigndata() {
		return signdata;
	}

	public String getCashamt() {
		return cashamt;
	}

	public String getBankaddr() {
		return bankaddr;
	}

	public String getCurrency() {
		return currency;
	}

	public String getOrderdt() {
		return orderdt;
	}

	public String getOrderacdt() {
		return orderacdt;
	}

	public String getPeriod() {
		return period;
	}

	public String getPeriodunit() {
		return periodunit;
	}

	public String getMercnm() {
		return mercnm;
	}

	public String getProddesc() {
		return proddesc;
	}

	public String getProdid() {
		return prodid;
	}

	public String getProdnm() {
		return prodnm;
	}

	public String getReserved1() {
		return reserved1;
	}

	public String getReserved2() {
		return reserved2;
	}

	public String getUsrid() {
		return usrid;
	}

	public String getShowurl() {
		return showurl;
	}

	public String getCouponsflag() {
		return couponsflag;
	}

	public String getSellerid() {
		return sellerid;
	}

	public String getItbpay() {
		return itbpay;
	}

	public String getPaytype() {
		return paytype;
	}
}
