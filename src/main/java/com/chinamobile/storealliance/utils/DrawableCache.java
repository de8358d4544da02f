/*
 * Loads drawables by URL and starts at most one background download per URL at a time. The
 * getDrawable variants first look in imageCache, a static map of soft references that the
 * collector may clear. On a miss they register a download task in taskCache, so another request
 * for the same URL while that task is pending starts nothing. A successful task removes its entry,
 * hands the drawable to the callback and caches it. The getDrawableNew variants check a file cache
 * through CacheInFileUtils instead and share newTaskCache for the same deduplication; all state is
 * static and shared process-wide.
 */
package com.chinamobile.storealliance.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.chinamobile.storealliance.adapter.DrawableDownloadCallback;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.task.DrawableDownloadCacheListener;
import com.chinamobile.storealliance.task.DrawableDownloadCacheTask;
import com.chinamobile.storealliance.task.DrawableDownloadTask;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

public class DrawableCache {
	private static final String LOG_TAG = "StoreAlliance -> DrawableCache";
	
	/**
	 * Keyed by URL; a soft reference lets the collector reclaim a drawable under memory pressure,
	 * after which get() returns null and the URL is downloaded again.
	 */
	private static ConcurrentHashMap<String, SoftReference<Drawable>> imageCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();	
	/**
	 * URLs with a download started by getDrawable; the presence of a key alone blocks new
	 * downloads for that URL, and clearCache empties the map.
	 */
	private static ConcurrentHashMap<String, DrawableDownloadTask> taskCache = new ConcurrentHashMap<String, DrawableDownloadTask>();

	/**
	 * In-flight file-cache downloads keyed by URL, shared by getDrawableNew and getDrawableNew2,
	 * so a URL pending through one method also blocks the other.
	 */
	private static ConcurrentHashMap<String, DrawableDownloadCacheTask> newTaskCache = new ConcurrentHashMap<String, DrawableDownloadCacheTask>();

	/**
	 * Returns the cached drawable, or null in every other case: no callback given, a download
	 * already pending, or a download just started whose result arrives later through
	 * callback.onLoad or onLoadFail.
	 */
	public static Drawable getDrawable(final String url, final DrawableDownloadCallback callback) {
		if (imageCache == null) {
			imageCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();
		}
			
		// check existing.
		SoftReference<Drawable> softReference = imageCache.get(url);
		
		if (softReference != null) {			
			Drawable drawable = softReference.get();
			
			// A soft reference whose referent was collected falls through to a fresh download.
			if (drawable != null) {
				return drawable;
			}
		}
		
		// Without a callback the result could not be delivered, so a miss starts no download.
		if (callback == null) {
			return null;
		}

		if (taskCache == null) {
			taskCache = new ConcurrentHashMap<String, DrawableDownloadTask>();
		}
		
		// if loading.
		DrawableDownloadTask task = taskCache.get(url);
		
		if (task != null) {			
			return null;
		}
		
		DrawableDownloadTask downloadTask = new DrawableDownloadTask() {
			protected void onPostExecute(Drawable drawable) {
				// A cancelled task reports nothing to the callback, neither success nor failure.
				if (!isCancelled()) {
					if (drawable != null) {
						if (taskCache == null) {
							taskCache = new ConcurrentHashMap<String, DrawableDownloadTask>();
						}
						
						// Removing the pending entry lets a later miss on this URL start a new
						// download; only a non-null result reaches this removal.
						taskCache.remove(url);					
						// The callback runs before imageCache.put, so the cache holds the drawable
						// only after onLoad returns.
						callback.onLoad(drawable);
						
						SoftReference<Drawable> cache = new SoftReference<Drawable>(drawable);
						
						if (imageCache == null) {
							imageCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();
						}
						
						imageCache.put(url, cache);
					} else {
						callback.onLoadFail();
					}
				}
			}
		};
		
		// Registering before execute puts the pending entry in place before any result can arrive.
		taskCache.put(url, downloadTask);
		LogUtil.d(LOG_TAG, "start task by URL:" + url);
		downloadTask.execute(url);		
		
		return null;
	}

