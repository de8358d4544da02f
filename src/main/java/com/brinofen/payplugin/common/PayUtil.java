/*
 * Static helpers for a payment flow: converting fen integers to yuan and BigDecimal, splitting
 * each payment method's total across an order's child orders, building request maps and query
 * strings, and parsing key=value replies. buildOrderMap copies into its numbered fields the
 * per-method amounts that parsePayMoney writes onto each child order. queryAccoutRemail and
 * startToPlaceOrder send maps through asynchronous operate objects. Their callbacks then update
 * TextViews, set the order status, drive a WorkFlow or open FailedActivity.
 */
package com.brinofen.payplugin.common;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.widget.EditText;
import android.widget.TextView;

import com.brinofen.payplugin.FailedActivity;
import com.brinofen.payplugin.config.UssPayConfig;
import com.brinofen.payplugin.entity.OrderInfo;
import com.brinofen.payplugin.entity.OrderItem;
import com.brinofen.payplugin.operate.BaseOperate;
import com.brinofen.payplugin.operate.PlaceOrderOperate;
import com.brinofen.payplugin.operate.QueryBalanceOperate;
import com.brinofen.payplugin.operate.WorkFlow;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayUtil {

	/**
	 * One instance shared by every call to queryAccoutRemail; its callback reads the balance
	 * results back from this same object.
	 */
	private static QueryBalanceOperate	operate_bal	= new QueryBalanceOperate();

	/**
	 * 金额从分转成元
	 * 
	 * @param source
	 * @return
	 */
	public static double fen2Yuan(int source) {
		// Dividing by 100.0 forces floating division, so 1234 fen gives 12.34; integer division
		// would give 12.
		return source / 100.0;
	}

	/**
	 * 剥离单位元
	 * 
	 * @param source
	 * @return
	 */
	public static BigDecimal removeYuan(String source) {
		String en = "元";
		// Keeps the text before the first "元", so "12.50元" gives 12.50; without "元" indexOf
		// returns -1 and substring throws StringIndexOutOfBoundsException.
		String str = source.substring(0, source.indexOf(en));
		return new BigDecimal(str);
	}

	/**
	 * 将字符串类型的金额转成高精度的BigDecimal
	 * 
	 * @param source
	 * @return
	 */
	public static BigDecimal toBigDecimal(String source) {
		// Throws NumberFormatException for non-numeric text and keeps the written scale, so "1.50"
		// stays at scale 2.
		return new BigDecimal(source);
	}

	/**
	 * 将double类型的金额转成高精度的BigDecimal
	 * 
	 * @param source
	 * @return
	 */
	public static BigDecimal toBigDecimal(double source) {
		// Builds from the double's canonical string form, so 0.1 becomes exactly 0.1.
		return BigDecimal.valueOf(source);
	}

	/**
	 * 按各子订单实付金额所占比例计算各种支付方式所占的金额
	 * 
	 * @param order
	 * @param tick_amt
	 * @param bos_amt
	 * @param tpf_amt
	 * @param scr_amt
	 * @param tel_amt
	 * @param cash_amt
	 * @return 等于1表示 可以继续往下走。 小于0表示 计算金额发生冲突
	 */
	public static int parsePayMoney(OrderInfo order, int tick_amt, int bos_amt, int tpf_amt, int scr_amt, int tel_amt,
			int cash_amt) {
		// Returns -1 when the total paid is zero, -2 when there are no child orders, and -3 when a
		// child other than the last has a zero payamount; children handled before that child keep
		// their computed amounts.
		int result = 1;

		/** 实付款不能为0 **/
		if (order.getTotpayamount() == 0) {
			result = -1;
			return result;
		}

		/** 子订单为空，或者子订单数为0，返回异常表示计算失败。 **/
		if (order.getChildOrders() == null || order.getChildOrders().size() == 0) {
			result = -2;
			return result;
		}

		// Zeroes every method on every child first, so methods with no input end at zero and
		// values from an earlier call do not carry over.
		for (OrderItem oi : order.getChildOrders()) {
			oi.setTicketamount(0);
			oi.setCityamount(0);
			oi.setScoreamount(0);
			oi.setBonamount(0);
			oi.setTelcharge(0);
			oi.setCashamount(0);
		}

		/** 各支付方式的金额是否不为0 **/
		boolean tick_input = (tick_amt != 0);
		boolean bos_input = (bos_amt != 0);
		boolean tpf_input = (tpf_amt != 0);
		boolean scr_input = (scr_amt != 0);
		boolean tel_input = (tel_amt != 0);
		boolean cash_input = (cash_amt != 0);

		int tickSum = 0, bosSum = 0, tpfSum = 0, scrSum = 0, telSum = 0, cashSum = 0;

		int index = 0;
		/** 
		 * 计算除了最后一个子订单以外的所有子订单的默认支付金额 
		 */
		for (; index < order.getChildOrders().size() - 1; index++) {
			OrderItem oi = order.getChildOrders().get(index);
			if (oi.getPayamount() == 0) {
				result = -3;
				return result;
			}

			// Share of the total for this child; 1.0 forces double division, e.g. 100 of 300 gives
			// 0.333.
			double rate = 1.0 * oi.getPayamount() / order.getTotpayamount();
			if (tick_input) {
				// The cast truncates, so a tick_amt of 100 at rate 0.333 gives 33. Note the
				// mapping below: tpf_amt fills scoreamount, scr_amt fills bonamount, bos_amt fills
				// cityamount.
				int amt = (int) (tick_amt * rate);
				oi.setTicketamount(amt);
				tickSum += amt;
			}

			if (bos_input) {
				int amt = (int) (bos_amt * rate);
				oi.setCityamount(amt);
				bosSum += amt;
			}

			if (tpf_input) {
				int amt = (int) (tpf_amt * rate);
				oi.setScoreamount(amt);
				tpfSum += amt;
			}

			if (scr_input) {
				int amt = (int) (scr_amt * rate);
				oi.setBonamount(amt);
				scrSum += amt;
			}

			if (tel_input) {
				int amt = (int) (tel_amt * rate);
				oi.setTelcharge(amt);
				telSum += amt;
			}

			if (cash_input) {
				int amt = (int) (cash_amt * rate);
				oi.setCashamount(amt);
				cashSum += amt;
			}
		}

		/** 
		 * 最后一笔订单的各支付方式金额 = 总的各支付方式金额 - 已经默认计算的 其余子订单的金额总和
		 */
		OrderItem oi = order.getChildOrders().get(index);
		// The last child takes the remainder, so truncated cents land here and each method's child
		// amounts add up to its input, e.g. 100 - 33 = 67. The last child's payamount is not
		// checked for zero.
		if (tick_input) {
			oi.setTicketamount(tick_amt - tickSum);
		}

		if (bos_input) {
			oi.setCityamount(bos_amt - bosSum);
		}

		if (tpf_input) {
			oi.setScoreamount(tpf_amt - tpfSum);
		}

		if (scr_input) {
			oi.setBonamount(scr_amt - scrSum);
		}

		if (tel_input) {
			oi.setTelcharge(tel_amt - telSum);
		}

		if (cash_input) {
			oi.setCashamount(cash_amt - cashSum);
		}

		return result;
	}

	/**
	 * 拼接WapPay的字符串
	 * 
	 * @return
	 */
	public static String buildWapPayStr(String characterSet, String callbackUrl, String notifyUrl, String ipAddress,
			String merchantId, String requestId, String signType, String type, String version, String hmac,

			String amount, String bankAddr, String currency, String orderDate, String orderId, String merAcData,
			String peroid, String peroidUnit, String merchantAbbr, String productDesc,

			String productId, String productName, String productNum, String reserved1, String reserved2, String userToken,
			String showUrl, String couponsFlag) {

		// Holds 28 placeholders filled in argument order. hmac is the tenth parameter but fills
		// the last slot, bankAddr fills bankAbbr, merAcData fills merAcDate and peroid fills
		// period. Values are inserted unencoded, and a null becomes the text "null".
		String tmp = "characterSet=%s&callbackUrl=%s&notifyUrl=%s&ipAddress=%s&merchantId=%s&requestId=%s&signType=%s&type=%s&version=%s"
				+ "&amount=%s&bankAbbr=%s&currency=%s&orderDate=%s&orderId=%s&merAcDate=%s&period=%s&periodUnit=%s&merchantAbbr=%s&productDesc=%s"
				+ "&productId=%s&productName=%s&productNum=%s&reserved1=%s&reserved2=%s&userToken=%s&showUrl=%s&couponsFlag=%s&hmac=%s";

		return String.format(tmp, characterSet, callbackUrl, notifyUrl, ipAddress, merchantId, requestId,
				signType, type, version, amount, bankAddr, currency, orderDate, orderId, merAcData, peroid, peroidUnit,
				merchantAbbr, productDesc, productId, productName, productNum, reserved1, reserved2, userToken, showUrl,
				couponsFlag, hmac);
	}

	/**
	 * 自动设置EditText中的值的小数位数
	 * 
	 * @param edit
	 * @param s
	 * @return
	 */
	public static boolean checkEditTextFloatAndSet2Bit(EditText edit, Editable s) {
		boolean isInput = false;

		// Double.parseDouble decides validity, so empty text is cleared and the method returns
		// false, while forms such as "1e5" are accepted.
		if (!SysUtil.isDouble(s.toString())) {
			s.clear();
		} else {
			/** 当前输入框录入的字符串含有"."，且小数位数超过两位时截取两位 **/
			if (s.toString().contains(".") && s.length() - 1 - s.toString().indexOf(".") > 2) {
				// Cuts to two decimals, e.g. "3.14159" has five digits after the dot, so
				// substring(0, 4) gives "3.14"; the cursor is then moved to the end of the
				// shortened text.
				String ss = s.toString().substring(0, s.toString().indexOf(".") + 3);
				edit.setText(ss);
				edit.setSelection(ss.length());
			}
			isInput = true;
		}
		return isInput;
	}

	/**
	 * 构建指定的的请求头MAP
	 * 
	 * @param requestHeader
	 * @param apiid
	 * @param applicationid
	 * @param apiversion
	 */
	public static void builderRequestHeader(Map<String, String> requestHeader, String apiid, String applicationid,
			String apiversion) {
		requestHeader.put("ipaddr", "192.168.1.100");
		requestHeader.put("apiid", apiid);
		requestHeader.put("applicationid", applicationid);
		requestHeader.put("apiversion", apiversion);
		// Both dates use the device's default time zone; operationtime carries seconds and
		// businessdate only the day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String operationTime = sdf.format(Calendar.getInstance().getTime());
		requestHeader.put("operationtime", operationTime);
		sdf = new SimpleDateFormat("yyyyMMdd");
		String businessDate = sdf.format(Calendar.getInstance().getTime());
		requestHeader.put("businessdate", businessDate);
		// These fields are sent empty, which keeps their keys present in the header.
		requestHeader.put("paymentdate", "");
		requestHeader.put("requestjournal", "");
		requestHeader.put("responsejournal", "");
		requestHeader.put("responsetype", "");
		requestHeader.put("responsecode", "");
		requestHeader.put("responsemessage", "");
		requestHeader.put("securitylevel", "1");
		requestHeader.put("signaturemethod", "MD5");
	}

	/**
	 * 解析key=value格式的各种网络报文
	 * 
	 * @param source
	 * @return
	 */
	public static Map<String, String> parseProtocolData(String source, String separator) {
		Map<String, String> map = new HashMap<String, String>();

		// split takes a regular expression, so a separator such as "|" or "." must be escaped, and
		// trailing empty pieces are dropped.
		String[] arr = source.split(separator);
		for (String string : arr) {
			// Splits on the first "=", so "k=a=b" maps k to "a=b"; a piece with no "=" makes
			// substring(0, -1) throw, and a repeated key keeps its last value.
			int index = string.indexOf("=");
			String key = string.substring(0, index);
			String value = string.substring(index + 1);
			map.put(key, value);
		}
		return map;
	}

	/**
	 * 分离回调收到的数据,并把分离后的字段存入数组
	 * 
	 * @param source
	 * @param separator
	 * @param targetArr
	 */
	public static void parsePayData(String source, String separator, List<String> targetArr) {
		// Matches the separator literally rather than as a regex and keeps empty pieces, so "a|b|"
		// yields "a", "b" and "". An empty separator matches at index 0 every time and recurses
		// until the stack overflows.
		int index = source.indexOf(separator);
		if (index != -1) {
			targetArr.add(source.substring(0, index));
			parsePayData(source.substring(index + separator.length()), separator, targetArr);
		} else {
			targetArr.add(source);
		}
	}

	/**
	 * 余额查询请求队列
	 * 
	 * @param order
	 * @param ctx
	 * @param tv_hf
	 * @param tv_dzq
	 * @param tv_scb
	 */
	public static void queryAccoutRemail(final OrderInfo order, final Context ctx, final TextView tv_hf,
			final TextView tv_dzq, final TextView tv_scb) {

		/** 构建余额查询所需的报文 **/
		Map<String, String> map = new HashMap<String, String>();
		map.put("serviceid", UssPayConfig.serviceid);
		map.put("mblno", order.getMobile());
		map.put("reserved", "");

		// The request runs asynchronously, so the TextViews are filled only later, inside the
		// callback.
		operate_bal.asyncRequest(map, new BaseOperate.AsyncRequestCallBack() {

			@Override
			public void callBack() {
				if (operate_bal != null) {
					if (operate_bal.checkResponseAndShowMsg(ctx)) {

						// getS() equal to -1 is treated as a failed query; otherwise the fen
						// balances are shown as yuan, e.g. 1550 shows "15.5元", a form removeYuan
						// can read back.
						if (operate_bal.getS() == -1) {
							DialogUtil.showToastMsg(ctx, "查询余额失败");
						} else {
							int tpf_amt = operate_bal.getTpfamount();
							int bos_amt = operate_bal.getBosamount();
							int tick_amt = operate_bal.getTickamount();

							tv_hf.setText(fen2Yuan(tpf_amt) + "元");

							tv_dzq.setText(fen2Yuan(tick_amt) + "元");

							tv_scb.setText(fen2Yuan(bos_amt) + "元");
						}
					}
				}
			}
		});
	}

	/**
	 * 构建向自有平台下订单请求的指定的的请求MAP
	 * 
	 * @param order
	 * @return
	 */
	private static Map<String, String> buildOrderMap(OrderInfo order) {
		Map<String, String> map = new HashMap<String, String>();

		/** 构建网络请求报文 **/
		map.put("serviceid", UssPayConfig.serviceid);
		map.put("provcode", UssPayConfig.provcode);
		map.put("serviceidips", UssPayConfig.serviceidips);
		// Sends a fixed value for concaptyp on every order.
		map.put("concaptyp", "111111");
		map.put("totordno", order.getTotordno());
		map.put("totorddesc", order.getTotorddesc());
		map.put("period", order.getPeriod());
		map.put("periodunit", order.getPeriodunit());
		map.put("totordamount", String.valueOf(order.getTotordamount()));
		map.put("totpayamount", String.valueOf(order.getTotpayamount()));
		map.put("totplatamount", String.valueOf(order.getTotplatamount()));
		map.put("totmerchantamount", String.valueOf(order.getTotmerchantamount()));
		// The child count sets totordnum and the loop bound, so getChildOrders() must not be null
		// here.
		int totordnum = order.getChildOrders().size();
		map.put("totordnum", String.valueOf(totordnum));
		map.put("usertype", order.getUsertype());
		map.put("userid", order.getUserid());
		map.put("useralias", "");
		map.put("totlogisticsfee", String.valueOf(order.getTotlogisticsfee()));
		map.put("reserved", order.getReserved());
		map.put("actbatid", "");

		/** 声明一个Item对象用来存储子订单中的内容 **/
		OrderItem oi = null;
		// Field suffixes are 1-based, so the first child fills merchid1, payamount1 and the rest,
		// matching totordnum.
		for (int index = 1; index <= totordnum; index++) {
			oi = order.getChildOrders().get(index - 1);
			/** 填写子订单信息 **/
			map.put("merchid" + index, oi.getMerchid());
			map.put("businesid" + index, oi.getBusinesid());
			map.put("businestype" + index, oi.getBusinestype());
			map.put("orderno" + index, oi.getOrderno());
			map.put("totalamount" + index, String.valueOf(oi.getTotalamount()));
			map.put("payamount" + index, String.valueOf(oi.getPayamount()));
			map.put("cashamount" + index, String.valueOf(oi.getCashamount()));
			map.put("cityamount" + index, String.valueOf(oi.getCityamount()));
			map.put("scoreamount" + index, String.valueOf(oi.getScoreamount()));
			map.put("telcharge" + index, String.valueOf(oi.getTelcharge()));
			map.put("ticketamount" + index, String.valueOf(oi.getTicketamount()));
			map.put("bonamount" + index, String.valueOf(oi.getBonamount()));
			map.put("fee" + index, String.valueOf(oi.getFee()));
			map.put("cashfee" + index, String.valueOf(oi.getCashfee()));
			map.put("cityfee" + index, String.valueOf(oi.getCityfee()));
			map.put("scorefee" + index, String.valueOf(oi.getScorefee()));
			map.put("chargefee" + index, String.valueOf(oi.getChargefee()));
			map.put("ticketfee" + index, String.valueOf(oi.getTicketfee()));
			map.put("bonfee" + index, String.valueOf(oi.getBonfee()));
			map.put("platamount" + index, String.valueOf(oi.getPlatamount()));
			map.put("merchantamount" + index, String.valueOf(oi.getMerchantamount()));
			map.put("productionmold" + index, oi.getProductionmold());
			map.put("logisticsfee" + index, String.valueOf(oi.getLogisticsfee()));
			map.put("productionname" + index, oi.getProductionname());
			map.put("remark" + index, oi.getRemark());
		}
		return map;
	}

	/**
	 * 向自有平台发起下订单请求，并根据返回结果判断
	 * 
	 * @param order
	 */
	public static void startToPlaceOrder(final OrderInfo order, final Context ctx, final WorkFlow workflow) {
		// A new operate object is created for each order and captured by the callback, so separate
		// placements do not share response state.
		final PlaceOrderOperate operate_placeOrder = new PlaceOrderOperate();
		Map<String, String> map = buildOrderMap(order);
		operate_placeOrder.asyncRequest(map, new BaseOperate.AsyncRequestCallBack() {
			@Override
			public void callBack() {
				if (operate_placeOrder != null) {
					if (operate_placeOrder.checkResponseAndShowMsg(ctx)) {
						// Only the response code "RPM00000" is taken as success. On success the
						// order status becomes 1, and the returned totordno and sessionid go to
						// afterPlaceOrderOk before resetPayBtn is called.
						String retCode = operate_placeOrder.getRetMap().get("responsecode");

						/**
						 * 判断向自有平台下单是否成功 1。不成功，需要弹出errMsg 2。提交按钮需要重置
						 **/
						if (retCode.equals("RPM00000")) {

							/** 4。刷新待支付的订单 **/
							order.setStatus(1);

							/** 5。执行之后的接口操作 **/
							workflow.afterPlaceOrderOk(operate_placeOrder.getTotordno(), operate_placeOrder.getSessionid());

							/** 6。提交按钮需要重置，进入下一环节 **/
							workflow.resetPayBtn();

						} else {

							/** 6。弹出失败页面，提交按钮需要重置 **/
							Intent intent = new Intent(ctx, FailedActivity.class);
							intent.putExtra("errMsg", operate_placeOrder.getRetMap().get("responsemessage"));
							// The context may not be an Activity, and starting an activity from a
							// non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							ctx.startActivity(intent);
							workflow.resetPayBtn();
						}
					}
				}

			}
		});
	}

}
