/*
 * Fetches the logged-on user's balance and data-flow packages and caches them in a process-wide
 * singleton. getInfo either answers at once from the cache or queues the listener and starts a
 * request, with isRunning keeping later callers from issuing a second one. onSuccess parses the
 * reply, sums the packages, notifies every queued listener with the cached values and empties the
 * queue; onException reports failure the same way.
 */
package com.chinamobile.storealliance.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

// 获取用户的余额，流量等信息
// 此类编写符合Single Instance I Mode
public class GetUserInfoUtil implements HttpTaskListener {
	public static final String FLOW_GPRS = "FLOW_GPRS";
	public static final String FLOW_WLAN = "FLOW_WLAN";
	public static final int TASK_GET_INFO = 999;

	private double payFee;
	private double limitFee;

	private static GetUserInfoUtil instance = null;
	private Vector<HttpTaskListener> listeners = new Vector<HttpTaskListener>(); // 监听者们
																					// 以回调
	private static final String LOG_TAG = "GetUserInfoUtil"; // log标签

	private boolean isRunning; // 标记是否正在访问网络中
	private Context context; // 此类的context

	/**
	 * Starts at TASK_GET_INFO, meaning nothing fetched; a reply sets it, and only 0 lets getInfo
	 * serve from the cache.
	 */
	private int code = TASK_GET_INFO; // 返回码
	private String message; // 返回的错误信息
	private String mobile; // 手机号码
	private String brand; // 运营商
	private double balance; // 余额
	public long flowRemain; // 剩余的流量
	public long flowUsed; // 已使用的流量
	/**
	 * -9999 marks a total not yet received; a reply with CODE 0 resets it to 0 before packages are
	 * summed.
	 */
	public long flowAll = -9999; // 总流量流量//默认是-9999 表明未获取到值
	public long flowGPRS = -9999; // gprs总流量

	public List<FlowSet> flowSet = new ArrayList<FlowSet>(); // 流量包

	public class FlowSet // 内部类，内含单个流量包的所有属性
	{
		public String name;
		public long total; // 总流量流量
		public long remain; // 剩下的流量流量
		public String type; // 类型
	}

	private GetUserInfoUtil() {
	}

	// 获取对象，同时初始化其context，有同步措施.
	public synchronized static GetUserInfoUtil getInstance(Context context) {
		if (instance == null) {
			instance = new GetUserInfoUtil();
		}

		if (null != context) { // 仅在context非空时更新
			instance.context = context;
		}

		return instance; // 返回此实例
	}

	// 获取流量等信息，有网络操作
	// 参数 1：网络回调，参数 2：是否强制访问
	public void getInfo(HttpTaskListener listener, boolean isForce) {
		// 在已经获取到后，再调用此函数时，不发出网络请求，而以缓存中的值作网络返回的值返回
		if (AccountInfo.isLogon == false || AccountInfo.terminalId == null
				|| AccountInfo.terminalId.length() == 0) {
			listener.onException(999);
		}

		if (isForce == true || code != 0) { // 状态码为0，即已经获取过，没有强制的话，不再从网络访问
			LogUtil.i(LOG_TAG, "listeners add called");
			if (listeners.contains(listener) == false) { // 不在容器中
				listeners.add(listener); // 添加此监听
				getUserInfoFormNetwork(); // 从网上获取，内有过滤重复调用
			}

		} else { // 不强制 且已获取到
			LogUtil.i(LOG_TAG, "listener get info called");
			listener.onSuccess(TASK_GET_INFO, getJson()); // 从缓存中获取
		}
	}

