package com.belratix.mandroid.tools;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Results are ConcurrentHashMaps, which reject null keys and values; any null in the input throws.
 */
public class MapTool {

	/**
	 * 合并两个Map
	 */
	public static Map<String, String> mergeMap(Map<String, String> ma, 
			Map<String, String> mb){
		Map<String, String> newm = 
				new ConcurrentHashMap<String, String>();
		Iterator<String> it = ma.keySet().iterator();
		while(it.hasNext()){
			String k = it.next();
			String v = ma.get(k);
			newm.put(k, v);
		}
		// Entries of mb are written second, so they override ma on duplicate keys.
		Iterator<String> itb = mb.keySet().iterator();
		while(itb.hasNext()){
			String k = itb.next();
			String v = mb.get(k);
			newm.put(k, v);
		}
		return newm;
	}
	
	/**
	 * 复制map
	 */
	public static Map<String, String> copyMap(Map<String, String> m){
		Map<String, String> newm = 
				new ConcurrentHashMap<String, String>();
		Iterator<String> it = m.keySet().iterator();
		while(it.hasNext()){
			String k = it.next();
			String v = m.get(k);
			newm.put(k, v);
		}
		return newm;
	}
	
}
