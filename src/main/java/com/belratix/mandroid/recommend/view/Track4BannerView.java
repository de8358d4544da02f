/*
 * Banner view that turns each loaded recommendation into an ImageView inside a DispSwitcher and
 * rotates through them with fade animations. onLoadedAdList builds the image views, loading each
 * image from the SD cache or a background ImgLoaderThread, then restarts the timer. Each timer
 * tick calls refreshAd; within the ten-minute window that reaches onNeedRefreshAd, which advances
 * the switcher by one child and reports the shown item. Attach and detach cancel or restart the
 * timer, so rotation pauses while the view is off the window.
 */
package com.belratix.mandroid.recommend.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belratix.mandroid.handle.ImgLoaderCallback;
import com.belratix.mandroid.handle.ImgOnclick;
import com.belratix.mandroid.recommend.pojo.Recom;
import com.belratix.mandroid.thread.ImgLoaderThread;
import com.belratix.mandroid.tools.Md5;
import com.belratix.mandroid.tools.TLog;

import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Banner的广告显示View
 */
public class Track4BannerView extends AdDispView{
	
	public static final String VIEW_SIZE_320X50 = "320x50";
	public static final String VIEW_SIZE_300X250 = "300x250";
	public static final String VIEW_SIZE_728X90 = "728x90";
	public static final String VIEW_SIZE_600X94 = "600x94";
	public static final String VIEW_SIZE_600X500 = "600x500";
  
  	
  	protected String view_size; 	
  	/**
  	 * Period between switches in seconds. The timer's first tick comes after a fixed 10 seconds,
  	 * then every adswitchSeconds*1000 ms.
  	 */
  	protected int adswitchSeconds=10;
  	
  	
	private Track4BannerView(Context context) {
		super(context);
	}
	
	/**
	 * 程序代码构造函数
	 */
	public Track4BannerView(Context context, String recom_tag, String view_size) {
		this(context,recom_tag, view_size,null);
	}
	
	private Track4BannerView(Context context, String recom_tag, String view_size, AttributeSet attrs) {
		super(context,recom_tag,attrs);
		try{
			myBannerSwitcher = new DispSwitcher(context);
		    AlphaAnimation fadeIn = new AlphaAnimation(0.1f, 1.0f);
		    fadeIn.setDuration(500);
		    AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.1f);
		    fadeOut.setDuration(500);
	
		    myBannerSwitcher.setInAnimation(fadeIn);
		    myBannerSwitcher.setOutAnimation(fadeOut);
		    
		    // Stays hidden until the first onNeedRefreshAd makes it visible.
		    myBannerSwitcher.setVisibility(GONE);
		    addView(myBannerSwitcher);
		    
			_initViewSize(view_size);
		
		}catch(Throwable e){
			System.out.println("banner广告推荐出现异常" + e);
		}
	}
	
	/**
	 * Parses "WxH": null becomes 320x50, and a string that does not split into exactly two parts
	 * also falls back to 320x50. "728x90" gives width 728 and height 90. A non-numeric part throws
	 * NumberFormatException, which the constructor's catch absorbs.
	 */
	private void _initViewSize(String vs){
		vs = vs==null?VIEW_SIZE_320X50:vs;
		String[] strarray = vs.split("x");
		if(strarray.length != 2){
			strarray=VIEW_SIZE_320X50.split("x");
		}
		 int w =320,h=50;
		 for (int i = 0; i < 1; i++) {
         	   w = Integer.parseInt(strarray[0]);
         	   h = Integer.parseInt(strarray[1]);
		 }
		 
		 // Only height is used later, for the switcher's layout; width is just stored.
		 width = w;
		 height = h;
	}
	

	/**
	 * 显示器
	 */
	protected DispSwitcher myBannerSwitcher;
	
	protected int showAdIdx=0;
	
	
	@Override
	public void onLoadedAdList(List<Recom> lst) {
		int size = lst==null?0:lst.size();
		try{

			for (int i=0;i<size;i++) {
				Recom r = lst.get(i);
				ImageView iv = new ImageView(context);
				iv.setOnClickListener(new ImgOnclick(r.getUrl(), context));
				
				iv.setFocusable(true);
				iv.setFocusableInTouchMode(true);
				
				iv.setAdjustViewBounds(true);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				
				// The cache file name is the MD5 of the image URL, so equal URLs share one cached
				// file. A NoSuchAlgorithmException aborts the loop and skips the timer restart.
				String cachedImgFn = Md5.md5(r.getImageurl());
				byte[] imgData = offhd.loadWhenImgCacheInSDCard(cachedImgFn);
				if(imgData!=null){
					Bitmap bm = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
					iv.setImageBitmap(bm);
				}else{
					// The Handler is created on the calling thread (the main thread, via
					// handleMessage), so ImgLoaderCallback sets the bitmap there.
					new Thread(new ImgLoaderThread(context, r.getImageurl(),
							new Handler(new ImgLoaderCallback(iv))))
							.start();					
				}

				// Tagging the view with its Recom lets onNeedRefreshAd report the item id of
				// whichever view is current.
				iv.setTag(r);
				// New views are appended after older ones; trimming happens only in
				// onNeedRefreshAd.
				myBannerSwitcher.addView(iv);
				
			}
			
			// The old schedule is cancelled before intevalToSwitch replaces it, so only one timer
			// ticks at a time.
			timer.cancel();
			intevalToSwitch();
			
		}catch(NoSuchAlgorithmException e){
			TLog.log(e.toString());
		}
	}
	
    Timer timer = new Timer();

	

	@Override
	public void onNeedRefreshAd(List<Recom> lst) {
		
		
		// -1 is LayoutParams.MATCH_PARENT; only the height comes from the parsed size.
		int fixedWidth=-1;
		if(myBannerSwitcher.getLayoutParams() != null){
			myBannerSwitcher.getLayoutParams().width=fixedWidth;
			myBannerSwitcher.getLayoutParams().height=height;
		}else{
			myBannerSwitcher.setLayoutParams(
				new RelativeLayout.LayoutParams(fixedWidth,height)//width,height
			);
		}
		
		myBannerSwitcher.setVisibility(VISIBLE);
		// showNext wraps from the last child back to the first.
		myBannerSwitcher.showNext();
		int childNum = myBannerSwitcher.getChildCount();
		
		
		// Example: with 13 children, index 0 is removed three times, leaving the newest 10.
		if(childNum>10){//防止子View无限增长，只保留最近的10个
			for(int i=0;i<childNum-10;i++){
				myBannerSwitcher.removeViewAt(0);
			}
	
		}
		
		Recom r = (Recom)myBannerSwitcher.getCurrentView().getTag();
		
		innerAdBehLsner.onBannerOverlayPresented(Track4BannerView.this,r.getItemid());
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Rotation resumes only when there are children. The switcher is null if the constructor
		// failed before creating it.
		if(myBannerSwitcher != null && myBannerSwitcher.getChildCount() > 0){
			timer.cancel();
			intevalToSwitch();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		timer.cancel();
		super.onDetachedFromWindow();
	}

	private void intevalToSwitch(){
		// A new Timer is made on every call because a cancelled Timer cannot be rescheduled. Its
		// thread calls refreshAd off the main thread, which is why the cache path posts through
		// runOnUiThread.
		timer = new Timer();
		
		timer.schedule(new TimerTask(){
			public void run() {
				Track4BannerView.this.refreshAd();
			}
			
		},10*1000, adswitchSeconds*1000);
		
	}

	
}
