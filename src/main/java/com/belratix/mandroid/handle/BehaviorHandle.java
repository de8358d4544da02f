/*
 * Keeps in-progress behaviors in a concurrent map keyed by their behkey. endEvent removes one,
 * stamps its end time and pushes it to BehSendThread's queue. getInstance creates a single shared
 * instance lazily.
 */
package com.belratix.mandroid.handle;

import android.content.Context;

import com.belratix.mandroid.TObject;
import com.belratix.mandroid.pojo.Behavior;
import com.belratix.mandroid.thread.BehSendThread;
import com.belratix.mandroid.tools.TLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BehaviorHandle  extends TObject{

	/**
	 * Adding a behavior whose key is already present replaces the earlier one.
	 */
	private Map<String, Behavior> behlists = new ConcurrentHashMap<String, Behavior>();

	public BehaviorHandle(Context context){
	}

	public void addBehavior(Behavior beh){
		this.behlists.put(beh.getBehkey(), beh);
	}

	public Behavior getBehavior(String key) {
		
		return behlists.containsKey(key) ? behlists.get(key) : null;
	}

	/**
	 * Returns null when the key is absent, so callers skip sending; a failure while stamping is
	 * only logged.
	 */
	private Behavior endBehavior(String key) {
		Behavior beh = null;
		try{
			if(behlists.containsKey(key)){
				beh = behlists.remove(key);
				beh.setEndTime(System.currentTimeMillis());
			}
		}catch(Throwable t){
			TLog.log("BehaviorHandle\u05aeendBehavior\ufffd\ucce3:" + t);
		}
		return beh;
	}

	public void endEvent(Context context, String eventTag, String eventFlag) {
	    Behavior beh = endBehavior(Behavior.computeKey(eventTag, eventFlag));
	    if (beh == null) {
	        return;
	    }

    	BehSendThread.push2Queue(beh);
	}

    protected static BehaviorHandle instance = null;
    /**
     * The constructor does not keep the context, so the first caller's context has no lasting
     * effect.
     */
    public static BehaviorHandle getInstance(Context context) {
        if(null==instance)
            instance = new BehaviorHandle(context);
        return instance;
    }

    /**
     * Behaves like the other endEvent; the page name plays no part in the lookup.
     */
    public void endEvent(String pageName , String eventTag, String eventFlag) {
		Behavior beh = endBehavior(Behavior.computeKey(eventTag, eventFlag));
		if(beh!=null)
		    BehSendThread.push2Queue(beh);
	}
}
