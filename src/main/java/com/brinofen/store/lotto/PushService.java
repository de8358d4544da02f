/*
 * Polls the server on a background schedule for client messages and turns each returned message
 * into a notification. onCreate calls init, which starts a single-thread scheduled executor
 * running getPush immediately and then repeatedly. getPush collects the channel code, the device
 * IMEI and the user's mobile number, and request posts them as a UTF-8 form with 30-second
 * timeouts. A successful JSON reply goes to hanlerResponse, which hands each clientMsgList entry
 * to the main-thread handler, and the handler passes it to NoticeUtil. onDestroy cancels the
 * schedule and stops the executor.
 */
package com.brinofen.store.lotto;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.brinofen.store.lotto.config.Api;
import com.brinofen.store.lotto.config.Lotto;
import com.brinofen.store.lotto.entity.User;
import com.brinofen.store.lotto.util.NoticeUtil;
import com.brinofen.store.lotto.util.PhoneInfoUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushService extends Service {
	private String msg;
	private JSONObject response;
	private ArrayList<JSONObject> mArray = null;
	/**
	 * Poll spacing in seconds: 5 * 60 = 300, so with TimeUnit.SECONDS below, each poll starts five
	 * minutes after the previous one ends.
	 */
	private final int INTERVAL =  5 *60;
	private ScheduledExecutorService mEs = null;
	private ScheduledFuture<?> mSf = null;
	/**
	 * Holds the HTTP status of the latest request; the initial 200 is replaced by every response
	 * that arrives.
	 */
	private int responseCode = 200;
	/**
	 * Created with no looper argument while the service is being constructed on the main thread,
	 * so handleMessage runs there rather than on the polling thread; message 1000 carries one
	 * clientMsgList entry.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:// 显示通知
				JSONObject array = (JSONObject) msg.obj;
				NoticeUtil.getInitialize().push(PushService.this, array);
				break;
			}
		}

	};

	@Override
	public IBinder onBind(Intent intent) {

		// Binding is not supported; the service only runs when it is started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		init();
	}

	@Override
	public void onDestroy() {
		// cancel(true) interrupts a poll in progress before the executor is shut down; clearing
		// both fields lets a later init build fresh ones.
		if (mSf != null) {
			mSf.cancel(true);
			mSf = null;
		}
		if (mEs != null) {
			mEs.shutdownNow();
			mEs = null;
		}
		super.onDestroy();
	}

	private void init() {
		if (mEs == null) {
			mEs = Executors.newSingleThreadScheduledExecutor();
		}

		// Cancelling an unfinished earlier schedule keeps a single polling task alive even if init
		// runs again.
		if (mSf != null && !mSf.isDone()) {
			mSf.cancel(true);
		}
		// An initial delay of 0 runs the first poll at once; with a fixed delay on a single
		// thread, a slow request that waits out its timeouts postpones later polls instead of
		// overlapping them.
		mSf = mEs.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				getPush();
			}
		}, 0, INTERVAL, TimeUnit.SECONDS);
	}

	private void getPush() {
		Lotto lotto = Lotto.getInitialize();
		User user = lotto.getUser(this);
		Map<String, String> paramObject = new HashMap<String, String>();
		paramObject.put("channelCode", "241");
		paramObject.put("deviceNo", PhoneInfoUtils.getIMEI(this));
		// The mobile key is always sent, as an empty string when nobody is logged in.
		if (user.isHasLogin()) {
			paramObject.put("mobile", user.getMobile());
		}else{
			paramObject.put("mobile", "");
		}
		request(paramObject, Api.API_QERYCLIENTMSG);
	}

	protected void request(Map<String, String> paramObject, String function) {
		try {
			BasicHttpParams httpParameters = new BasicHttpParams();

			HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
			HttpConnectionParams.setSoTimeout(httpParameters, 30000);

			HttpClient client = new DefaultHttpClient(httpParameters);

			// The endpoint goes through ServerSetting.rewrite, and the parameters travel only in
			// the form body; the query string built below is used solely for the log line.
			HttpPost req = new HttpPost(com.chinamobile.storealliance.utils.ServerSetting.rewrite(function));

			StringBuilder request = new StringBuilder();
			request.append(function).append("?");
			if (paramObject != null && !paramObject.isEmpty()) {
				Set<Map.Entry<String, String>> entites = paramObject.entrySet();
				boolean isFirst = true;
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				// HashMap iteration sets the parameter order; for {channelCode=241} the log shows
				// function?channelCode=241, and a null value makes URLEncoder.encode throw into
				// the generic catch.
				for (Map.Entry<String, String> entry : entites) {
					nvps.add(new BasicNameValuePair(entry.getKey(), entry
							.getValue()));
					if (!isFirst) {
						request.append("&");
					}
					request.append(entry.getKey()).append("=")
							.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
					isFirst = false;
				}
				req.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
			}
			Log.d("LOTTO", "request: " + request);
			HttpResponse resp = client.execute(req);
			responseCode = resp.getStatusLine().getStatusCode();
			String body = EntityUtils.toString(resp.getEntity(), HTTP.UTF_8);
			// On a non-200 status the body is read but never parsed, so no notifications are
			// posted.
			if (responseCode != 200) {
				msg = "服务器繁忙，请稍后重试!";
			} else {
				response = new JSONObject(body);
				hanlerResponse(response);
			}
			Log.d("LOTTO", "response: " + body);
			// Consuming the entity releases the underlying connection.
			resp.getEntity().consumeContent();
		} catch (JSONException e) {
			Log.d("LOTTO", "", e);
			msg = "内容解析异常!";
		} catch (HttpHostConnectException e) {
			Log.d("LOTTO", "", e);
			msg = "无法连接到服务器，请确认当前已连接到网络!";
		} catch (ConnectTimeoutException e) {
			Log.d("LOTTO", "", e);
			msg = "连接服务器超时!";
		} catch (Exception e) {
			Log.d("LOTTO", "", e);
			msg = "操作失败!";
		}
	}

	protected void hanlerResponse(JSONObject response) {
		// Success requires errorCode == 1; a reply without errorCode defaults to 0 and is treated
		// as an error.
		if (response.optInt("errorCode", 0) != 1) {
			msg = response.optString("errorMsg");
		} else {
			if (mArray == null) {
				mArray = new ArrayList<JSONObject>();
			}
			Object obj = response.opt("clientMsgList");
			// A missing or non-array clientMsgList posts nothing; each entry becomes its own
			// message, and a non-object entry is posted as null.
			if (obj instanceof JSONArray) {
				JSONArray array = (JSONArray)obj;
				int length = array.length();
				for (int i = 0; i < length; i++) {
					handler.sendMessage(handler.obtainMessage(1000, array.optJSONObject(i)));
				}
			}
		}
	}

}
