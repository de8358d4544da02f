/*
 * Probes a list of http/https URLs on a worker thread and reports the outcome to an optional
 * callback. The constructors collect URLs through init, which trims each entry and keeps only
 * those that pass isValidUrl. Before the run, putDataToCallback can add extra values. run sends
 * each URL through CommuHandle.sendRequest, gated by the overridable isAllowSend, and pauses
 * between URLs when there are several. It then builds a CallbackResult carrying the counts, the
 * URLs that got no non-null response, and the extra values.
 */
package com.belratix.mandroid.thread;

import android.content.Context;

import com.belratix.mandroid.handle.CommuHandle;
import com.belratix.mandroid.itf.ThreadCallbackIterface;
import com.belratix.mandroid.pojo.CallbackResult;
import com.belratix.mandroid.tools.TLog;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 通用的http验证url情况的线程
 *
 */
public class CommonHttpTouchThread implements Runnable {

	/**
	 * 第一个url在发第二个时候需要停顿的时间，以毫秒为单位
	 */
	protected final static int microseconds = 200;
	/**
	 * 待发送的url列表
	 */
	protected List<String> urls = new ArrayList<String>(1);
	/**
	 * 回调接口对象
	 */
	protected ThreadCallbackIterface callback = null;

	/**
	 * 应用上下文
	 */
	protected Context ctx = null;

	/**
	 * 发送回调的数据集合
	 */
	protected Map<String, Object> dataToCallback = null;

	/**
	 * 构造函数，参数依次为：应用上下文、url列表字符串(url之间用换行分隔)
	 * 
	 * @param ctx
	 * @param urls
	 */
	public CommonHttpTouchThread(final Context ctx, final String urls) {

		// If urls is null, split throws here; the catch logs it and leaves the URL list empty, so
		// run later handles zero URLs.
		try {
			this.ctx = ctx;
			// Splitting on "\n" leaves a trailing "\r" on CRLF input, but init trims each piece,
			// so such URLs still validate.
			String[] urlArray = urls.split("\n");
			init(urlArray);
		} catch (Throwable e) {
			TLog.log(e.toString());
		}
	}

	/**
	 * 构造函数，参数依次为：应用上下文、url列表字符串(url之间用换行分隔)、回调接口
	 * 
	 * @param ctx
	 * @param urls
	 * @param cb
	 */
	public CommonHttpTouchThread(final Context ctx, final String urls,
			final ThreadCallbackIterface cb) {

		try {
			this.ctx = ctx;
			String[] urlArray = urls.split("\n");
			init(urlArray);
			// The callback is set after init, so if splitting or init throws, callback stays null
			// and run reports to no one.
			this.callback = cb;
		} catch (Throwable e) {
			TLog.log(e.toString());
		}
	}

	/**
	 * 构造函数，参数依次为：应用上下文、url数组
	 * 
	 * @param ctx
	 * @param urls
	 */
	public CommonHttpTouchThread(final Context ctx, final String[] urls) {

		try {
			this.ctx = ctx;
			init(urls);
		} catch (Throwable e) {
			TLog.log(e.toString());
		}
	}

	/**
	 * 构造函数，参数依次为：应用上下文、url数组、回调接口
	 * 
	 * @param ctx
	 * @param urls
	 * @param cb
	 */
	public CommonHttpTouchThread(final Context ctx, final String[] urls,
			final ThreadCallbackIterface cb) {

		try {
			this.ctx = ctx;
			init(urls);
			this.callback = cb;
		} catch (Throwable e) {
			TLog.log(e.toString());
		}
	}

	/**
	 * 初始化
	 * 
	 * @param urls
	 *            url列表
	 * @return 是否初始化成功
	 */
	public boolean init(String[] urls) {

		boolean inited = false;

		if (urls != null) {
			String oneurl;

			for (String rawUrl : urls) {
				// A null element throws here, so URLs after it are never added; in the
				// constructors this also stops the callback from being set.
				oneurl = rawUrl.trim();
				if (isValidUrl(oneurl)) {
					this.urls.add(oneurl);
				}
			}

			// The result is true whenever the array is non-null, even if no entry passed
			// validation.
			inited = true;
		}

		return inited;
	}

