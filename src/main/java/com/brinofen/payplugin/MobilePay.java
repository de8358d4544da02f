/*
 * Checks and decrypts an order string, then opens a payment screen for it. pay splits the input
 * into a service id and a ciphertext. It asks GetPlatPwdOperate for a key, decrypts that key with
 * UssPayConfig.payPlugin_des_password, and uses it to decrypt the order into a name-to-value map.
 * The map fills static UssPayConfig fields, an OrderInfo and its OrderItem children. Their amounts
 * are cross-checked before paytype picks an activity. Each negative return value marks the first
 * check that failed.
 */
package com.brinofen.payplugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brinofen.payplugin.common.PayUtil;
import com.brinofen.payplugin.common.SysUtil;
import com.brinofen.payplugin.common.ThreeDES;
import com.brinofen.payplugin.config.UssPayConfig;
import com.brinofen.payplugin.entity.OrderInfo;
import com.brinofen.payplugin.entity.OrderItem;
import com.brinofen.payplugin.operate.BaseOperate;
import com.brinofen.payplugin.operate.GetPlatPwdOperate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobilePay {
	
	private Activity mActivity;
	/**
	 * Shared monitor: MobileWapPayActivity.finish takes it and calls notify, which wakes one
	 * thread waiting on this object, if there is one.
	 */
	public final static Object mLock = new Object();

	/**
	 * The constructor writes the static UssPayConfig.userid and signkey, so each new instance
	 * overwrites values shared by the whole process.
	 */
	public MobilePay(Activity activity) {
		this.mActivity = activity;
		//初始化
		UssPayConfig.userid = "YOUR_USER_ID";
		UssPayConfig.signkey = "YOUR_SIGN_KEY";
	}
	
	/**
	 * 调用支付
	 * @param orderInfo 字符串，格式为：服务编号，5个&，服务器的格式化订单数据加密串
	 * @return 响应码：1成功，其他失败
	 */
	public int pay(String orderInfo){
		if(SysUtil.isBlankString(orderInfo)){//传入数据为空时
			return -100;
		}
		//切割字符串
		String[] infos = orderInfo.split("&{5}");
		// "&{5}" matches a run of exactly five ampersands, so "serviceid=E01&&&&&abcd=XYZ" gives
		// ["serviceid=E01", "abcd=XYZ"]. Ten ampersands give three parts and return -101.
		if(infos.length != 2){//传入数据错误
			return -101;
		}
		// Splitting on "=" must yield exactly a key and a value. "serviceid=E01" gives entid
		// "E01", while "a=b=c" has three parts and returns -102.
		String[] id = infos[0].split("=");
		if(id.length != 2){//传入企业编号不符合要求
			return -102;
		}
		String entid = id[1];
		// The first "=" of the second part must be at index 4, which means a four-character key.
		// Everything after it is the order ciphertext, so "abcd=XYZ" gives orderId "XYZ".
		int firstEqual = infos[1].indexOf("=");
		if(firstEqual != 4){//传入的平台协议有误
			return -103;
		}
		String orderId = infos[1].substring(firstEqual+1);
		GetPlatPwdOperate operate = new GetPlatPwdOperate();
		Map<String, String> sendParams = new HashMap<String, String>();
		sendParams.put("serviceid", entid);
		// pwdSb is written only from the callback. If it is still blank at the check below, pay
		// returns -104 before any order decryption.
		final StringBuffer pwdSb = new StringBuffer();
		operate.asyncRequest(sendParams, new BaseOperate.AsyncRequestCallBack() {
			@Override
			public void callBack() {
				// The platform key arrives encrypted and is decrypted with
				// UssPayConfig.payPlugin_des_password. A failed decryption only prints the trace
				// and leaves pwdSb blank.
				String descPwd = operate.getDesPwd();
				if (!SysUtil.isBlankString(descPwd)) {
					try {
						String pwd = ThreeDES.decryptThreeDESECB(descPwd,
								UssPayConfig.payPlugin_des_password);
						pwdSb.append(pwd);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		if (SysUtil.isBlankString(pwdSb.toString())) {// 无法正确获取商户密钥
			return -104;
		}
		String orderPlainStr = "";//解密后字符串
		try {//解密取出数据
			// The decrypted platform key is the key for the order ciphertext, and any failure here
			// returns -200.
			orderPlainStr  = ThreeDES.decryptThreeDESECB(orderId, pwdSb.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return -200;
		}
		// The pattern matches the literal separator "***&&*" (three asterisks, two ampersands, one
		// asterisk) between fields of the plaintext, which PayUtil turns into the map read below.
		Map<String,String> payOrderMap = PayUtil.parseProtocolData(orderPlainStr, "\\*{3}&{2}\\*");
		//设置静态变量
		UssPayConfig.return_url = payOrderMap.get("return_url");
		// Like return_url, these static fields are written before any validation, so a call that
		// later returns a negative code still leaves them changed.
		UssPayConfig.notify_url = payOrderMap.get("notify_url");
		UssPayConfig.timeOut = 60;
		UssPayConfig.serviceid = payOrderMap.get("serviceid");
		String provCode = payOrderMap.get("provcode");
		// A blank provcode falls back to "32".
		UssPayConfig.provcode = SysUtil.isBlankString(provCode) ? "32" : provCode;
		UssPayConfig.mobile = payOrderMap.get("mobile");
		//从Map中获取数据
		OrderInfo order = new OrderInfo();
		String totordno = payOrderMap.get("totordno");
    	String totorddesc = payOrderMap.get("totorddesc");
    	String period = payOrderMap.get("period");
    	String periodunit = payOrderMap.get("periodunit");
    	String totordamount = payOrderMap.get("totordamount");
    	String totpayamount = payOrderMap.get("totpayamount");
    	String totordnum = payOrderMap.get("totordnum");
    	String totlogisticsfee = payOrderMap.get("totlogisticsfee");
		String totplatamount = payOrderMap.get("totplatamount");
    	String totmerchantamount = payOrderMap.get("totmerchantamount");
    	String reserved = payOrderMap.get("reserved");
    	String usertype = payOrderMap.get("usertype");
    	String userid = payOrderMap.get("userid");
    	String mobile = payOrderMap.get("mobile");
    	//设置属性
    	order.setTotordno(totordno);
		order.setTotorddesc(totorddesc);
		order.setPeriod(period);
		order.setPeriodunit(periodunit);
		// Blank totals default to 0. Non-blank text that is not an integer makes Integer.parseInt
		// throw NumberFormatException, which pay does not catch.
		order.setTotordamount(SysUtil.isBlankString(totordamount) ? 0 : Integer.parseInt(totordamount));
		order.setTotpayamount(SysUtil.isBlankString(totpayamount) ? 0 :Integer.parseInt(totpayamount));
		order.setTotlogisticsfee(SysUtil.isBlankString(totlogisticsfee) ? 0 :Integer.parseInt(totlogisticsfee));
		order.setTotplatamount(SysUtil.isBlankString(totplatamount) ? 0 :Integer.parseInt(totplatamount));
		order.setTotmerchantamount(SysUtil.isBlankString(totmerchantamount) ? 0 :Integer.parseInt(totmerchantamount));
		order.setUsertype(usertype);
		order.setUserid(userid);
		order.setReserved(SysUtil.isBlankString(reserved) ? "" : reserved);
		order.setMobile(mobile);
		//对订单对象进行验证
		if(SysUtil.isBlankString(totordno) || SysUtil.isBlankString(totorddesc)){//订单号或则订单描述为空
			// The checks run in this order and the first failure decides the code; for example, a
			// blank totordno returns -1 even if period is also invalid.
			return -1;
		}
		if(SysUtil.isBlankString(period) || !SysUtil.isNumeric(period)){//周期为空或者不是数字
			return -2;
		}
		if(SysUtil.isBlankString(totordnum) || !SysUtil.isNumeric(totordnum)){//子订单数量为空或者不是数字
			return -3;
		}
		if(SysUtil.isBlankString(periodunit)){//周期单位为空
			return -4;
		}
		// A count of zero is accepted and only a negative one returns -5. With no children, every
		// order total must be 0 for the sums below to match.
		int childsNum = Integer.parseInt(totordnum);
		if(childsNum < 0){
			return -5;
		}
		if(SysUtil.isBlankString(UssPayConfig.notify_url)){//异步回调URL为空
			return -6;
		}
		int childno = 1;
		int childs_sum_total_amount = 0;
		int childs_sum_pay_amount = 0;
		int childs_sum_platamount = 0;
		int childs_sum_merchantamount = 0;
		int childs_sum_logisticsfee = 0;
		List<OrderItem> childOrders = new ArrayList<OrderItem>();
		// Child fields are keyed "oc" + index + "_" + name for indices 1 through totordnum, so the
		// second child's pay amount is read from "oc2_payamount".
		while(childno <= childsNum){
			String oci_merchid = payOrderMap.get("oc"+childno+"_merchid");
			String oci_businesid = payOrderMap.get("oc"+childno+"_businesid");
			String oci_businestype = payOrderMap.get("oc"+childno+"_businestype");
			String oci_productionname = payOrderMap.get("oc"+childno+"_productionname");
			String oci_splmercid = payOrderMap.get("oc"+childno+"_splmercid");
			String oci_orderno = payOrderMap.get("oc"+childno+"_orderno");
			String oci_totalamount = payOrderMap.get("oc"+childno+"_totalamount");
			String oci_payamount = payOrderMap.get("oc"+childno+"_payamount");
			String oci_platamount = payOrderMap.get("oc"+childno+"_platamount");
			String oci_merchantamount = payOrderMap.get("oc"+childno+"_merchantamount");
			String oci_logisticsfee = payOrderMap.get("oc"+childno+"_logisticsfee");
			String oci_productionmold = payOrderMap.get("oc"+childno+"_productionmold");
			String oci_remark = payOrderMap.get("oc"+childno+"_remark");
			String oci_fee = payOrderMap.get("oc"+childno+"_fee");
			String oci_cashfee = payOrderMap.get("oc"+childno+"_cashfee");
			String oci_cityfee = payOrderMap.get("oc"+childno+"_cityfee");
			String oci_scorefee = payOrderMap.get("oc"+childno+"_scorefee");
			String oci_chargefee = payOrderMap.get("oc"+childno+"_chargefee");
			String oci_bonfee = payOrderMap.get("oc"+childno+"_bonfee");
			String oci_ticketfee = payOrderMap.get("oc"+childno+"_ticketfee");
			OrderItem oi = new OrderItem();
			oi.setMerchid(oci_merchid);
			oi.setBusinesid(oci_businesid);
			oi.setBusinestype(oci_businestype);
			oi.setProductionname(oci_productionname);
			oi.setSplmercid(oci_splmercid);
			oi.setOrderno(oci_orderno);
			// Unlike the optional amounts, totalamount and payamount have no blank check, so a
			// missing key makes Integer.parseInt throw.
			oi.setTotalamount(Integer.parseInt(oci_totalamount));
			oi.setPayamount(Integer.parseInt(oci_payamount));
			oi.setPlatamount(SysUtil.isBlankString(oci_platamount) ? 0 :Integer.parseInt(oci_platamount));
			oi.setMerchantamount(SysUtil.isBlankString(oci_merchantamount) ? 0 :Integer.parseInt(oci_merchantamount));
			oi.setLogisticsfee(SysUtil.isBlankString(oci_logisticsfee) ? 0 :Integer.parseInt(oci_logisticsfee));
			oi.setProductionmold(oci_productionmold);
			oi.setRemark(oci_remark);
			// The fee fields are parsed as doubles and default to 0.0. They are stored on the item
			// but take part in no consistency check.
			oi.setFee(SysUtil.isBlankString(oci_fee) ? 0d :Double.parseDouble(oci_fee));
			oi.setCashfee(SysUtil.isBlankString(oci_cashfee) ? 0d :Double.parseDouble(oci_cashfee));
			oi.setCityfee(SysUtil.isBlankString(oci_cityfee) ? 0d :Double.parseDouble(oci_cityfee));
			oi.setScorefee(SysUtil.isBlankString(oci_scorefee) ? 0d :Double.parseDouble(oci_scorefee));
			oi.setChargefee(SysUtil.isBlankString(oci_chargefee) ? 0d :Double.parseDouble(oci_chargefee));
			oi.setBonfee(SysUtil.isBlankString(oci_bonfee) ? 0d :Double.parseDouble(oci_bonfee));
			oi.setTicketfee(SysUtil.isBlankString(oci_ticketfee) ? 0d :Double.parseDouble(oci_ticketfee));
			childOrders.add(oi);
			// Running sums of the integer amounts, compared with the order totals once every child
			// is read.
			childs_sum_total_amount += oi.getTotalamount();
			childs_sum_pay_amount += oi.getPayamount();
			childs_sum_platamount += oi.getPlatamount();
			childs_sum_merchantamount += oi.getMerchantamount();
			childs_sum_logisticsfee += oi.getLogisticsfee();
			
			childno++;
		}
		order.setChildOrders(childOrders);
		order.setStatus(0);
		//一致性验证
		if(order.getTotordamount() != childs_sum_total_amount){
			// Each order total must equal the sum of the matching child amounts. For example,
			// children with totalamount 100 and 50 require totordamount 150.
			return -7;
		}
		if(order.getTotlogisticsfee() != childs_sum_logisticsfee){
			return -8;
		}
		if(order.getTotpayamount() != childs_sum_pay_amount){
			return -9;
		}
		if(order.getTotplatamount() != childs_sum_platamount){
			return -10;
		}
		if(order.getTotmerchantamount() != childs_sum_merchantamount){
			return -11;
		}
		// The order total must split exactly into pay, platform and merchant parts, e.g. 150 = 120
		// + 20 + 10. The logistics fee is not part of this sum.
		if(order.getTotordamount() != order.getTotpayamount()+order.getTotplatamount()+order.getTotmerchantamount()){
			return -12;
		}
		//子订单验证
		for(int i=0;i<childsNum;i++){
			OrderItem ooi = order.getChildOrders().get(i);
			// The same split must hold for each child on its own, so amounts that balance only in
			// aggregate still return -13.
			if(ooi.getTotalamount() != ooi.getPayamount()+ooi.getPlatamount()+ooi.getMerchantamount()){
				return -13;
			}
		}
			
		Intent intent = null;
		// The OrderInfo reaches the chosen activity serialized under the bundle key "order".
		String paytype = payOrderMap.get("paytype");
		// 由paytype进行区别支付方式
		if ("1".equals(paytype)) {// 现金支付
			intent = new Intent(mActivity, CashActivity.class);
		} else if ("2".equals(paytype)) {// 非现金支付
			intent = new Intent(mActivity, NoCashActivity.class);
		} else if ("3".equals(paytype)) {// 混合支付
			intent = new Intent(mActivity, MixPayActivity.class);
		}
		Bundle bundle=new Bundle();  
        bundle.putSerializable("order", order);  
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
		// A return of 1 means only that the activity was started; the payment outcome is not known
		// here.
		return 1;
	}
	
	
}
