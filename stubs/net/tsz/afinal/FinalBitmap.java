// Stand-in for the afinal library's FinalBitmap (with the app's two extra methods,
// display(View,String,int) and displayWithWh): loads an image over HTTP (through the app's server
// setting, kept in a disk cache folder) or from a local path on a background pool, decodes it
// scaled to the view, keeps it in a memory cache and sets it on the view on the main thread.
// ImageViews get the bitmap as their image, other views as their background. A default image
// passed by the caller shows while loading and stays on failure.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chinamobile.storealliance.utils.ServerSetting;

import net.tsz.afinal.bitmap.core.BitmapDecoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {
	private static final String TAG = "FinalBitmap";
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
	private static final LruCache<String, Bitmap> MEMORY =
			new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getByteCount();
				}
			};
	/** The last address asked for each view, so a recycled view only takes its latest image. */
	private static final Map<View, String> PENDING = new WeakHashMap<View, String>();

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private String diskCachePath;

	private FinalBitmap(Context context) {
		this.context = context;
	}

	/**
	 * In this stub each call makes a new instance, so a disk cache path set on one does not reach
	 * the others (the memory cache and pending map are static and shared). Afinal's create instead
	 * keeps one instance for the application and returns it every time.
	 */
	public static FinalBitmap create(Context ctx) {
		return new FinalBitmap(ctx);
	}

	public FinalBitmap configDiskCachePath(String path) {
		diskCachePath = path;
		return this;
	}

	public void display(View view, String uri) {
		load(view, uri, 0, 0, 0, false);
	}

	public void display(View view, String uri, int defaultResId) {
		load(view, uri, defaultResId, 0, 0, false);
	}

	public void display(ImageView view, String uri, int width, int height) {
		load(view, uri, 0, width, height, false);
	}

	/** Like display, then sets the view's height so the image keeps its aspect ratio at the view's width. */
	public void displayWithWh(ImageView view, String uri, int defaultResId) {
		load(view, uri, defaultResId, 0, 0, true);
	}

	private void load(final View view, final String uri, final int defaultResId, int reqW, int reqH,
			final boolean fitHeight) {
		if (view == null) {
			return;
		}
		if (defaultResId != 0) {
			setDefault(view, defaultResId);
		}
		if (uri == null || uri.trim().length() == 0) {
			synchronized (PENDING) {
				PENDING.remove(view);
			}
			return;
		}
		DisplayMetrics dm = view.getResources().getDisplayMetrics();
		final int w = reqW > 0 ? reqW : (view.getWidth() > 0 ? view.getWidth() : dm.widthPixels);
		final int h = reqH > 0 ? reqH : (view.getHeight() > 0 ? view.getHeight() : dm.heightPixels);
		final String key = uri + "#" + w + "x" + h;
		synchronized (PENDING) {
			PENDING.put(view, key);
		}
		Bitmap cached = MEMORY.get(key);
		if (cached != null) {
			apply(view, key, cached, defaultResId, fitHeight);
			return;
		}
		final String dir = diskCachePath;
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					byte[] data = read(uri, dir);
					bitmap = BitmapDecoder.decodeSampledBitmapFromByteArray(data, 0, data.length, w, h);
					if (bitmap != null) {
						MEMORY.put(key, bitmap);
					}
				} catch (Exception e) {
					Log.w(TAG, "cannot load " + uri + ": " + e);
				}
				final Bitmap result = bitmap;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						apply(view, key, result, defaultResId, fitHeight);
					}
				});
			}
		});
	}

	private void apply(View view, String key, Bitmap bitmap, int defaultResId, boolean fitHeight) {
		synchronized (PENDING) {
			if (!key.equals(PENDING.get(view))) {
				return;
			}
			PENDING.remove(view);
		}
		if (bitmap == null) {
			if (defaultResId != 0) {
				setDefault(view, defaultResId);
			}
			return;
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
		}
		if (fitHeight && bitmap.getWidth() > 0) {
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			int width = view.getWidth() > 0 ? view.getWidth()
					: (lp != null && lp.width > 0 ? lp.width : view.getResources().getDisplayMetrics().widthPixels);
			int height = width * bitmap.getHeight() / bitmap.getWidth();
			if (lp == null) {
				lp = new ViewGroup.LayoutParams(width, height);
			} else {
				lp.height = height;
			}
			view.setLayoutParams(lp);
		}
	}

	private static void setDefault(View view, int resId) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageResource(resId);
		} else {
			view.setBackgroundResource(resId);
		}
	}

	/** Reads a local path or file:// address directly; fetches http(s) addresses through the disk cache. */
	private byte[] read(String uri, String dir) throws Exception {
		if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
			return readAll(new FileInputStream(uri.startsWith("file://") ? uri.substring(7) : uri));
		}
		File cacheDir = new File(dir != null ? dir : new File(context.getCacheDir(), "afinal").getPath());
		File file = new File(cacheDir, md5(uri));
		if (file.isFile()) {
			return readAll(new FileInputStream(file));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(ServerSetting.rewrite(uri)).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("HTTP " + code);
			}
			byte[] data = readAll(conn.getInputStream());
			try {
				cacheDir.mkdirs();
				OutputStream out = new FileOutputStream(file);
				try {
					out.write(data);
				} finally {
					out.close();
				}
			} catch (java.io.IOException e) {
				Log.w(TAG, "disk cache not written: " + e);
			}
			return data;
		} finally {
			conn.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, d));
	}
}
