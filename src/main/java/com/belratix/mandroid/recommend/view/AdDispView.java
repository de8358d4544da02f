/*
 * Shared base for recommendation ad views: it decides when to show the cached recommendation list
 * and when to fetch a new one. Window focus gain, orientationChanged and subclass timers all call
 * refreshAd. Within ten minutes of the last load, refreshAd replays the cached reclist through
 * onNeedRefreshAd. Otherwise it starts a ReqRecomThread, whose result is posted to handleMessage
 * on the main looper. handleMessage stores the list, calls onLoadedAdList and the retrieve
 * listener, then calls refreshAd again so the new list gets displayed. Only the three-argument
 * constructor sets context, the inner listeners and offhd.
 */
package com.belratix.mandroid.recommend.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.belratix.mandroid.Track;
import com.belratix.mandroid.handle.ConfigHandle;
import com.belratix.mandroid.handle.OfflineDataHandle;
import com.belratix.mandroid.recommend.event.OnAdBehaviorListener;
import com.belratix.mandroid.recommend.event.OnRetriveAdListener;
import com.belratix.mandroid.recommend.itf.OnAdBehaviorListenerInterface;
import com.belratix.mandroid.recommend.itf.OnRetriveAdListenerInterface;
import com.belratix.mandroid.recommend.pojo.Recom;
import com.belratix.mandroid.recommend.thread.ReqRecomThread;
import com.belratix.mandroid.tools.TLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * banner广告显示用的View，基类，实现了广告请求和刷新的一些基础逻辑
 * 
 */
public abstract class AdDispView extends RelativeLayout implements Handler.Callback {
	
	/**
	 * Both this flag and visiable must be true before refreshAd starts a network request; the
	 * window callbacks below keep them current.
	 */
	protected boolean hasWindowFocus=false;
	protected Context context;
	protected OnAdBehaviorListenerInterface adbehUserListener;
	protected OnRetriveAdListenerInterface adretriveUserListener;
	protected int height;
	protected int width;
	private String recomTag = "";
	
	
	protected AdDispView(Context context) {
		super(context);
	}

	
	public AdDispView(Context context, AttributeSet attrs) {
		super(context,attrs);
	}
	
	public AdDispView(Context context,String recom_tag,AttributeSet attrs) {
		super(context,attrs);
        this.recomTag = recom_tag;

		Track.assertInitialized();
		
		this.context = context;
		 System.out.println(this.context + "  this.context");
		// The setters below forward user listeners into these inner wrappers, so the wrappers must
		// exist first; the one- and two-argument constructors leave them null.
		innerAdBehLsner = new OnAdBehaviorListener(context);
		innerAdRetriveLsner = new OnRetriveAdListener(context);
		
		offhd = OfflineDataHandle.getInstance(context);

		
	}
	
	
	public AdDispView(Context context,String recom_tag) {
		this(context, recom_tag,null);
	}
	
	/**
	 * 设置recom广告的事件响应监听器
	 */
	public void setAdEventListener(OnAdBehaviorListenerInterface eventListener){
		this.innerAdBehLsner.setAdBehUserLsner(eventListener);
	}
	
