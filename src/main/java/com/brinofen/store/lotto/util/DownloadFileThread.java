/*
 * A singleton whose fetchData only starts the given DownLoadApkThread. The thread streams the URL
 * into a file named after it, reports a percentage after each read of up to 4 KB, and passes the
 * path to the callback once the stream ends.
 */
package com.brinofen.store.lotto.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件(安装包)，回报进度百分比，完成后回调保存路径
 */
public class DownloadFileThread {

	private static DownloadFileThread mInstance = null;

	public static synchronized DownloadFileThread getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DownloadFileThread();
		}
		return mInstance;
	}

	public void fetchData(DownLoadApkThread thread) {
		thread.start();
	}

	public static class DownLoadApkThread extends Thread {
		private String url;
		private String path;
		private DownloadCallBack callBack;

		/**
		 * Must be called before start. dir needs a trailing separator because the file name is
		 * appended directly; getSDOrCache returns one.
		 */
		public void setUrl(Context context, String url, String dir) {
			this.url = url;
			this.path = dir + FileManager.getInitialize().formatPath(url);
		}

		public void setCallBack(DownloadCallBack callBack) {
			this.callBack = callBack;
		}

		@Override
		public void run() {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(com.chinamobile.storealliance.utils.ServerSetting.rewrite(url)).openConnection();
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				int total = conn.getContentLength();
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(new File(path));
				byte[] buffer = new byte[4096];
				int len, done = 0;
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					done += len;
					// getContentLength is -1 when the server sends no length, and then no progress
					// is reported; 50,000 of 200,000 bytes gives 25.
					if (total > 0) {
						callBack.setProgressBar(done * 100 / total);
					}
				}
				fos.close();
				is.close();
				// Reached only after the whole body is written; any exception skips it, so the
				// callback hears nothing.
				callBack.callBack(path);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}

	public interface DownloadCallBack {
		void setProgressBar(int rate);

		void callBack(String path);
	}
}
