/*
 * Process-wide singleton that shows an image from its local file when allowed. Otherwise it
 * downloads the file on a new thread and delivers the decoded Drawable on the main thread, through
 * a Handler bound to the main Looper.
 */
package com.brinofen.store.lotto.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/**
 * 异步加载网络图片：先下载到本地文件，再在主线程回调
 */
public class AsyncImageLoader {

	private static AsyncImageLoader mLoader = null;

	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized AsyncImageLoader getInstance() {
		if (mLoader == null) {
			mLoader = new AsyncImageLoader();
		}
		return mLoader;
	}

	/**
	 * useCache为true且本地文件已存在时直接用本地图片回调并返回，否则下载后在主线程回调
	 */
	public Drawable loadDrawable(final Context context, final String imageUrl, final String saveFile, boolean useCache,
			final ImageCallback callback) {
		// On a cache hit, the callback runs synchronously on the calling thread and the same
		// Drawable is also returned; a missing or undecodable file falls through to a download.
		if (useCache && FileManager.getInitialize().isExists(saveFile)) {
			Bitmap bitmap = GetImageUtil.getBitmap(context, saveFile);
			if (bitmap != null) {
				Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
				callback.imageLoaded(drawable, imageUrl);
				return drawable;
			}
		}
		new Thread() {
			@Override
			public void run() {
				try {
					GetImageUtil.saveInputStream(saveFile, imageUrl);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Decoding is tried even after a failed save, so a file left by an earlier
				// download can still be delivered; when no bitmap results, the callback is never
				// called.
				final Bitmap bitmap = GetImageUtil.getBitmap(context, saveFile);
				if (bitmap != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.imageLoaded(new BitmapDrawable(context.getResources(), bitmap), imageUrl);
						}
					});
				}
			}
		}.start();
		return null;
	}

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
