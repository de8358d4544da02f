/*
 * Handler callback that picks one recommendation at random from a delivered list. It attaches that
 * recommendation as a clickable image inside a given Track4BannerView. It follows the same steps
 * as OnRecomResultCallback, but without window parameters, a scaling choice or per-context
 * replacement.
 */
package com.belratix.mandroid.recommend.handle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belratix.mandroid.handle.ImgLoaderCallback;
import com.belratix.mandroid.handle.ImgOnclick;
import com.belratix.mandroid.handle.OfflineDataHandle;
import com.belratix.mandroid.recommend.pojo.Recom;
import com.belratix.mandroid.recommend.view.Track4BannerView;
import com.belratix.mandroid.thread.ImgLoaderThread;
import com.belratix.mandroid.tools.Md5;
import com.belratix.mandroid.tools.TLog;

import java.util.List;
import java.util.Random;

/** 
 * 推荐结果回调，随机选取一条推荐并生成广告图片
 */
public class OnRecomResultCallbackV2 implements Handler.Callback
{

	protected OfflineDataHandle offhd = null;
	private Random random = new Random();
	private Context ctx = null;
	/**
	 * Set by the constructor; each handled message adds one more layout to this view.
	 */
	private Track4BannerView bView=null;
	
	public OnRecomResultCallbackV2(Context ctx, Track4BannerView bView) 
	{
		this.ctx = ctx;
		this.bView=bView;
		offhd = OfflineDataHandle.getInstance(ctx);
	}
	
	@Override
	public boolean handleMessage(Message msg) 
	{
		try 
		{
			
			// Unlike OnRecomResultCallback, this class gets no window service: the ad is shown in
			// bView, not in a window of its own.
			Object data = msg.obj;
			// A missing, non-list or empty payload returns false, so the Handler falls back to its
			// own handleMessage. A list with elements returns true even if a later step throws.
			if(data == null || !(data instanceof List))
			{
				return false;
			}
			List<Recom> reclist = (List<Recom>) data;
			int reclistSize = reclist.size();
			if(reclistSize == 0)
			{
				return false;
			}
			// With two recommendations, nextInt(2) returns 0 or 1, so either one can be chosen.
			int randomIndex = random.nextInt(reclistSize);
			Recom r 		= reclist.get(randomIndex);

			LinearLayout llayout = new LinearLayout(ctx.getApplicationContext());
			ImageView iv = new ImageView(ctx);
			iv.setOnClickListener(new ImgOnclick(r.getUrl(), ctx));
			iv.setFocusable(true);
			iv.setFocusableInTouchMode(true);
			iv.setAdjustViewBounds(true);
			// The cache file name is the MD5 of the image URL. Without a cached file, the image
			// arrives later from a background thread through ImgLoaderCallback.
			String cachedImgFn = Md5.md5(r.getImageurl());
			byte[] imgData = offhd.loadWhenImgCacheInSDCard(cachedImgFn);
			if(imgData != null)
			{
				Bitmap bm = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
				iv.setImageBitmap(bm);
			}
			else
			{
				// 异步设置图片
				new Thread(new ImgLoaderThread(ctx, r.getImageurl(), new Handler(new ImgLoaderCallback(iv)))).start();
			}
			// The layout is built here and attached to bView, the banner view that shows it.
			llayout.addView(iv);
			bView.addView(llayout);
		} 
		catch (Throwable e)
		{
			TLog.log(e.toString());
		}
		return true;
	}
}
