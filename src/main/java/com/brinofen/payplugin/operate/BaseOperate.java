/*
 * Wraps one HTTP POST exchange with the payment server and records how it ended, without throwing.
 * Subclasses build a request and call asyncRequest or synchronousRequest. They override a
 * hanlerResponse hook to read a 200 reply: the XML path passes the parsed root element, and the
 * form-parameter path passes the raw body string. Every failure is stored as user-facing text in
 * msg, so callers check checkResponse or checkResponseAndShowMsg inside their
 * AsyncRequestCallBack. The async variants run the request on a new thread and post back through a
 * Handler, so the callback runs on the thread that started the request.
 */
package com.brinofen.payplugin.operate;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brinofen.payplugin.common.DialogUtil;
import com.brinofen.payplugin.config.UssPayConfig;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.json.JSONObject;

public class BaseOperate {
	/**
	 * Null means success. Every failure path below writes text here, and only setMsg can set it
	 * back to null, so a recorded failure stays on this instance across later requests.
	 */
	private String msg = null; // 引起失败的错误信息
	/**
	 * Overwritten with the status code of each reply that arrives; left unchanged when no reply
	 * comes back.
	 */
	private int responseCode = 200; // http响应代码
	/**
	 * Only the form-parameter path stores its 200 body here; the XML path keeps its body in a
	 * local variable.
	 */
	private String response;
	/**
	 * Replaced on every async call. A no-argument Handler binds to the Looper of the thread that
	 * creates it, so that thread must have one, as the main thread does.
	 */
	private Handler handler;

	/**
	 * 判断请求返回结果
	 */
	public boolean checkResponse() {
		// Success depends only on whether error text exists, not on responseCode or on the parsed
		// content, so a business-level failure shows up here only if a subclass calls setMsg.
		return msg == null ? true : false; // 没有错误信息时,才算成功
	}

	/**
	 * 判断请求返回结果,不成功则弹出错误提示
	 */
	public boolean checkResponseAndShowMsg(Context context) {
		boolean hasResponse = true;
		if (!checkResponse()) {
			DialogUtil.showToastMsg(context, getErrorMsg());
			hasResponse = false;
		}
		return hasResponse;
	}

	/**
	 * 获取错误信息
	 */
	public String getErrorMsg() {
		// Fallback text for callers that ask for a message when none was recorded.
		return msg == null ? "操作未成功，请稍候重试" : msg;
	}

	/**
	 * 设置错误信息
	 * 
	 * @param msg
	 */
	protected void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * 请求未能发出（如签名失败）时：记下失败并回调
	 */
	protected void requestFailed(AsyncRequestCallBack callBack) {
		// Uses the same generic text as the catch-all in request, then fires the callback directly
		// on the current thread, because no thread or Handler was started.
		msg = "操作失败!";
		if (callBack != null)
			callBack.callBack();
	}

	/**
	 * 网络请求,子类需要实现此方法
	 */
	public void request(Map<String, String> sParaMap) {
		// Subclasses override this public entry point; calling the base version always throws.
		throw new RuntimeException("unimplements method");
	}

	/**
	 * Blocks the calling thread for up to the two timeouts. A 200 reply is parsed as XML and its
	 * root goes to hanlerResponse(Element); any other status or exception only sets msg.
	 */
	protected void request(String xml, String url) {
		BasicHttpParams httpParams = new BasicHttpParams();
		/* 连接和读取超时设置 */
		HttpConnectionParams.setConnectionTimeout(httpParams, 30 * 1000); // 连接超时
		HttpConnectionParams.setSoTimeout(httpParams, 30 * 1000);// 读取超时
		HttpClient httpClient = new DefaultHttpClient(httpParams);

		HttpPost httpPost = new HttpPost(com.chinamobile.storealliance.utils.ServerSetting.rewrite(url));
		httpPost.setHeader("Content-Type", UssPayConfig.contenttype);

		try {
			StringEntity se = new StringEntity(xml, UssPayConfig.encoding);
			httpPost.setEntity(se);

			Log.d("WGM", "request length: " + xml.length());
			HttpResponse httpResponse = httpClient.execute(httpPost);
			int httpReturnCode = httpResponse.getStatusLine().getStatusCode();
			System.out.println("httpReturnCode--------" + httpReturnCode);
			responseCode = httpResponse.getStatusLine().getStatusCode();
			String response = EntityUtils.toString(
					httpResponse.getEntity(), UssPayConfig.encoding);

			// A non-200 status records the busy message and skips parsing, so the subclass hook
			// never sees that body.
			if (responseCode != HttpStatus.SC_OK) {
				msg = "服务器繁忙，请稍后重试!";
			} else {
				/** 解析返回的XML并交给子类处理 */
				Element root = DocumentHelper.parseText(response)
						.getRootElement();
				// The hook runs inside this try, so a RuntimeException in subclass parsing, such
				// as a missing section, ends in the generic catch below as "操作失败!".
				hanlerResponse(root);
			}

			Log.d("WGM", "response code: " + responseCode);
			// Reached only when nothing above threw.
			httpResponse.getEntity().consumeContent(); // 释放资源
		} catch (DocumentException e) {
			// The 200 body was not well-formed XML.
			Log.d("WGM", "", e);
			msg = "内容解析异常!";
		} catch (ConnectTimeoutException e) {
			Log.d("WGM", "", e);
			msg = "连接服务器超时!";
		} catch (Exception e) {
			Log.d("WGM", "", e);
			msg = "操作失败!";
		}
	}

