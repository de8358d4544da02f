/*
 * Singleton for cache paths: it picks external storage when that is mounted, else the app cache
 * dir, and turns URLs into file names.
 */
package com.brinofen.store.lotto.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 缓存文件路径：有SD卡时放在SD卡下，否则放在应用缓存目录下
 */
public class FileManager {

	private static FileManager mFileManager = null;

	public static synchronized FileManager getInitialize() {
		if (mFileManager == null) {
			mFileManager = new FileManager();
		}
		return mFileManager;
	}

	public boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 返回(并建好)SD卡或缓存目录下的子目录，以"/"结尾
	 */
	public String getSDOrCache(Context context, String subDir) {
		File base = isSdCardAvailable() ? Environment.getExternalStorageDirectory() : context.getCacheDir();
		File dir = new File(base, subDir);
		dir.mkdirs();
		// The trailing "/" lets callers append a file name directly, as DownLoadApkThread does.
		return dir.getAbsolutePath() + "/";
	}

	/**
	 * 把网址转成可作文件名的字符串
	 */
	public String formatPath(String url) {
		return url.replaceAll("[^0-9A-Za-z._-]", "_");
	}

	public boolean isExists(String path) {
		return path != null && new File(path).exists();
	}
}
