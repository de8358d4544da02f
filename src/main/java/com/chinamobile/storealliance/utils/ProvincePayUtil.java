/*
 * Sends one payment request for a ticket order to a payment server and extracts a session
 * identifier from the reply. getInstance builds a fresh HTTP client with 30-second timeouts,
 * routed through a fixed proxy when the app reports a WAP network. setHeader then builds the POST
 * target URL from the order plus caller-supplied strings, and getResult posts an XML body to that
 * URL and parses the form-encoded reply. The calls must run in that order on the same instance,
 * and because getResult shuts down the client's connection manager when it finishes, each instance
 * handles a single request.
 */
package com.chinamobile.storealliance.utils;

import com.chinamobile.storealliance.StoreAllianceApp;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.TicketOrder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ProvincePayUtil {

	private HttpClient httpClient;
	/**
	 * Stays null until setHeader is called with a non-empty argument list, and getResult relies on
	 * it being set.
	 */
	private HttpPost httpPost;
	
	private ProvincePayUtil(){
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		int timeoutConnection = 30000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT) 
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 30000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		httpClient = new DefaultHttpClient(httpParameters);
		
		// When the app reports a WAP connection, every request from this client goes through a
		// fixed HTTP proxy on port 80 instead of connecting directly.
		boolean bUseCMWap = StoreAllianceApp.isNetworkCMWap();
		if(bUseCMWap){
			LogUtil.d("LOG_TAG", "Use CMWap Proxy!!");
			HttpHost proxy = new HttpHost("10.0.0.172", 80, "http");
			httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
	}
	
	/**
	 * Returns a new object on every call rather than a shared one, so each payment gets its own
	 * client and request state.
	 */
	public static ProvincePayUtil getInstance(){
		return new ProvincePayUtil();
	}
	
	/**
	 * 用于设置 HttpPost 参数
	 * @param ticketOrder：订单信息
	 * @param str：其他信息
	 */
	public void setHeader(TicketOrder ticketOrder,String ...str){
		// With no extra strings nothing is built and httpPost keeps its earlier value. When
		// strings are given, str must hold at least seven entries, used in order as base URL,
		// callbackUrl, hmac, ipAddress, merchantId, notifyUrl and requestId.
		if (str.length!=0) {
			String allowNote = "0";
			// The amount is sent in fen. For example, 12.5 yuan becomes 1250. The value is rounded
			// to the nearest fen.
			String amount = String.valueOf((int)Math.round(100*ticketOrder.orderPrice));
			String authorizeMode = "WAP";
			String banks="";
			String currency = "CNY";
			String deliverFlag = "0";
			String invoiceFlag = "0";
			// The order date is the device's current date, written as year, month and day digits
			// in yyyyMMdd form.
			String orderDate = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
			String orderId = ticketOrder.orderId;
			String pageStyle="";
			
			// The value Util.leftTime returns for the order's time field is logged and sent
			// unchanged as the period parameter.
			int leftMinute = Util.leftTime(ticketOrder.time);
			LogUtil.e("ProvincePayUtil", "leftMinute = "+leftMinute);
			String period = String.valueOf(leftMinute);
			
			String periodUnit = "3";
			String productDesc = "汽车票支付";
			String productId = "TICKET";
			String productName = "ST_TICKET";
			String reserved = "reserved";
			String userToken = AccountInfo.terminalId;
			// Parameters follow str[0] and a '?' in this fixed order, and userToken fills both
			// notifyMobile and userToken.
			StringBuilder sb = new StringBuilder(str[0]);
			sb.append("?");
			sb.append("callbackUrl="+str[1]);//页面跳转地址
			sb.append("&hmac="+str[2]);
			sb.append("&ipAddress="+str[3]);
			sb.append("&merchantId="+str[4]);
			sb.append("&merchantCert=");
			sb.append("&notifyUrl="+str[5]);//后台服务器异步返回通知地址
			sb.append("&notifyEmail=user@mail.example");
			sb.append("&notifyMobile="+userToken);
			sb.append("&requestId="+str[6]);
			sb.append("&signType=MD5");
			sb.append("&serverCert=");
			sb.append("&type=DODIRECTPAYMENT");
			sb.append("&version=1.0.0");
			sb.append("&allowNote="+allowNote);
			sb.append("&amount="+amount);
			sb.append("&authorizeMode="+authorizeMode);
			sb.append("&banks="+banks);
			sb.append("&currency="+currency);
			sb.append("&deliverFlag="+deliverFlag);
			sb.append("&invoiceFlag="+invoiceFlag);
			sb.append("&orderDate="+orderDate);
			sb.append("&orderId="+orderId);
			sb.append("&pageStyle="+pageStyle);
			sb.append("&period="+period);
			sb.append("&periodUnit="+periodUnit);
			sb.append("&productDesc="+productDesc);
			sb.append("&productId="+productId);
			sb.append("&productName="+productName);
			sb.append("&reserved="+reserved);
			sb.append("&userToken="+userToken);
			httpPost = new HttpPost(ServerSetting.rewrite(sb.toString()));
		}
	}
	
	/**
	 * @param xmlString xml字符串
	 * @return SESSIONID 字符串，返回null表示支付失败
	 */
	public String getResult(String xmlString){
		try {
				// The request body is the XML string encoded as UTF-8, while the reply is decoded
				// as GB2312 further down.
				StringEntity entity = new StringEntity(xmlString,"UTF-8");
				httpPost.setEntity(entity);
				httpPost.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
				HttpResponse httpResponse = httpClient.execute(httpPost);
				// Any status other than 200 falls through to a null return.
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					InputStream inputStream = httpResponse.getEntity().getContent();
					ByteArrayOutputStream outputStream = new ByteArrayOutputStream();  
					byte[] buf = new byte[1024];
					while (true) {
						int read = inputStream.read(buf);
						if (read == -1)
							break;
						outputStream.write(buf, 0, read);
					}
					inputStream.close();
					String decryptData = outputStream.toString("GB2312");
					if (decryptData!=null &&decryptData.length()>0) {
						// The reply is parsed as key=value pairs separated by '&'. For example,
						// returnCode=000000&SESSIONID=abc12 gives a map with those two keys, and
						// the method returns abc12.
						String[] maps = decryptData.split("&"); 
						Map<String, String> map = new HashMap<String, String>();
						for (int i = 0; i < maps.length; i++) {
							if (maps[i]!=null && maps[i].length()>0) {
								// A pair with no value, such as 'note=', splits into one element,
								// so items[1] throws and the pair is skipped. For 'k=a=b' only 'a'
								// is kept, and a repeated key keeps its last value.
								String[] items = maps[i].split("=");
								try{
									map.put(items[0], items[1]);
								}catch (Exception e) {
									continue;
								}
							}
						}
						// A returnCode other than 000000 yields null even if SESSIONID is present;
						// a reply without returnCode is judged by SESSIONID alone.
						if (map.containsKey("returnCode")) {
							if (!"000000".equals(map.get("returnCode"))) {
								//交易失败
								return null;
							}
						}
						if (map.containsKey("SESSIONID")) {
							return map.get("SESSIONID");
						}
						return null;
					}
				}
				
			return null;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			// Runs on every path, including success, which is why the client cannot serve a second
			// request.
			httpClient.getConnectionManager().shutdown();
		}
		// Reached only after an IOException, which is printed and turned into null.
		return null;
	}
	
}
