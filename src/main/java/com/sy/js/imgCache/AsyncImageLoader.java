/*
 * Looks up a URL in a process-wide map of soft references and returns a live hit directly. On a
 * miss it starts a new thread that downloads the image, stores it and posts it to a Handler
 * created on the calling thread. The map is locked on itself because lookups and inserts come from
 * different threads. Entries whose drawable has been collected are fetched again.
 */
package com.sy.js.imgCache;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.chinamobile.storealliance.utils.ServerSetting;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Loads drawables off the main thread and caches them by URL in a static map shared by all
 * instances.
 */
public class AsyncImageLoader {

	private static HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

	/**
	 * A hit returns the drawable at once and the callback is not called. On a miss it returns null
	 * and the callback runs on the calling thread's looper once the image has arrived; a failed
	 * fetch never calls it.
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageView imageView, final ImageCallback callback) {
		synchronized (imageCache) {
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			// The garbage collector may clear a soft reference at any time, so get() is checked as
			// well as the entry itself.
			if (softReference != null && softReference.get() != null) {
				return softReference.get();
			}
		}

		// new Handler() binds to the calling thread's Looper and throws if that thread has none.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				callback.imageLoaded((Drawable) msg.obj, imageUrl);
			}
		};

		// Each miss starts its own thread.
		new Thread() {
			@Override
			public void run() {
				Drawable drawable = loadImageFromUrl(imageUrl);
				if (drawable != null) {
					synchronized (imageCache) {
						imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
					}
					handler.sendMessage(handler.obtainMessage(0, drawable));
				}
			}
		}.start();
		return null;
	}

	private static Drawable loadImageFromUrl(String imageUrl) {
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			// ServerSetting.rewrite is applied to the URL before the connection opens.
			conn = (HttpURLConnection) new URL(ServerSetting.rewrite(imageUrl)).openConnection();
			// Both the connect and read timeouts are 10 seconds.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			is = conn.getInputStream();
			return Drawable.createFromStream(is, "src");
		} catch (Exception e) {
			return null;
		} finally {
			// Close errors are ignored so that disconnect always runs.
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
