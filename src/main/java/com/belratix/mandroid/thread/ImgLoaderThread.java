/*
 * Loads an image for a URL on a worker thread. It first tries an SD-card cache keyed by the MD5 of
 * the URL, then falls back to a network download, which it writes to the cache. The result goes to
 * the given Handler as one Message: what is 0 when bytes were obtained and -1 otherwise, and obj
 * holds the decoded Bitmap or null.
 */
package com.belratix.mandroid.thread;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.belratix.mandroid.handle.OfflineDataHandle;
import com.belratix.mandroid.tools.Md5;
import com.belratix.mandroid.tools.TLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.conn.ConnectTimeoutException;

public class ImgLoaderThread implements Runnable {
	/**
	 * 待下载的图片路径
	 */
	private String imgUrl = "";
	/**
	 * 消息句柄
	 */
	private Handler imghandler = null;
	/**
	 * 离线数据操作对象
	 */
	protected OfflineDataHandle offhd = null;

	/**
	 * 构造函数，参数依次为：应用上下文、url、消息句柄
	 * 
	 * @param ctx
	 * @param url
	 * @param handler
	 */
	public ImgLoaderThread(Context ctx, String url, Handler handler) {

		try {
			this.imgUrl = url;
			this.imghandler = handler;
			// If getInstance throws, offhd stays null. The cache lookup then throws, is caught,
			// and caching is disabled for the run.
			this.offhd = OfflineDataHandle.getInstance(ctx);
		} catch (Throwable e) {
			TLog.log(e.toString());
		}
	}

	/**
	 * 线程主体
	 */
	@Override
	public void run() {

		try {

			Message msg = new Message();
			msg.what = -1;
			byte[] bytesReaded = null;
			Bitmap bm = null;

			// 先从缓存文件读取这个图片
			boolean isCacheFunctionOk = true;
			String filename = "";

			try {
				// 获取文件名
				filename = Md5.md5(this.imgUrl);

				// md5文件名不足32位时不使用缓存
				if (filename.length() >= 32) {
					// The cache is used only when the hash has at least 32 characters, the length
					// of a hex MD5. A shorter result marks the cache unusable, so the download is
					// not written under it.
					bytesReaded = this.offhd.loadWhenImgCacheInSDCard(filename);

					if (bytesReaded != null) {
						bm = BitmapFactory.decodeByteArray(bytesReaded, 0,
								bytesReaded.length);

						// what becomes 0 even when decodeByteArray returns null for bytes that are
						// not an image, so receivers should check obj as well.
						msg.what = 0;
					}

				} else {
					isCacheFunctionOk = false;
				}
			} catch (Throwable e) {
				// Any cache error disables caching for this run, so downloaded bytes are not
				// written under an empty or partial filename.
				isCacheFunctionOk = false;
			}

			if (!isCacheFunctionOk) {
				TLog.log("cache function is false");
			}

			// The network is used only when the cache gave no bytes.
			if (bytesReaded == null) {

				HttpURLConnection conn = null;
				InputStream is = null;
				ByteArrayOutputStream swapStream = null;

				try {
					// The image URL passes through ServerSetting.rewrite before the connection is
					// opened.
					URL url = new URL(com.chinamobile.storealliance.utils.ServerSetting.rewrite(this.imgUrl));
					conn = (HttpURLConnection) url.openConnection();
					is = conn.getInputStream();

					swapStream = new ByteArrayOutputStream();
					byte[] buff = new byte[100];
					int rc = 0;

					// Bytes are copied in 100-byte chunks until read returns -1 (end of stream) or
					// 0.
					while ((rc = is.read(buff, 0, 100)) > 0) {
						swapStream.write(buff, 0, rc);
					}

					bytesReaded = swapStream.toByteArray();

					// 将图片缓存到SD卡
					if (isCacheFunctionOk) {
						// The bytes are cached before decoding, so they are stored even if they
						// turn out not to decode.
						boolean cacheSucc = this.offhd.cacheImg2SDCard(
								filename, bytesReaded);
						TLog.log("cache image "
								+ (cacheSucc ? "success" : "failed..."));
					}

					// 将字节数组转成图片
					bm = BitmapFactory.decodeByteArray(bytesReaded, 0,
							bytesReaded.length);
					msg.what = 0;

				} catch (ConnectTimeoutException e) {
					TLog.log("\ufffd\ufffd\ufffd\ufffd\ufffd\u01bc\ufffd\u02b1ConnectTimeoutException", e);
				} catch (SocketTimeoutException e) { // 这里是超时异常

					TLog.log("\ufffd\ufffd\ufffd\ufffd\ufffd\u01bc\ufffd\u02b1SocketTimeoutException", e);
				} catch (IOException e) {
					TLog.log("", e);
				} catch (Throwable e) {
					TLog.log("", e);
				} finally {

					// Each resource is closed in its own try, so a failure closing one still lets
					// the others close.
					try {
						if (swapStream != null) {
							swapStream.close();
						}
					} catch (Throwable e) {

					}

					try {
						if (is != null) {
							is.close();
						}
					} catch (Throwable e) {

					}

					try {
						if (conn != null) {
							conn.disconnect();
						}
					} catch (Throwable e) {

					}
				}
			}

			msg.obj = bm;

			// A null handler throws here; it is caught and logged, and no message is delivered.
			this.imghandler.sendMessage(msg);

		} catch (Throwable e) {
			TLog.log(e.toString());
		}
	}
}
