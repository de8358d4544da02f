/*
 * Describes one floor of a shopping street: its id, a list of ShoppingStreetContent blocks, floor
 * name strings, an int image floor id, Android View pages and Boolean load flags. The getters
 * return the stored lists themselves, not copies, so edits made through them change this model.
 */
package com.chinamobile.storealliance.model;

import android.view.View;

import java.io.Serializable;
import java.util.List;

public class ShoppingStreet implements Serializable
{
    private static final long serialVersionUID = 7524504553300112565L;
    private String floorId;
    private List<ShoppingStreetContent> contentList;
    private List<String> floorName;
    private int imgFloorId;
    /**
     * Nothing here ties viewPageViews and mLoadFlgList to the same length; any pairing of their
     * indexes is up to the caller.
     */
    private List<View> viewPageViews;
	private List<Boolean> mLoadFlgList;
    
    public List<Boolean> getmLoadFlgList() {
		return mLoadFlgList;
	}

	public void setmLoadFlgList(List<Boolean> mLoadFlgList) {
		this.mLoadFlgList = mLoadFlgList;
	}

	public List<View> getViewPageViews()
    {
        return viewPageViews;
    }

    public void setViewPageViews(List<View> viewPageViews)
    {
        this.viewPageViews = viewPageViews;
    }

    public String getFloorId()
    {
        return floorId;
    }
    
    public void setFloorId(String floorId)
    {
        this.floorId = floorId;
    }
    
    public List<String> getFloorName()
    {
        return floorName;
    }
    
    public void setFloorName(List<String> floorName)
    {
        this.floorName = floorName;
    }
    
    public int getImgFloorId()
    {
        return imgFloorId;
    }
    
    public void setImgFloorId(int imgFloorId)
    {
        this.imgFloorId = imgFloorId;
    }

    public List<ShoppingStreetContent> getContentList()
    {
        return contentList;
    }

    public void setContentList(List<ShoppingStreetContent> contentList)
    {
        this.contentList = contentList;
    }
   
}