	/**
	 * 异步网络请求结束时的回调
	 */
	public interface AsyncRequestCallBack {
		public void callBack();
	}

	public void asyncRequest(Map<String, String> sParaMap,
			AsyncRequestCallBack callBack) {
		// Same contract as request(Map): subclasses override it, and the base version always
		// throws.
		throw new RuntimeException("unimplements method");
	}

	/**
	 * 请求报文XML方式
	 * 
	 * @param requestXml
	 * @param url
	 * @param callBack
	 */
	protected void asyncRequest(final String requestXml, final String url,
			final AsyncRequestCallBack callBack) {
		// The Handler is created before the worker starts, so the worker's sendEmptyMessage always
		// has a target.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (callBack != null)
					callBack.callBack();
			}
		};
		new Thread() {
			public void run() {
				request(requestXml, url);
				// The message carries no data. It only signals that request has finished and msg
				// plus the hook's results are final.
				handler.sendEmptyMessage(0);
			};
		}.start();
	}

	/**
	 * 请求报文调用这里 ， 同步请求
	 * 
	 * @param requestXml
	 * @param url
	 * @param callBack
	 */
	protected void synchronousRequest(final String requestXml, final String url,
			final AsyncRequestCallBack callBack) {
		// The same work as the XML asyncRequest, but it blocks, and the callback runs on the
		// caller's thread before this method returns.
		request(requestXml, url);
		if (callBack != null)
			callBack.callBack();
	}

	/**
	 * url请求方式
	 * 
	 * @param sParaMap
	 * @param url
	 * @param callBack
	 */
	protected void asyncRequest(final Map<String, String> sParaMap,
			final String url, final AsyncRequestCallBack callBack) {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (callBack != null)
					callBack.callBack();
			}
		};
		new Thread() {
			public void run() {
				// The worker uses the form-parameter path, so the subclass gets
				// hanlerResponse(String).
				request(sParaMap, url);
				handler.sendEmptyMessage(0);
			};
		}.start();
	}

	/**
	 * url请求方式
	 * 
	 * @param sParaMap
	 * @param url
	 */
	protected void request(Map<String, String> sParaMap, String url) {
		try {
			BasicHttpParams httpParams = new BasicHttpParams();
			/* 连接和读取超时设置 */
			HttpConnectionParams.setConnectionTimeout(httpParams, 30 * 1000); // 连接超时
			HttpConnectionParams.setSoTimeout(httpParams, 30 * 1000);// 读取超时
			HttpClient httpClient = new DefaultHttpClient(httpParams);
			HttpPost httpPost = new HttpPost(com.chinamobile.storealliance.utils.ServerSetting.rewrite(url));
			StringBuilder requestDataStr = new StringBuilder();
			// 拼装请求报文
			requestDataStr.append(url);
			// A null or empty map sends a POST with no body.
			if (sParaMap != null && !sParaMap.isEmpty()) {
				Set<Entry<String, String>> set = sParaMap.entrySet();// 只能取视图
				List<BasicNameValuePair> httpparams = new ArrayList<BasicNameValuePair>();
				boolean isFirst = true;
				for (Entry<String, String> entry : set) {
					BasicNameValuePair bnup = new BasicNameValuePair(
							entry.getKey(), entry.getValue());
					httpparams.add(bnup);

					if (!isFirst)
						requestDataStr.append("&");
					requestDataStr.append(entry.getKey()).append("=")
							.append(URLEncoder.encode(entry.getValue(), "UTF-8")); // 对value进行编码
					isFirst = false;
				}

				// The form body is built from the collected pairs in the map's own iteration
				// order, UTF-8 encoded.
				httpPost.setEntity(new UrlEncodedFormEntity(httpparams, "UTF-8"));
			}

			Log.d("WGM", "request: " + url);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			responseCode = httpResponse.getStatusLine().getStatusCode();
			String response = EntityUtils.toString(httpResponse.getEntity(),
					"UTF-8");
			if (responseCode != HttpStatus.SC_OK) {
				msg = "服务器繁忙，请稍后重试!";
			} else {
				this.response = response;
				// This path gives the hook the raw body text instead of parsed XML.
				hanlerResponse(response);
			}

			Log.d("WGM", "response code: " + responseCode);
			httpResponse.getEntity().consumeContent(); // 释放资源
		} catch (HttpHostConnectException e) {
			// The host refused or could not be reached. This gets a more specific network message
			// than the generic catch.
			Log.d("WGM", "", e);
			msg = "无法连接到服务器，请确认当前已连接到网络!";
		} catch (ConnectTimeoutException e) {
			Log.d("WGM", "", e);
			msg = "连接服务器超时!";
		} catch (Exception e) {
			Log.d("WGM", "", e);
			msg = "操作失败!";
		}
	}

	/**
	 * 对请求返回的数据按自己需求进行处理
	 */
	protected void hanlerResponse(JSONObject json) {

	}

	/**
	 * 对请求返回的数据按自己需求进行处理
	 */
	protected void hanlerResponse(Element resultElement) {

	}

	/**
	 * 对请求返回的数据按自己需求进行处理
	 */
	protected void hanlerResponse(String response) {

	}
}
