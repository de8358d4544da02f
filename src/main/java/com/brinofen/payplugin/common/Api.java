package com.brinofen.payplugin.common;

/**
 * 常用API
 */
public class Api {
	
	// BASE URL
	public static final String BASE_URL = "http://203.0.113.10:61001/";

	// 4420180
	public static final String API4420180 = BASE_URL + "bpg/rpg/service";

	// 4443010
	public static final String API4443010 = BASE_URL + "bpg/rpg/service";
	
	// 4460100 登陆支付
	public static final String API4460100 = BASE_URL + "bpg/rpg/service";
	
	//4460120	快速支付
	public static final String API4460120 = BASE_URL + "bpg/rpg/service";
	
	 //移动支付
    public static final String API_MOBILE_PAY = "https://ipos.10086.cn/ips/cmpayService"; 
    
    //支付宝H5支付
    public static final String API_H5PAY= "http://ipos.10086.cn/ips/FormTrans3"; 
}