	/**
	 * 设置回调的数据集
	 * 
	 * @param key
	 *            键名
	 * @param obj
	 *            对应的数据
	 * @return 是否设置成功
	 */
	public boolean putDataToCallback(String key, Object obj) {

		boolean ret = false;

		try {

			// The map is created lazily on first use. ConcurrentHashMap rejects null keys and
			// values, so putting null throws, is caught, and returns false.
			if (dataToCallback == null) {
				dataToCallback = new ConcurrentHashMap<String, Object>();
			}

			dataToCallback.put(key, obj);
			ret = true;
		} catch (Throwable e) {
			TLog.log(e.toString());
		}

		return ret;
	}

	/**
	 * 验证url是否合法
	 * 
	 * @param oneurl
	 *            被验证的url
	 * @return 是否合法
	 */
	protected boolean isValidUrl(String oneurl) {

		return (oneurl.length() >= 10 && (oneurl.startsWith("http://") || oneurl
				.startsWith("https://")));
	}

	/**
	 * 是否允许发送
	 * 
	 * @return 是否允许
	 */
	protected boolean isAllowSend() {

		// The base class always permits sending; subclasses narrow this per URL.
		return true;
	}

	/**
	 * 线程运行
	 */
	@Override
	public void run() {

		try {
			int succNum = 0;
			int failedNum = 0;

			int totalnum = this.urls.size();

			List<String> faildUrls = new ArrayList<String>();

			boolean succ = false;

			for (String url : this.urls) {
				try {
					if (isAllowSend()) {
						// A URL counts as answered only when sendRequest returns non-null. When
						// isAllowSend is false nothing is sent, and the URL ends up in the failed
						// list.
						if (CommuHandle.sendRequest(url) != null) {
							succ = true;
						}
					}

					// succNum counts every URL whose handling did not throw, whether or not a
					// response came back.
					succNum++;

					// The 200 ms pause applies only when more than one URL is queued. It follows
					// every URL that did not throw, including the last one.
					if (totalnum > 1) {

						try {
							Thread.sleep(microseconds);
						} catch (Exception ex) {
							TLog.log("URL::::::" + url, ex);
						}
					}

				} catch (ConnectTimeoutException e) {
					failedNum++;
					TLog.log("URL::::::" + url, e);
				} catch (SocketTimeoutException e) {
					failedNum++;
					TLog.log("URL::::::" + url, e);
				} catch (Exception e) {
					failedNum++;
					TLog.log("URL::::::" + url, e);
				} finally {
					// finally runs on both the normal and the exception path, so a URL that threw
					// always lands in faildUrls. Resetting succ afterwards keeps one URL's result
					// from carrying into the next.
					if (!succ) {
						faildUrls.add(url);
					}

					succ = false;
				}
			}

			StringBuilder sb = new StringBuilder();

			// The counts are joined with no separator; for example, 3 successes and 1 failure give
			// "31".
			sb.append("").append(succNum).append("").append(failedNum).append("");

			String msg = sb.toString();

			// 回调
			if (this.callback != null) {

				try {
					// Status is FAILED only when succNum is 0; for example, 1 handled URL out of 5
					// yields SUCC.
					CallbackResult cbr = new CallbackResult(
							succNum == 0 ? CallbackResult.FAILED : CallbackResult.SUCC, msg, faildUrls);

					if (this.dataToCallback != null) {

						for (String key : this.dataToCallback.keySet()) {
							cbr.putExtra(key, this.dataToCallback.get(key));
						}
					}

					this.callback.onFinished(cbr);
					TLog.log("CommonHttpTouchThread callback success.");
				} catch (Throwable e) {
					// Exceptions from putExtra or onFinished are caught here, so the final log
					// line below still runs.
					TLog.log(e.toString());
				}

			}

			// 各个请求结束时候，打印一下成功次数、失败次数
			TLog.log("CommonHttpTouchThread " + msg);
		} catch (Throwable e) {

			TLog.log(e.toString());
		}
	}

}
