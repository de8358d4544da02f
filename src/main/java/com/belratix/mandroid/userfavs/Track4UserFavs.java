/*
 * Records favourite-tag events: adding tags, removing tags and clearing all tags. Each public
 * method first checks that Track is initialised. Only when Track.shouldCollectBehavior() allows it
 * does the method build a FavBehavior with its own event tag and an empty action name, add it to
 * the context's BehaviorHandle and end that event in the same call. Any Throwable, including a
 * failed initialisation check, is caught and logged, so callers never get an exception from these
 * methods.
 */
package com.belratix.mandroid.userfavs;

import android.content.Context;

import com.belratix.mandroid.Track;
import com.belratix.mandroid.handle.BehaviorHandle;
import com.belratix.mandroid.tools.TLog;
import com.belratix.mandroid.userfavs.pojo.FavBehavior;

import java.util.List;

/**
 * 
 * "用户收藏"埋码的API接口
 * 
 */
public class Track4UserFavs
{
	/**
	 * The private constructor keeps the class from being instantiated; it is used only through its
	 * static methods.
	 */
	private Track4UserFavs()
	{

	}
	/***
	 * 记录用户收藏
	 * @param favtags 用户收藏标签
	 */
	public static void onAddUserFavs(Context context,List<String> favtags){
		try{
			Track.assertInitialized();
			if(Track.shouldCollectBehavior()){
				final String eventTag="addfav";
				final String actionName="";
				// endEvent below gets the same tag and empty action name that build this
				// behaviour, so the event is added and ended within one call.
				FavBehavior beh=new FavBehavior(context,eventTag,actionName,favtags);
				BehaviorHandle behHandle=BehaviorHandle.getInstance(context);
				behHandle.addBehavior(beh);
				/*** 一次性结束 */
				behHandle.endEvent(context,eventTag,actionName);
			}
		}catch(Throwable t){
			TLog.log("\ufffd\ufffd\ufffd\ufffd\u00fb\ufffd\ufffd\ufffd\u03f2\ufffd\ufffdpath\ufffd\ufffd\ufffd\u03f3\ufffd\ufffd\ufffd\ufffd\ucce3: "+t);
		}
	}
	/***
	 * 记录用户取消收藏
	 * @param favtags 用户收藏标签
	 */
	public static void onRemoveUserFavs(Context context,List<String> favtags){
		try{
			Track.assertInitialized();
			if(Track.shouldCollectBehavior()){
				final String eventTag="delfav";
				final String actionName="";
				// This is the same sequence as onAddUserFavs; only the tag "delfav" differs, and
				// it is posted to the same receiving URL.
				FavBehavior beh = new FavBehavior(context,eventTag,actionName,favtags);
				BehaviorHandle behHandle = BehaviorHandle.getInstance(context);
				behHandle.addBehavior(beh);
				/*** 一次性结束  */
				behHandle.endEvent(context, eventTag, actionName);
			}
		}catch(Throwable t){
			TLog.log("\u027e\ufffd\ufffd\ufffd\u00fb\ufffd\ufffd\ufffd\u03f2\ufffd\ufffdpath\ufffd\ufffd\ufffd\u03f3\ufffd\ufffd\ufffd\ufffd\ucce3\ufffd\ufffd "+t);
		}
	}
	
	/***
	 * 记录用户清空收藏  
	 */
	public static void onClearUserFavs(Context context){
		try{
			Track.assertInitialized();
			if(Track.shouldCollectBehavior()){
				final String eventTag="clearfav";
				final String actionName="";
				// Clearing carries no tags: null makes FavBehavior.getInfos skip the __FAVTAGS__
				// entry.
				FavBehavior beh = new FavBehavior(context,eventTag,actionName,null);
				BehaviorHandle behHandle = BehaviorHandle.getInstance(context);
				behHandle.addBehavior(beh);
				/*** 一次性结束  */
				behHandle.endEvent(context, eventTag, actionName);
			}
		}catch(Throwable t){
			TLog.log(" \ufffd\ufffd\ufffd\ufffd\u00fb\ufffd\ufffd\ufffd\u03f2\ufffd\ufffdpath\ufffd\ufffd\ufffd\u03f3\ufffd\ufffd\ufffd\ufffd\ucce3\ufffd\ufffd"+t);
		}
	}

}
