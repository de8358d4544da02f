/*
 * Caches images as files under a directory chosen by getCachePath: external storage when it is
 * mounted, otherwise the app's internal files directory. cacheInFile writes a stream under a name,
 * usually one taken from cutUrlForName. The getDrawableFromCacheFile methods decode that file back
 * into a weakly or softly referenced Drawable and delete files that fail to decode. delOldFolder
 * recursively removes an older folder at the external storage root.
 */
package com.chinamobile.storealliance.task;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.chinamobile.storealliance.StoreAllianceApp;
import com.chinamobile.storealliance.utils.LogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

public final class CacheInFileUtils {
	private static final String LOG_TAG = CacheInFileUtils.class.getSimpleName();

	public static final String APP_DIR = ".mo";

	private CacheInFileUtils() {
	}

	/**
	 * Replaces path/name with the contents of input and creates missing directories first. Returns
	 * true only if the whole stream was copied. On an exception the partial file is deleted and
	 * false is returned. input is not closed here.
	 */
	public static boolean cacheInFile(String path, String name, InputStream input) {
		boolean ret = false;
		File file = null;
		File file2 = new File(path);
		if (!file2.exists()) {
			file2.mkdirs();
		}
		file = new File(path + "/" + name);
		if (file.exists()) {
			file.delete();
		}
		BufferedOutputStream bop;
		try {
			bop = new BufferedOutputStream(new FileOutputStream(file));
			byte[] b = new byte[1024];
			int len = 0;
			while ((len = input.read(b)) != -1) {
				bop.write(b, 0, len);
			}
			bop.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			if (null != file) {
				if (file.exists()) {
					file.delete();
				}
			}
		}
		return ret;
	}

	/**
	 * Example: dirName "img" gives "<external root>/.mo/img" when storage is mounted, else "<files
	 * dir>/img", using the app singleton's files directory when context is null. The directory is
	 * not created here.
	 */
	public static String getCachePath(final Context context, final String dirName) {
		if ("mounted".equals(Environment.getExternalStorageState())) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			return sdcardDir.getPath() + "/" + APP_DIR + "/" + dirName;
		} else {
			if (context == null) {
				LogUtil.i("msg", "getFilesDir == null");
				return StoreAllianceApp.getInstance().getFilesDir().getPath() + "/" + dirName;
			} else
				return context.getFilesDir().getPath() + "/" + dirName;
		}

	}

	public static String cutUrlForName(String picUrl) {
		String name = "";
		try {
			name = picUrl.substring(picUrl.lastIndexOf("/"));
		} catch (Exception e) {
		}
		return name;
	}

	/**
	 * Returns null when the file is missing or cannot be read. When the data does not decode,
	 * createFromStream gives null, so the file is deleted and null is returned. A WeakReference
	 * can be cleared at the next collection, so callers must hold the Drawable strongly.
	 */
	public static WeakReference<Drawable> getDrawableFromCacheFile(String path, String name) {
		FileInputStream fis = null;
		File file = new File(path + "/" + name);
		if (!file.exists())
			return null;
		try {
			try {
				fis = new FileInputStream(file);
				WeakReference<Drawable> r = null;
				try {
					r = new WeakReference<Drawable>(Drawable.createFromStream(fis, null));
				} catch (OutOfMemoryError e) {
					LogUtil.e(LOG_TAG, "getDrawableFromCacheFile", e);
					System.gc();
					r = new WeakReference<Drawable>(Drawable.createFromStream(fis, null));
				}
				if (r == null) {
					file.delete();// 删除可能已损坏的缓存
				} else if (r.get() == null) {
					file.delete();
					r = null;
				}
				return r;
			} catch (Exception e) {
				LogUtil.w(LOG_TAG, e.toString());
				return null;
			}
		} finally {
			if (fis != null)
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * Works like getDrawableFromCacheFile, but a SoftReference survives until memory runs low, and
	 * there is no retry after an OutOfMemoryError.
	 */
	public static SoftReference<Drawable> getDrawableFromCacheFile2(Context context, String path, String name) {
		FileInputStream fis = null;
		File file = new File(path + "/" + name);
		if (!file.exists())
			return null;
		try {
			try {
				fis = new FileInputStream(file);
				SoftReference<Drawable> r = null;
				if (fis != null)
					r = new SoftReference<Drawable>(Drawable.createFromStream(fis, null));
				if (r == null) {
					file.delete();// 删除可能已损坏的缓存
				} else if (r.get() == null) {
					file.delete();
					r = null;
				}
				return r;
			} catch (Exception e) {
				LogUtil.w(LOG_TAG, e.toString());
				return null;
			}
		} finally {
			if (fis != null)
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	public static void delOldFolder() {
		try {
			if ("mounted".equals(Environment.getExternalStorageState())) {
				File sdcardDir = Environment.getExternalStorageDirectory();
				String path = sdcardDir.getPath() + "/com.chinamobile.storealliance";
				File folder = new File(path);
				deleteFile(folder);
			}
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, "delete old folder error", e);
		}
	}

	/**
	 * Children are deleted before their directory because File.delete fails on a non-empty
	 * directory. listFiles gives null for an unreadable directory, which is handled like an empty
	 * one.
	 */
	private static void deleteFile(File file) {
		if (file == null || !file.exists())
			return;
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files == null || files.length == 0) {
				file.delete();
				return;
			}
			for (int i = 0; i < files.length; i++) {
				deleteFile(files[i]);
			}
			file.delete();
		}
	}
}