	public void setAdRetriveListener(OnRetriveAdListenerInterface adListener){
		this.innerAdRetriveLsner.setAdRetriveUserLsner(adListener);
		// A direct reference is also kept because handleMessage calls onReceivedFreshAd on it.
		this.adretriveUserListener = adListener;
	}
	
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}


	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	 
	
    /**
     * 监控窗口焦点变化事件，获得焦点时刷新广告
     */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// Stored so refreshAd can refuse network loads while unfocused; a focus gain shows the
		// cache or starts a load.
		this.hasWindowFocus=hasWindowFocus;
        if(hasWindowFocus){
        	refreshAd();
 		}
	}
	
	/**
	 * 是否可见
	 */
	protected boolean visiable=false;
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// A value of 0 is View.VISIBLE; INVISIBLE and GONE both count as not visible.
		visiable = visibility==0;
	}
	
	/**
	 * 方向改变
	 */
	public void orientationChanged(){
		refreshAd();
	}
	
	protected boolean isRequestingAd=false;

	private void requestAd(){
	    cfgh = ConfigHandle.getInstance(context);
		isRequestingAd = true;
		
		String acct =cfgh.getCfgByKey("MANA_APPKEY");
		// The handler is bound to the main looper with this view as callback, so the worker
		// thread's result reaches handleMessage on the UI thread.
		new Thread(new ReqRecomThread(context,acct,recomTag,new Handler(Looper.getMainLooper(), this))).start();
		// The time is recorded when the request starts, not when it completes. A refresh five
		// minutes later therefore takes the cache path even if this request is still pending or
		// has failed.
		lastLoadTime=new Date().getTime();
	}
	
	protected OnAdBehaviorListener innerAdBehLsner = null;
	protected OnRetriveAdListener innerAdRetriveLsner = null;
	
	/**
	 * 更新广告
	 */
	public void refreshAd(){
		refreshAd(false);
	}	
	
	/**
	 * 从网络获取Ad的广告信息或缓存中取Ad的广告信息更新显示，forceUpdate=true时强制从网络获取。
	 * @param forceUpdate 是否强制更新广告信息
	 */
	public void refreshAd(boolean forceUpdate){

		// Example: with lastLoadTime 0 the view always reloads; 600001 ms after the last load it
		// reloads; at exactly 600000 ms it uses the cache.
		int updateInterval=10*60*1000;  //10分钟
		boolean needReload=false;
		long curtm = new Date().getTime();
		if(forceUpdate || lastLoadTime==0 || curtm-lastLoadTime>updateInterval){
			needReload = true;
		}
		
		// With an empty reclist nothing is shown. runOnUiThread is used because timer threads also
		// call refreshAd; it requires context to be an Activity, otherwise the cast throws
		// ClassCastException.
		if(needReload==false){
			//取缓存显示
			if(reclist.size()!=0){
				((Activity)context).runOnUiThread(new Runnable(){

					@Override
					public void run() {
						onNeedRefreshAd(reclist);
					}
					
				});
				
			}
		}else{
			// Returns without touching lastLoadTime, so the next focus gain tries the load again.
			if(hasWindowFocus == false
				|| visiable==false
					){
				return;
			}
			//从网络获取广告信息并显示
			requestAd();
		}

	}
	
	protected OfflineDataHandle offhd = null;
	protected ConfigHandle cfgh = null;
	
	protected long lastLoadTime=0;
	List<Recom> reclist = new ArrayList<Recom>();
	
	/**
	 * 从非主线程回调向主线程填充数据
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// A null, non-list or empty result returns false and leaves reclist unchanged; the finally
		// block still runs.
		try{
			Object resObj = msg.obj;
			if(resObj==null || !(resObj instanceof List)){
				return false;
			}
			if(resObj instanceof List){
				List lst = (List)resObj;
				if(lst.size() == 0){
					return false;
				}
				// The cache now refers to the received list object itself.
				reclist = lst;
				List<Recom> recomlst = (List<Recom>)lst;
				onLoadedAdList(recomlst);
				// adretriveUserListener is set by setAdRetriveListener; if it is null, the
				// NullPointerException is caught and logged after onLoadedAdList has already run.
				adretriveUserListener.onReceivedFreshAd(AdDispView.this);
			}
		}catch(Throwable e){
			TLog.log(e.toString());
		}finally{
			// The finally block clears the flag and calls refreshAd. Because lastLoadTime was just
			// set, this normally takes the cache path and displays the new list. After an empty
			// result it redisplays the old cache, if there is one.
			isRequestingAd = false;
			refreshAd();
		}
		
		return true;
	}
	
	
	/**
	 * 当加载了新的广告列表后，执行的代码
	 */
	public abstract void onLoadedAdList(List<Recom> lst);


	/**
	 * 需要更新图片显示时
	 */
	public abstract void onNeedRefreshAd(List<Recom> lst);

	
	/**
	 * 
	 * @return 获取当前使用的recom_tag
	 */
	public String getRecomTag(){
		return recomTag;
	}
	
	
	
}
