/*
 * Stores bitmaps as files in an image cache directory taken from CacheInFileUtils, writes text
 * into the app's private files area, and copies bundled assets to disk. One shared instance holds
 * the application context, so every method resolves paths against the same app. getCacheDir
 * creates the directory on demand, and getFile, getBitmap, putBitmap and clear all go through it.
 * Failures are logged through LogUtil and never thrown: readers return null, copies return false,
 * and writers just return.
 */
package com.chinamobile.storealliance.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.chinamobile.storealliance.task.CacheInFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件缓存：图片缓存目录下的图片、应用files目录下的文本，以及把assets中的文件复制到数据目录
 */
public class FileCache {
	private static final String LOG_TAG = "FileCache";

	private static FileCache instance;

	private Context mContext;

	private FileCache(Context context) {
		// Only the application context is kept, so the shared instance never holds the Activity or
		// Service that first asked for it.
		mContext = context.getApplicationContext();
	}

	/**
	 * The context of the first call decides the instance; contexts passed in later calls are
	 * ignored.
	 */
	public static synchronized FileCache newInstance(Context context) {
		if (instance == null) {
			instance = new FileCache(context);
		}
		return instance;
	}

	/**
	 * 图片缓存目录
	 */
	private File getCacheDir() {
		File dir = new File(CacheInFileUtils.getCachePath(mContext, "image"));
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * @param name 文件名（在图片缓存目录下），或以"/"开头的完整路径
	 */
	private File getFile(String name) {
		// A leading slash means an absolute path, which bypasses the cache directory: "a.png"
		// resolves inside the image directory, while "/sdcard/a.png" is used as given.
		if (name.startsWith("/")) {
			return new File(name);
		}
		return new File(getCacheDir(), name);
	}

	public Bitmap getBitmap(String name) {
		if (name == null || name.length() == 0) {
			return null;
		}
		File file = getFile(name);
		if (!file.exists()) {
			return null;
		}
		try {
			// decodeFile gives null for a file it cannot decode, so the caller sees the same null
			// as for a missing file; an image too large for memory surfaces as the
			// OutOfMemoryError caught below.
			return BitmapFactory.decodeFile(file.getPath());
		} catch (OutOfMemoryError e) {
			LogUtil.e(LOG_TAG, "getBitmap", e);
			return null;
		}
	}

	/**
	 * 保存图片，.jpg/.jpeg存为JPEG，其余存为PNG
	 */
	public void putBitmap(String name, Bitmap bitmap) {
		if (name == null || name.length() == 0 || bitmap == null) {
			return;
		}
		File file = getFile(name);
		// Parent directories are created so that absolute paths into new folders can be written
		// too.
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		String lower = name.toLowerCase();
		// The suffix test ignores case: "a.JPG" is saved as JPEG, while "a.webp" or a name without
		// an extension becomes PNG, whatever format the image originally had.
		Bitmap.CompressFormat format = lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? Bitmap.CompressFormat.JPEG
				: Bitmap.CompressFormat.PNG;
		OutputStream os = null;
		try {
			os = new FileOutputStream(file);
			// Quality 100 only affects JPEG; PNG compression is lossless and ignores it.
			bitmap.compress(format, 100, os);
			os.flush();
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "putBitmap", e);
		} finally {
			close(os);
		}
	}

	/**
	 * 保存文本到应用files目录，可用openFileInput读回
	 */
	public void putTxt(String fileName, String text) {
		OutputStream os = null;
		try {
			// MODE_PRIVATE replaces any earlier content of the file rather than appending to it; a
			// null text throws inside the try and is only logged.
			os = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
			os.write(text.getBytes("UTF-8"));
			os.flush();
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "putTxt", e);
		} finally {
			close(os);
		}
	}

	/**
	 * 把assets中的数据库复制到应用的数据库目录。dir是数据库目录的路径（如"data/data/包名/databases/"），
	 * 相对路径指应用自己的数据库目录。
	 */
	public boolean copyAssetsToDatabases(String assetPath, String dir, String fileName) {
		File target = new File(dir, fileName);
		// A relative result drops dir altogether and uses the app's own database path for
		// fileName; a null dir also lands here, since new File(null, name) is just name.
		if (!target.isAbsolute()) {
			target = mContext.getDatabasePath(fileName);
		}
		return copyAsset(assetPath, target);
	}

	/**
	 * 把assets中的文件复制到dir目录下
	 */
	public boolean copyAssetsToFile(String assetPath, String dir, String fileName) {
		return copyAsset(assetPath, new File(dir, fileName));
	}

	private boolean copyAsset(String assetPath, File target) {
		InputStream is = null;
		OutputStream os = null;
		try {
			File parent = target.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			is = mContext.getAssets().open(assetPath);
			os = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			os.flush();
			return true;
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "copy " + assetPath, e);
			// A partly written target is deleted, so a half-copied file is never left to be opened
			// later as if complete.
			if (target.exists()) {
				target.delete();
			}
			return false;
		} finally {
			// Both streams are closed on every path, including when opening failed and they are
			// still null.
			close(is);
			close(os);
		}
	}

	/**
	 * 清空图片缓存目录
	 */
	public void clear() {
		File[] files = getCacheDir().listFiles();
		if (files != null) {
			for (File f : files) {
				// Only plain files directly in the directory are removed; subdirectories and their
				// contents stay.
				if (f.isFile()) {
					f.delete();
				}
			}
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
				LogUtil.w(LOG_TAG, e);
			}
		}
	}
}
