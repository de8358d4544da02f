/*
 * Wraps an optional app listener for ad retrieval. A successful receipt is recorded through
 * BehaviorHandle under the received event with the banner's recom tag and is then forwarded. A
 * failure is only forwarded, together with its ErrorCode.
 */
package com.belratix.mandroid.recommend.event;

import android.content.Context;

import com.belratix.mandroid.Track;
import com.belratix.mandroid.handle.BehaviorHandle;
import com.belratix.mandroid.pojo.Behavior;
import com.belratix.mandroid.recommend.RecomConst;
import com.belratix.mandroid.recommend.itf.OnRetriveAdListenerInterface;
import com.belratix.mandroid.recommend.view.Track4BannerView;

import java.util.HashMap;
import java.util.Map;

/** 
 * 此类给内部使用
 */
public final class OnRetriveAdListener
{
	/**
	 * May stay null; onReceivedFreshAd then still records the receipt, and both callbacks skip
	 * forwarding.
	 */
	private OnRetriveAdListenerInterface userListener=null;
	private Context ctx=null;
	
	public OnRetriveAdListener(Context ctx)
	{
		this.ctx=ctx;
	}
	
	/**
	 * 设置广告事件的具体实现类
	 * @param itf 具体的实现类
	 */
	public void setAdRetriveUserLsner(OnRetriveAdListenerInterface itf)
	{
		this.userListener=itf;
	}
	
	/**
	 * 事件监听，应用程序成功获取广告
	 * @param paramBannerView 广告
	 */
	public void onReceivedFreshAd(Track4BannerView paramBannerView)
	{
		BehaviorHandle bh=BehaviorHandle.getInstance(ctx);	
		Map<String, String> info=new HashMap<String, String>();
		// A null banner view throws here, before anything is recorded or forwarded.
		info.put("recom_tag",paramBannerView.getRecomTag());
		bh.addBehavior(new Behavior(ctx,RecomConst.EVN_R_RECIEVED,null,info,Track.getUserid()));
		bh.endEvent(ctx,RecomConst.EVN_R_DISP,null);
		if(this.userListener!=null)
		{
			this.userListener.onReceivedFreshAd(paramBannerView);
		}
	}
	
	/**
	 * 事件监听，应用程序对广告无法成功获取的响应
	 * @param paramBannerView 广告
	 * @param ec 错误类型
	 */
	public void onFailedToReceiveFreshAd(Track4BannerView paramBannerView,RecomConst.ErrorCode ec)
	{		
		// No behavior is recorded for a failed retrieval.
		if(this.userListener!=null)
		{
			this.userListener.onFailedToReceiveFreshAd(paramBannerView,ec);
		}
	}
}
