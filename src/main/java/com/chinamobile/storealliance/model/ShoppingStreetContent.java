/*
 * Holds one content block of a shopping-street floor: a big image plus a left and a right entry,
 * each entry with an image string, a name and a description. Every image position has both a
 * String and an int id, stored independently; the class does not say which one a reader should
 * prefer, and the ints read 0 until they are set. All members are plain fields behind getters and
 * setters.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;

public class ShoppingStreetContent implements Serializable
{

    /**
     * serialVersionUID is checked per class, so sharing this number with ShoppingStreet causes no
     * clash.
     */
    private static final long serialVersionUID = 7524504553300112565L;
    private String bigImgStr;
    private String leftImgStr;
    private String leftName;
    private String leftDescribe;
    private String rightImgStr;
    private String rightName;
    private String rightDescirbe;
    private int bigImgId;
    private int leftImgId;
    private int rightImgId;

    public String getBigImgStr()
    {
        return bigImgStr;
    }
    
    public void setBigImgStr(String bigImgStr)
    {
        this.bigImgStr = bigImgStr;
    }
    
    public String getLeftImgStr()
    {
        return leftImgStr;
    }
    
    public void setLeftImgStr(String leftImgStr)
    {
        this.leftImgStr = leftImgStr;
    }
    
    public String getLeftName()
    {
        return leftName;
    }
    
    public void setLeftName(String leftName)
    {
        this.leftName = leftName;
    }
    
    public String getLeftDescribe()
    {
        return leftDescribe;
    }
    
    public void setLeftDescribe(String leftDescribe)
    {
        this.leftDescribe = leftDescribe;
    }
    
    public String getRightImgStr()
    {
        return rightImgStr;
    }
    
    public void setRightImgStr(String rightImgStr)
    {
        this.rightImgStr = rightImgStr;
    }
    
    public String getRightName()
    {
        return rightName;
    }
    
    public void setRightName(String rightName)
    {
        this.rightName = rightName;
    }
    
    /**
     * The accessors keep the spelling rightDescirbe, unlike leftDescribe, so anything that matches
     * by property name must use that exact spelling.
     */
    public String getRightDescirbe()
    {
        return rightDescirbe;
    }
    
    public void setRightDescirbe(String rightDescirbe)
    {
        this.rightDescirbe = rightDescirbe;
    }
    public int getBigImgId()
    {
        return bigImgId;
    }
    public void setBigImgId(int bigImgId)
    {
        this.bigImgId = bigImgId;
    }
    public int getLeftImgId()
    {
        return leftImgId;
    }
    public void setLeftImgId(int leftImgId)
    {
        this.leftImgId = leftImgId;
    }
    public int getRightImgId()
    {
        return rightImgId;
    }
    public void setRightImgId(int rightImgId)
    {
        this.rightImgId = rightImgId;
    }

}
