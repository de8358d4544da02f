/*
 * Keeps decoded bitmaps in one process-wide LruCache whose budget is counted in bytes. newInstance
 * always returns the same cache, so every caller shares, and can evict, the same entries.
 */
package com.chinamobile.storealliance.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存，按占用字节数限制为可用内存的八分之一
 */
public class MemoryCache {

	private static MemoryCache instance;

	private LruCache<String, Bitmap> cache;

	private MemoryCache() {
		// maxMemory is the heap limit in bytes, so a 64 MB heap gives an 8 MB budget; the least
		// recently used bitmaps are evicted once the summed sizes exceed it.
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		cache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Bytes per row times the number of rows is the pixel memory of the bitmap, which
				// matches the byte unit of maxSize.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public static synchronized MemoryCache newInstance() {
		if (instance == null) {
			instance = new MemoryCache();
		}
		return instance;
	}

	public Bitmap getBitmap(String key) {
		// LruCache rejects null keys with an exception, so null is filtered out here and in
		// putCache.
		if (key == null) {
			return null;
		}
		return cache.get(key);
	}

	public void putCache(String key, Bitmap bitmap) {
		if (key != null && bitmap != null) {
			cache.put(key, bitmap);
		}
	}

	public void clear() {
		cache.evictAll();
	}
}
