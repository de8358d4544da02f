/*
 * Holds the plugin's settings as mutable static fields shared by the whole process; nothing checks
 * that they are set, so unset strings stay null and timeOut stays 0.
 */
package com.brinofen.payplugin.config;

/**
 * 支付插件的全局配置,由MobilePay在支付前设置
 */
public class UssPayConfig {
	public static String userid;
	public static String signkey;
	/** 解密商户密钥所用的密码(24字节) */
	public static String payPlugin_des_password = "YOUR_PLUGIN_DES_PASSWORD";
	public static String return_url;
	public static String notify_url;
	public static String serviceid;
	public static String provcode;
	public static String mobile;
	public static String serviceidips = "";
	/** 请求报文的类型和编码 */
	public static String contenttype = "text/xml;charset=UTF-8";
	public static String encoding = "UTF-8";
	/** 超时(秒) */
	public static int timeOut;
}
