/*
 * Sends a POST request on a background thread and delivers the response as a JSONObject to an
 * HttpTaskListener, tagged with the integer id the caller chose. The arguments are the URL, an
 * optional body, an optional KW value and an optional SID value. When KW or SID is present, the
 * body is Base64-encoded and then hex-encoded, and the response is decoded in reverse. Responses
 * that are not JSON objects are wrapped, any failure becomes null, and onPostExecute turns that
 * null into onException. The listener reference is cleared after one delivery.
 */
package com.chinamobile.storealliance.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.chinamobile.storealliance.StoreAllianceApp;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.utils.Base64;
import com.chinamobile.storealliance.utils.Hex;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class HttpTask extends AsyncTask<String, Void, JSONObject> {
	private static final String LOG_TAG = "HttpTask";
	private HttpTaskListener listener;
	private int id;

	public HttpTask(int netId, HttpTaskListener netListener) {
		id = netId;
		listener = netListener;
	}

	@Override
	protected final JSONObject doInBackground(String... args) {

		// With no URL no request is made, and onPostExecute then reports onException.
		if (args.length == 0) {
			return null;
		}

		int timeout = 30 * 1000;
		HttpParams param = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(param, timeout);
		HttpConnectionParams.setSoTimeout(param, timeout);
		HttpClient httpClient = new DefaultHttpClient(param);

		// use cmwap proxy
		boolean bUseCMWap = StoreAllianceApp.isNetworkCMWap();
		if (bUseCMWap) {
			LogUtil.d(LOG_TAG, "Use CMWap Proxy!!");
			HttpHost proxy = new HttpHost("10.0.0.172", 80, "http");
			httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
					proxy);
		}

		String url = args[0];

		String body = null;
		String kw = null;
		String sid = null;
		// A third argument that is null or empty is replaced by Util.getVerifyString(), so passing
		// any third argument always produces a KW header.
		if (args.length > 2) {
			kw = args[2];
			if (kw == null || "".equals(kw)) {
				kw = Util.getVerifyString();
			}
		}
		if (args.length > 3) {
			sid = args[3];
			// An empty SID is normalised to null, so it adds no header and, when KW is also
			// absent, leaves the body in plain text.
			if (sid == null || "".equals(sid)) {
				sid = null;
			}
		}

		if (args.length > 1) {
			String str = args[1];
			if (null != str && !"".equals(str)) {
				LogUtil.e(LOG_TAG, "send: url = " + url + "  data = " + str);
				// The encoding follows the headers. For example, {url, "{\"a\":1}"} sends the JSON
				// unchanged, while {url, "{\"a\":1}", ""} gets a generated KW and sends the hex of
				// the Base64 of the bytes.
				if (null == kw && null == sid) {
					body = str;
				} else {
					body = Hex.encodeHexString(Base64.encode(str.getBytes()));
				}
			}
		} else {
			LogUtil.d(LOG_TAG, url);
		}

		HttpPost request = new HttpPost(com.chinamobile.storealliance.utils.ServerSetting.rewrite(url));

		try {
			if (null != body) {
				HttpEntity entity = new StringEntity(body, "UTF-8");
				request.setEntity(entity);
			}
			if (kw != null) {
				request.setHeader("KW", kw);
			}
			if (sid != null) {
				request.setHeader("SID", sid);
			}
			request.setHeader("clientName", "ANDROID");
			String version = Util.getVersion();
			request.setHeader("version", version);
			request.setHeader("terminalId",
					AccountInfo.terminalId == null ? "" : AccountInfo.terminalId);
			request.setHeader("userId", AccountInfo.uid == null ? "" : AccountInfo.uid);
			request.setHeader("imei", AccountInfo.IMEI);
			request.setHeader("imsi", AccountInfo.IMSI);
			request.setHeader("channel", AccountInfo.CHANNEL);
			request.setHeader("mallUserId",AccountInfo.mallUserId == null ? "":
				AccountInfo.mallUserId);
			// Applies the same 30-second read timeout to this request as well as to the client.
			request.getParams()
					.setParameter(CoreConnectionPNames.SO_TIMEOUT, timeout);
			HttpResponse resp = httpClient.execute(request);
			int statusCode = resp.getStatusLine().getStatusCode();
			// The error body is read to the end and discarded, and null is returned.
			if (statusCode != HttpStatus.SC_OK) {
				InputStream err = resp.getEntity().getContent();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] bytes = new byte[1024];
				int len;
				while ((len = err.read(bytes)) != -1) {
					baos.write(bytes, 0, len);
				}
				err.close();
				return null;
			} else {
				InputStream is = resp.getEntity().getContent();
				String str;
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] bytes = new byte[1024];
				int len;
				while ((len = is.read(bytes)) != -1) {
					baos.write(bytes, 0, len);
				}
				is.close();
				// Uses the same kw/sid test as the request, so the response is decoded exactly
				// when the body was encoded.
				if (null == kw && null == sid) {
					str = baos.toString();
				} else {
					str = new String(Base64.decode(Hex.decodeHex(baos
							.toString().toCharArray())));
				}
				LogUtil.e(LOG_TAG, "return: url--" + url + "   data = " + str);

				// An empty reply becomes an empty object. Any reply not starting with "{" is
				// wrapped: "[1,2]" becomes {"DATA":[1,2]} and "true" becomes {"DATA":true}.
				if (str.length() == 0) {
					str = "{}";
				}
				if (false == str.startsWith("{")) {
					str = "{\"DATA\":" + str + "}";
				}

				return new JSONObject(str);
			}
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, "HttpTask exception:" + url, e);
			return null;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	@Override
	protected final void onPostExecute(JSONObject result) {
		// A cancelled task delivers nothing: neither onSuccess nor onException is called.
		if (!isCancelled()) {
			if (result == null) {
				listener.onException(id);
			} else {
				try {
					// A FLAG of "-100" makes an Activity listener show dialog 22. onSuccess still
					// runs afterwards, and a listener that is not an Activity only gets onSuccess.
					if (result.has("FLAG")) {
						String flag = result.getString("FLAG");
						if ("-100".equals(flag)) {
							if(listener instanceof Activity){
								((Activity)listener).showDialog(22);
							}
						}
					}
				} catch (Exception e) {
					LogUtil.w(LOG_TAG, e.toString());
				}
				listener.onSuccess(id, result);
			}
			// Clearing the listener happens only in the non-cancelled branch, after exactly one
			// callback.
			listener = null;
		}
	}
}
