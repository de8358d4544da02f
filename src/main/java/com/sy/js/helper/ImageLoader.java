/*
 * Loads bitmaps by URL through a static cache of soft references that all instances share. A cache
 * hit returns the bitmap at once. On a miss, or when the reference has been cleared, a new thread
 * downloads the image through ImageUtil, caches it and posts it to a Handler, which passes it to
 * the callback with the target ImageView; in that case the method returns null.
 */
package com.sy.js.helper;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ImageLoader {
	
	private static HashMap<String, SoftReference<Bitmap>> imagesCache = new HashMap<String, SoftReference<Bitmap>>();
	
	public Bitmap loadDrawable(final String imageUrl, final ImageView imageView, final ILoadImageCallback callback)
	{
		if (imagesCache.containsKey(imageUrl))
		{
			SoftReference<Bitmap> softReference = imagesCache.get(imageUrl);
			Bitmap bitmap = softReference.get();
			if (bitmap != null)
			{
				return bitmap;
			}
		}
		
		// The Handler binds to the looper of the thread that calls loadDrawable, so the callback
		// runs on that thread.
		final Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				callback.onObtainDrawable((Bitmap) msg.obj, imageView);
			}
		};
		
		new Thread()
		{
			@Override
			public void run()
			{
				Bitmap bitmap = ImageUtil.getBitmapByUrl(imageUrl);
				
				// If the download fails, nothing is sent, and the callback is never called for
				// this request.
				if (bitmap != null)
				{
					imagesCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
					
					Message msg = handler.obtainMessage(0, bitmap);
					
					handler.sendMessage(msg);
				}
			}
		}.start();
		
		return null;
	}
	
	public static interface ILoadImageCallback
	{
		public void onObtainDrawable(Bitmap bitmap, ImageView imageView);
	}
}