	/**
	 * Same lookup and download flow as the two-argument overload, differing only in the return on
	 * a miss: defaultDrawable when a download is started here, but still null when the callback is
	 * null or a download for this URL is already pending.
	 */
	public static Drawable getDrawable(final String url, final DrawableDownloadCallback callback, final Drawable defaultDrawable) {
		if (imageCache == null) {
			imageCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();
		}
		
		// check existing.
		SoftReference<Drawable> softReference = imageCache.get(url);
		
		if (softReference != null) {			
			Drawable drawable = softReference.get();
			
			if (drawable != null) {
				return drawable;
			}
		}
		
		if (callback == null) {
			return null;
		}

		if (taskCache == null) {
			taskCache = new ConcurrentHashMap<String, DrawableDownloadTask>();
		}
		
		// if loading.
		DrawableDownloadTask task = taskCache.get(url);
		
		if (task != null) {			
			return null;
		}
		
		DrawableDownloadTask downloadTask = new DrawableDownloadTask() {
			protected void onPostExecute(Drawable drawable) {
				if (!isCancelled()) {
					if (drawable != null) {
						if (taskCache == null) {
							taskCache = new ConcurrentHashMap<String, DrawableDownloadTask>();
						}
						
						taskCache.remove(url);					
						callback.onLoad(drawable);
						
						SoftReference<Drawable> cache = new SoftReference<Drawable>(drawable);
						
						if (imageCache == null) {
							imageCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();
						}
						
						imageCache.put(url, cache);
					} else {
						callback.onLoadFail();
					}
				}
			}
		};
		
		taskCache.put(url, downloadTask);
		LogUtil.d(LOG_TAG, "start task by URL:" + url);
		downloadTask.execute(url);		
		
		return defaultDrawable;
	}

	/**
	 * Empties the memory cache and the pending-download map but cancels nothing, so a download
	 * that later completes still calls its callback and puts its drawable back into imageCache;
	 * newTaskCache is not touched.
	 */
	public static void clearCache() {
		if (imageCache == null) {
			imageCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();
		}
		
		imageCache.clear();
			
		if (taskCache == null) {
			taskCache = new ConcurrentHashMap<String, DrawableDownloadTask>();
		}

		taskCache.clear();
	}

// ============================ new method

	public static WeakReference<Drawable> getDrawableNew(final String url, final Context context, final String catchType, final DrawableDownloadCacheListener callback) {

		// The cache directory comes from catchType and the file name from the URL, so the same URL
		// under another catchType is looked up under that type's path.
		String path = CacheInFileUtils.getCachePath(context, catchType);
		String fileName = CacheInFileUtils.cutUrlForName(url);

		// 先到本地读存的文件
		WeakReference<Drawable> softDrawable = CacheInFileUtils.getDrawableFromCacheFile(path, fileName);
		
		// A hit is returned as a weak reference, which the caller must check for a cleared
		// referent.
		if (softDrawable != null) {			
			return softDrawable;
		}
		
		if (callback == null) {
			return null;
		}

		if (newTaskCache == null) {
			newTaskCache = new ConcurrentHashMap<String, DrawableDownloadCacheTask>();
		}
		
		// if loading.
		DrawableDownloadCacheTask task = newTaskCache.get(url);
		
		if (task != null) {			
			return null;
		}
		
		DrawableDownloadCacheTask downloadTask = new DrawableDownloadCacheTask(context, callback) {
			protected void onPostExecute(Drawable drawable) {
				// Only a non-null result removes the pending entry and reaches returnDrawable,
				// which also gets the URL so the listener can match it to its request.
				if (drawable != null) {
					if (newTaskCache == null) {
						newTaskCache = new ConcurrentHashMap<String, DrawableDownloadCacheTask>();
					}
					
					newTaskCache.remove(url);					
					callback.returnDrawable(drawable, url);
				}
			}
		};
		
		newTaskCache.put(url, downloadTask);
		// catchType travels with the URL as the second task argument.
		downloadTask.execute(url, catchType);
		
		return null;
	}

	/**
	 * Same flow as getDrawableNew, except the file lookup goes through getDrawableFromCacheFile2,
	 * which also takes the context, and a hit comes back as a soft reference.
	 */
	public static SoftReference<Drawable> getDrawableNew2(final String url, final Context context, final String catchType, final DrawableDownloadCacheListener callback) {

		String path = CacheInFileUtils.getCachePath(context, catchType);
		String fileName = CacheInFileUtils.cutUrlForName(url);

		// 先到本地读存的文件
		SoftReference<Drawable> softDrawable = CacheInFileUtils.getDrawableFromCacheFile2(context,
				path, fileName);
		
		if (softDrawable != null) {			
			return softDrawable;
		}
		
		if (callback == null) {
			return null;
		}

		if (newTaskCache == null) {
			newTaskCache = new ConcurrentHashMap<String, DrawableDownloadCacheTask>();
		}
		
		// if loading.
		DrawableDownloadCacheTask task = newTaskCache.get(url);
		
		if (task != null) {			
			return null;
		}
		
		DrawableDownloadCacheTask downloadTask = new DrawableDownloadCacheTask(context, callback) {
			protected void onPostExecute(Drawable drawable) {
				if (drawable != null) {
					if (newTaskCache == null) {
						newTaskCache = new ConcurrentHashMap<String, DrawableDownloadCacheTask>();
					}
					
					newTaskCache.remove(url);					
					callback.returnDrawable(drawable, url);
				}
			}
		};
		
		newTaskCache.put(url, downloadTask);
		downloadTask.execute(url, catchType);
		
		return null;
	}
}
