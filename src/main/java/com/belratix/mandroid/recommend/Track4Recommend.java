/*
 * Public entry point for recommendation ads. It can build and show an ad through RecomHelper,
 * return a raw list fetched through PreciseRecom, or register a result callback with RecomHelper.
 * Each method first calls Track.assertInitialized. Each method also catches every Throwable and
 * logs it, so nothing is thrown back to the host app.
 */
package com.belratix.mandroid.recommend;

import android.content.Context;

import com.belratix.mandroid.TObject;
import com.belratix.mandroid.Track;
import com.belratix.mandroid.recommend.handle.OnRecomResultCallback;
import com.belratix.mandroid.recommend.handle.PreciseRecom;
import com.belratix.mandroid.recommend.pojo.Recom;
import com.belratix.mandroid.recommend.thread.RecomHelper;
import com.belratix.mandroid.tools.TLog;

import java.util.ArrayList;
import java.util.List;

/** 
 * 获取中间层提供的广告方法，支持直接广告获取和开发者提供回调获取两种形式的广告接口
 */
public class Track4Recommend extends TObject
{
	
	/**
	 * Private, so the class is used only through its static methods.
	 */
	private Track4Recommend()
	{
		
	}
	
	/**
	 * 直接显示广告
	 * @param context （activity上下文）
	 * @param _recomReqKey 
	 * @param height 广告图片显示高度
	 * @param centerOrfill 广告图片显示如何填充屏幕  center表示从图片中心裁剪图片居中显示（可能裁剪部分图片），fill表示填满整个屏幕(可能拉伸图片)
	 * @param topOrbottom 广告显示于屏幕上部或者底部，top或者bottom
	 * @param vMargin 广告离屏幕上部或下部的距离，如果不需要的话可输入0
	 */
	public static void showRecommends(Context context,String _recomReqKey,int height,String centerOrfill,String topOrbottom,int vMargin) 
	{
		try
		{
			Track.assertInitialized();
			// A null in any of these arguments makes the call do nothing, with no log.
			if(context!=null&&_recomReqKey!=null&&centerOrfill!=null&&topOrbottom!=null)
    		{
				new RecomHelper(context,height,centerOrfill,topOrbottom,vMargin).requestRecom("",_recomReqKey);
    		}
		}
		catch(Throwable e)
		{
			TLog.log("直接显示推荐："+e);
		}	
	}
	
	/**
	 * 获取广告列表但不显示，由开发者自行处理返回的广告
	 * @param context
	 * @param _recomReqKey 
	 */
	public static List<Recom> getRecommends(Context context,String _recomReqKey)
	{
		List<Recom> list = null;
    	try {
			// The list is created before the initialization check, so if that check throws, the
			// caller gets an empty list rather than null.
			list = new ArrayList<Recom>();
			Track.assertInitialized();
			String strurl = PreciseRecom._getRequestString(_recomReqKey);
			// This replaces the empty list, and the result can be null when the server sends an
			// empty body or a non-object element.
			list = PreciseRecom.sendRequestRecom(strurl);
		} catch (Throwable e) {
			TLog.log(""+e);
		}
		return list;
	}
	
	/**
	 * Recommend 获取广告列表的时候回调设置的具体实现类
	 * @param callback 通过实现该类实现回调
	 */
	public static void setOnRecomResultGotCallback(OnRecomResultCallback callback)
	{
		try
		{
			Track.assertInitialized();
			// A null callback is ignored, and RecomHelper is left as it was.
			if(callback!=null)
			{
				RecomHelper.setOnRecomResultGotCallback(callback);
			}
		}
		catch(Throwable e)
		{
			TLog.log("setOnRecomResultGotCallback出现异常："+e);
		}		
	}
}