	// 从网络获取用户信息
	private void getUserInfoFormNetwork() {
		if (isRunning == false) {
			isRunning = true; // 设置为正在运行

			// The body carries version, terminal id, verify string, SID and local IP; kw and sid
			// are also passed as separate task arguments.
			HttpTask task = new HttpTask(TASK_GET_INFO, this);			
			// 获取关联字符串
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(context,
					"store_alliance",
					"SID", "");
			JSONObject json = new JSONObject();
			try {				
				json.put("VERSION", Util.getVersionName(context));
				json.put("U_TERMINAL_ID", AccountInfo.terminalId);
				json.put("KW", kw);
				json.put("SID", sid);
				json.put("U_IP", Util.GetHostIp());
				json.put("TYPE", "1");
			} catch (Exception e) {
			}

			// From Honeycomb on, execute runs tasks one after another, so the thread pool executor
			// is named to let this request run alongside other tasks.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				task.execute("http://203.0.113.10:8080/client/flowInfo",
						json.toString(), kw, sid);
			} else {
				task.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new String[] {
								"http://203.0.113.10:8080/client/flowInfo",
								json.toString(), kw, sid });
			}
		}
	}

	// 将缓存内值转化成json
	private JSONObject getJson() {
		// Only scalar fields are exported, with FLOW carrying flowRemain; flowAll, flowGPRS,
		// flowUsed and flowSet are read by listeners from the public fields.
		JSONObject json = new JSONObject();
		try {
			json.put("CODE", code); // 返回码
			json.put("MESSAGE", message); // 返回信息
			json.put("MOBILE", mobile); // 手机号码
			json.put("BRAND", brand); // 运营商代码
			json.put("BALANCE", balance); // 余额
			json.put("FLOW", flowRemain); // 剩余流量
			json.put("PAYFEE", payFee); // payfee
			json.put("LIMITFEE", limitFee); // limitfee
		} catch (Exception e) {
		}

		return json;
	}

	// 清除缓存
	public void clear() {
		listeners.clear();
		code = TASK_GET_INFO;
		flowSet.clear();
		flowAll = -9999;
		flowGPRS = -9999;
		isRunning = false;

		// A later getInstance creates a fresh object; a request still in flight reports back to
		// this old one.
		instance = null; // 销毁单例，方便重新初始化
	}

	// 处理网络返回的成功 有网络回调
	@Override
	public void onSuccess(int taskId, JSONObject json) {
		// 更新缓存
		try {
			// 首先代表请求失败的信息
			code = json.optInt("CODE"); // 返回码
			message = json.optString("MESSAGE"); // 返回的信息

			// 然后是基本信息
			mobile = json.optString("MOBILE"); // 手机号
			brand = json.optString("BRAND"); // 品牌
			balance = json.optDouble("BALANCE"); // 余额

			// payFee and limitFee keep their previous values when the reply lacks those keys.
			if (json.has("payFee")) {
				payFee = json.optDouble("payFee", -9999.00);
			}
			if (json.has("limitFee")) {
				limitFee = json.optDouble("limitFee");
			}
			LogUtil.i(LOG_TAG, payFee + "");
			LogUtil.i(LOG_TAG, limitFee + "");
			LogUtil.i(LOG_TAG, message);
			LogUtil.i(LOG_TAG, mobile);
			LogUtil.i(LOG_TAG, brand);
			LogUtil.i(LOG_TAG, code + "");
			LogUtil.i(LOG_TAG, balance + "");
			// On any other code the totals are not reset, so packages in that reply add onto the
			// previous sums.
			if (code == 0) { // 返回码为0时
				// 如果成功了，重置各流量值
				flowRemain = 0;
				flowUsed = 0;
				flowAll = 0;
				flowGPRS = 0;
			}

			// 获取流量们的数组
			JSONArray jsonArray = json.optJSONArray("FLOW_SET");			

			// 有流量包，就对其处理
			if (jsonArray != null && jsonArray.length() > 0) {
				// 清空缓存中的流量包
				flowSet.clear();

				// 输出流量包内信息
				for (int i = 0; i < jsonArray.length(); i++) {
					// Only a non-empty FLOW_SET rebuilds flowSet and recomputes flowUsed;
					// otherwise the previous packages stay.
					json = jsonArray.optJSONObject(i); // 取出其中的单个json

					// 单个流量包赋值
					FlowSet set = new FlowSet();
					set.name = json.optString("NAME");
					set.total = json.optLong("TOTAL"); // 总额
					set.remain = json.optLong("REMAIN"); // 剩余的流量

					// 有类型时才赋值
					if (json.has("TYPE")) {
						set.type = json.optString("TYPE"); // 类型
					}

					// 如果没有类型，则认为是已经过滤掉wlan，可以累积计入到gprs中

					if (set.type == null // 如果本地类型是空
							|| set.type.equalsIgnoreCase("GPRS")) { // 如果是
																	// GPRS
																	// 则不区分大小写
						flowRemain += set.remain; // 计入剩余
						// After a CODE 0 reset, GPRS 1000 total/400 remain, untyped 300/100 and
						// WLAN 500/200 give flowRemain 500, flowGPRS 1300, flowAll 1800, flowUsed
						// 800.
						flowGPRS += set.total; // 计入总计
					}

					// 开始累加式计入到各项中
					flowAll += set.total; // 总计

					// 放入流量包到缓存中
					flowSet.add(set);

					LogUtil.i(LOG_TAG, set.name);
					LogUtil.i(LOG_TAG, set.total + "");
					LogUtil.i(LOG_TAG, set.remain + "");
				}

				// 计算已经使用了的
				flowUsed = flowGPRS - flowRemain;
			}

			// 保存品牌代码
			AccountInfo.brand = Integer.parseInt(brand);

		} catch (Exception e) { // 出现异常时记录日志
			// A non-numeric BRAND makes parseInt throw after all fields above are set; listeners
			// are still notified from finally.
			LogUtil.w(LOG_TAG, e.toString());
		} finally {
			// 获取json
			json = getJson();

			// 回调各个监听器
			LogUtil.e(LOG_TAG,
					"CurrentThreadId = " + Thread.currentThread().getId());

			// 更新当前监听者
			for (HttpTaskListener listener : listeners) {
				// Listeners get the cached view from getJson, not the raw reply.
				listener.onSuccess(TASK_GET_INFO, json);
			}

			isRunning = false;
			listeners.clear(); // 清空监听者，防止重复调用
		}
	}

	@Override
	public void onException(int taskId) {
		// Cached fields are left untouched, so code keeps its last value.
		for (HttpTaskListener listener : listeners) {
			listener.onException(TASK_GET_INFO);
		}

		// 清空标志
		isRunning = false;
		listeners.clear(); // 出错后清空监听者，防止重复发包
	}
}
