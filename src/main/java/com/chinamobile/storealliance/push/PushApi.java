/*
 * Wraps push-server calls that need this device's push token. The token is read once, in the
 * constructor.
 */
package com.chinamobile.storealliance.push;

import android.content.Context;

import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.Util;
import com.tencent.android.tpush.XGPushConfig;

import org.json.JSONObject;

public class PushApi {
	private static final String TAG = "Api";
	public Context mContext;
	private String mToken;
	public HttpTaskListener mListener;

	public PushApi(Context context, HttpTaskListener listener) {
		mContext = context;
		mToken = XGPushConfig.getToken(mContext);
		mListener = listener;
	}

	// 批量删除不存在的tag
	public void batchTag(String tag){
		// Sends nothing when the device has no token. The request body carries device type "0",
		// the token and the tag list. The result reaches mListener through HttpTask id 0.
		if(Util.isNotEmpty(mToken)){
			HttpTask pushTask = new HttpTask(0, mListener);
			JSONObject json = new JSONObject();
			try {
				json.put("deviceType", "0");
				json.put("token", mToken);
				json.put("existsTag", tag);
				LogUtil.i(TAG, "batchTag:" + json.toString());
				pushTask.execute("http://203.0.113.10:8080/client_notify/mo/tags/batchDelTagsNoexists",
						json.toString());
			} catch (Exception ex) {
				LogUtil.w("batchTag", ex);
			}
		}
	}
}
