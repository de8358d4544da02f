/*
 * Shows one recommendation as an image ad in its own window on top of the screen. A Handler
 * delivers a list of Recom, and handleMessage picks one at random. It builds a clickable
 * ImageView, fills it from the SD card cache or a background load, and adds it with parameters
 * from initAdLayoutViewStyle. The static actAdViewMap keeps at most one ad window per context.
 */
package com.belratix.mandroid.recommend.handle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belratix.mandroid.handle.ImgLoaderCallback;
import com.belratix.mandroid.handle.ImgOnclick;
import com.belratix.mandroid.handle.OfflineDataHandle;
import com.belratix.mandroid.recommend.pojo.Recom;
import com.belratix.mandroid.thread.ImgLoaderThread;
import com.belratix.mandroid.tools.Md5;
import com.belratix.mandroid.tools.TLog;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class OnRecomResultCallback implements Handler.Callback
{
	/**
	 * Static and shared across instances. It is keyed by ctx.toString(), so showing another ad for
	 * the same context removes the earlier ad's window and replaces the stored entry.
	 */
	protected static Map<String,WmViewMap> actAdViewMap=new ConcurrentHashMap<String,WmViewMap>();
	protected WindowManager windowManager=null;
	protected Context ctx;
	/**
	 * Height in pixels of both the ad window and the image; it is 70 unless a constructor sets it.
	 */
	protected int adHeight=70;
	protected String adWidth="";
	protected int vMargin=0;
	protected String centerOrFill="fill";
	protected String topOrBottom="bottom";
	protected OfflineDataHandle offhd=null;
	private Random random = new Random();
	/**
	 * 初始化ad广告类型
	 * @param ctx
	 * @param adHeight
	 * @param centerOrfill
	 * @param topOrbottom
	 * @param vMargin
	 */
	public OnRecomResultCallback(Context ctx,int adHeight,String centerOrfill,String topOrbottom,int vMargin)
	{
		this.ctx=ctx;
		this.adHeight=adHeight;
		this.vMargin=vMargin;
		// Any value other than "center" falls back to "fill", and any value other than "top" falls
		// back to "bottom". A null argument throws here.
		if(centerOrfill.equals("center"))
		{
			this.centerOrFill="center";
		}
		else
		{
			this.centerOrFill="fill";
		}
		
		if(topOrbottom.equals("top"))
		{
			this.topOrBottom="top";
		}
		else
		{
			this.topOrBottom="bottom";
		}
		offhd = OfflineDataHandle.getInstance(ctx);
	}

	/**
	 * The height arrives as text and is parsed, so a non-number throws NumberFormatException.
	 * Placement keeps the defaults: fill, bottom and a zero margin.
	 */
	public OnRecomResultCallback(Context ctx, String height, String width,String _recomReqKey) 
	{
		this.ctx			= ctx;
		this.adHeight 		= Integer.parseInt(height);
		this.adWidth		= width;
		offhd = OfflineDataHandle.getInstance(ctx);
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		try 
		{
			windowManager									= (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
			Object data 									= msg.obj;
			// A missing or non-list payload, or an empty list, returns false, so the Handler
			// passes the message on to its own handleMessage.
			if(data == null || !(data instanceof List))
			{
				return false;
			}
			List<Recom> reclist 							= (List<Recom>) data;
			int reclistSize =reclist.size();
			if(reclistSize==0)
			{
				return false;
			}
			// nextInt returns a value from 0 to size minus one, so with three recommendations the
			// index can be 0, 1 or 2.
			int randomIndex = random.nextInt(reclistSize);
			Recom r 										= reclist.get(randomIndex);
			
			LinearLayout llayout							= new LinearLayout(ctx.getApplicationContext());
			WindowManager.LayoutParams wmLayoutParams		= initAdLayoutViewStyle(topOrBottom, adHeight);
			
			ImageView iv 									= new ImageView(ctx);
			iv.setLayoutParams(initAdImageViewStyle(adHeight));
			iv.setOnClickListener(new ImgOnclick(r.getUrl(),ctx));
			iv.setFocusable(true);
			iv.setFocusableInTouchMode(true);
			iv.setAdjustViewBounds(true);
			if(this.centerOrFill.equals("center"))
			{
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			else
			{
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			// The cache file name is the MD5 of the image URL. A cache hit is decoded right away,
			// while a miss starts a thread that fills the view later through ImgLoaderCallback.
			String cachedImgFn = Md5.md5(r.getImageurl());
			byte[] imgData = offhd.loadWhenImgCacheInSDCard(cachedImgFn);
			if(imgData!=null)
			{
				Bitmap bm=BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
				iv.setImageBitmap(bm);
			}
			else
			{
				//异步设置图片
				new Thread(new ImgLoaderThread(ctx, r.getImageurl(), new Handler(new ImgLoaderCallback(iv)))).start();
			}
			llayout.addView(iv);
			// The earlier window for this context is taken out of the map and removed before the
			// new one is added. removeView throws IllegalArgumentException when that view is no
			// longer attached, and here it is only logged.
			WmViewMap prevWvm=actAdViewMap.remove(ctx.toString());
			if(prevWvm!=null && prevWvm.oldWm!=null && prevWvm.oldV!=null)
			{
				try
				{
					prevWvm.oldWm.removeView(prevWvm.oldV);
				}
				catch(IllegalArgumentException e)
				{
					TLog.log(e.toString());
				}
			}
			windowManager.addView(llayout,wmLayoutParams);
			WmViewMap wvm=new WmViewMap();
			wvm.oldWm=windowManager;
			wvm.oldV=llayout;
			actAdViewMap.put(ctx.toString(), wvm);
		}
		catch(Throwable e)
		{
			TLog.log(e.toString());
		}
		// Returns true even when building or adding the window failed, because the Throwable is
		// caught and logged above.
		return true;
	}	
	/**
	 * 初始化手机顶部或者底部广告 @param topOrBottom bottom表示底部，其他表示顶部
	 */
	public WindowManager.LayoutParams initAdLayoutViewStyle(String topOrBottom, int adHeight)
	{
		windowManager 							= (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
    	WindowManager.LayoutParams wmParams 	= new WindowManager.LayoutParams(); 
		wmParams.format 						= PixelFormat.RGBA_8888; 
		// These flags let touches outside the ad reach the windows below, and they keep the ad
		// from taking key focus.
		wmParams.flags 							= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; 
		wmParams.width 							= windowManager.getDefaultDisplay().getWidth();
		wmParams.height 						= adHeight;
		// Any value other than "bottom" puts the ad at the top. In both cases y is vMargin from
		// that edge, so a vMargin of 20 at the bottom lifts the ad by 20 pixels.
		if(topOrBottom.equals("bottom"))
		{
			wmParams.x								= 0;
			wmParams.y								= vMargin;
			wmParams.gravity						= Gravity.BOTTOM;
		}
		else
		{
			wmParams.x								= 0;
			wmParams.y								= vMargin;
			wmParams.gravity						= Gravity.TOP;
		}
		return wmParams;
	}
	
    /**
     * 初始化imageView组件的布局参数
     * @param adHeight
     * @return
     */
    public WindowManager.LayoutParams initAdImageViewStyle(int adHeight)
    {
    	// Stays null if getting the window service or the display fails, because the Throwable is
    	// only logged.
    	WindowManager.LayoutParams wmParams=null;
    	try
    	{
	    	windowManager 							= (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
	    	wmParams 								= new WindowManager.LayoutParams(); 
			wmParams.format 						= PixelFormat.RGBA_8888; 
			wmParams.flags 							= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; 
			wmParams.width 							= windowManager.getDefaultDisplay().getWidth();
			wmParams.height 						= adHeight;
    	}
    	catch(Throwable e)
    	{
    		TLog.log("OnRecomResultCallback文件出现该异常："+e);
    	}
		return wmParams;
    }
    
    /**
     * Pairs the window manager and the view of a shown ad, so that a later ad for the same context
     * can remove it.
     */
    private class WmViewMap
    {
    	private WindowManager oldWm=null;
    	private View oldV=null;	
    }
}
