/*
 * Downloads a remote image over HTTP GET into a local file and reads local image files back as
 * Bitmaps. saveInputStream streams the response to disk with 10-second connect and read timeouts
 * and rethrows every I/O error. getBitmap decodes the file at a path that is checked through
 * FileManager.
 */
package com.brinofen.store.lotto.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetImageUtil {
	private static final int TIMEOUT_CONNECTION = 10000;//超时
	private static final int TIMEOUT_READ = 10000;
	/**
	 * 下载图片
	 * @param path	本地路径
	 * @param imageUrl	远程路径
	 * @throws IOException
	 */
	public static void saveInputStream(String path, String imageUrl) throws IOException {
		InputStream is = null;
		FileOutputStream fos = null;
		HttpURLConnection conn = null;
		File file = new File(path);
		try {
			// The address goes through ServerSetting.rewrite before the URL is built.
			URL url = new URL(com.chinamobile.storealliance.utils.ServerSetting.rewrite(imageUrl));
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(TIMEOUT_CONNECTION); // 设置连接主机超时时间
			conn.setReadTimeout(TIMEOUT_READ); // 设置读取远程返回的数据时间：
			conn.setRequestMethod("GET");
			conn.connect();
			is = conn.getInputStream(); // 获取图片流数据
			fos = new FileOutputStream(file);
			// Copies the stream in 1024-byte chunks until read returns -1 at the end of the
			// stream.
			byte[] buffer = new byte[1024];
			int len = -1;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
			throw e;
		} finally {
			// Errors while closing are only printed, so they never replace an exception that is
			// already being thrown.
			try {
				if (is != null)
					is.close();
				if (fos != null)
					fos.close();
				if (conn != null)
					conn.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	//读取本地图片
	public static Bitmap getBitmap(Context context, String path) {
		// Returns null when the file is missing or cannot be decoded.
		Bitmap bitmap = null;
		if (FileManager.getInitialize().isExists(path))
			bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeFile(path);
		}
		return bitmap;
	}
	
}
