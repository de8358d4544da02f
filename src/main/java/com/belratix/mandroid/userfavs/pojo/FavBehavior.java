/*
 * A Behavior subclass for favourite events. It carries a list of tags, reports to track/fav.php
 * under Track's root URL, and adds the tags to the info map as one comma-joined value.
 */
package com.belratix.mandroid.userfavs.pojo;

import android.content.Context;

import com.belratix.mandroid.Track;
import com.belratix.mandroid.pojo.Behavior;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavBehavior extends Behavior{

	/***埋码用*/
	protected List<String> favtags;
	
	public FavBehavior(Context context ,String eventTag, String flag,
			List<String> favtags) {
		super(context,eventTag, flag);
		this.favtags=favtags;
	}
	public List<String> getFavtags() {
		return favtags;
	}

	public void setFavtags(List<String> favtags) {
		this.favtags = favtags;
	}
	@Override
	public String getRCVUrl() {
		return Track.getROOT_URL()+"track/fav.php?";
	}

	@Override
	public Map<String, String> getInfos() {
		// Null or empty tags leave infos as they are, which may still be null. For example, tags
		// [a, b] give "a,b," with a trailing comma.
		if(favtags!=null && favtags.size()>0){
			if(infos==null) infos=new HashMap<String, String>();
			String favtagstring="";
			for(String tag:favtags){
				favtagstring+=tag+",";
			}
			this.infos.put("__FAVTAGS__", favtagstring);
		}
		
		return infos;
	}

}
