/*
 * Sits between ad views and an optional app listener. On display and on click, it first records a
 * Behavior through BehaviorHandle with the ad's recom tag and item ids. It then forwards the call
 * to the listener set with setAdBehUserLsner. Dismissal is only forwarded and is not recorded.
 */
package com.belratix.mandroid.recommend.event;

import android.content.Context;

import com.belratix.mandroid.Track;
import com.belratix.mandroid.handle.BehaviorHandle;
import com.belratix.mandroid.pojo.Behavior;
import com.belratix.mandroid.recommend.RecomConst;
import com.belratix.mandroid.recommend.itf.OnAdBehaviorListenerInterface;
import com.belratix.mandroid.recommend.view.AdDispView;

import java.util.HashMap;
import java.util.Map;

/** 
 * 此类给内部使用
 */
public final class OnAdBehaviorListener
{
	/**
	 * Null until it is set; while it is null, the recording still happens and only the forwarding
	 * is skipped.
	 */
	private OnAdBehaviorListenerInterface userListener=null;
	private Context ctx=null;
	
	public OnAdBehaviorListener(Context ctx)
	{
		this.ctx=ctx;
	}
	
	/**
	 * 设置广告事件的具体实现类
	 * @param itf 具体的实现类
	 */
	public void setAdBehUserLsner(OnAdBehaviorListenerInterface itf)
	{
		this.userListener=itf;
	}
		
	/**
	 * 事件监听，广告显示
	 * @param paramBannerView 广告
	 * @param itemids 商品编号
	 */
	public void onBannerOverlayPresented(AdDispView paramBannerView,String itemids)
	{
		BehaviorHandle bh=BehaviorHandle.getInstance(ctx);	
		Map<String, String> info=new HashMap<String, String>();
		// getRecomTag is called on the view before anything else, so a null view throws here and
		// nothing is recorded or forwarded.
		info.put("recom_tag",paramBannerView.getRecomTag());
		info.put("itemids",itemids);
		bh.addBehavior(new Behavior(ctx,RecomConst.EVN_R_DISP,null,info,Track.getUserid()));
		// The event is ended right after it is added, under the same display event name.
		bh.endEvent(ctx,RecomConst.EVN_R_DISP,null);
		if(this.userListener!=null)
		{
			this.userListener.onBannerOverlayPresented(paramBannerView,itemids);
		}
	}
	
	/**
	 * 事件监听，广告关闭
	 * @param paramBannerView 广告
	 * @param itemids 商品编号
	 */
	public void onBannerOverlayDismissed(AdDispView paramBannerView,String itemids)
	{	
		if(this.userListener!=null)
		{
			this.userListener.onBannerOverlayDismissed(paramBannerView,itemids);
		}
	}
	
	/**
	 * 事件监听，侦听应用程序对广告的操作
	 * @param paramBannerView 广告
	 * @param itemid 商品编号
	 */
	public void onBannerClicked(AdDispView paramBannerView,String itemid)
	{
		BehaviorHandle bh=BehaviorHandle.getInstance(ctx);	
		Map<String, String> info=new HashMap<String, String>();
		info.put("recom_tag",paramBannerView.getRecomTag());
		// The click info uses the key "itemid" for a single item, while the display info uses
		// "itemids".
		info.put("itemid",itemid);
		bh.addBehavior(new Behavior(ctx,RecomConst.EVN_R_CLK,null,info,Track.getUserid()));
		bh.endEvent(ctx,RecomConst.EVN_R_CLK,null);
		if(this.userListener!=null)
		{
			this.userListener.onBannerClicked(paramBannerView,itemid);
		}
	}
}
