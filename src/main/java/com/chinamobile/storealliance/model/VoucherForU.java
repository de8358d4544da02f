/*
 * Serializable recommended-voucher entry. Its private String fields, prices and sold count
 * included, are reached through plain getters and setters that do no conversion or checks.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;

/**
 * 推荐猜你喜欢
 * 
 */
public class VoucherForU implements Serializable {

    /**
     * A fixed serialVersionUID keeps previously serialized instances readable until the value is
     * changed.
     */
    private static final long serialVersionUID = -6230054659601961628L;

    // 代金券id
    private String            id;
    // 独占或限时限购标签
    private String            iseckill;
    /**
     * 售价
     */
    private String            mallPrice;
    /**
     * 现在卖出数量
     */
    private String            soldCount;
    /**
     * 代金券名称
     */
    private String            name;
    /**
     * 市场
     */
    private String            marketPrice;
    
    /**
     * referer is a String here, unlike the boolean referer in VoucherNew.
     */
    private String referer;// 资源ID
    
    private String image;
    
    /**
     * Every accessor pair in this class copies the reference in or out unchanged, so a null stored
     * through a setter is what the getter returns.
     */
    public String getIseckill() {
        return iseckill;
    }

    public void setIseckill(String iseckill) {
        this.iseckill = iseckill;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSoldCount() {
        return soldCount;
    }

    public void setSoldCount(String soldCount) {
        this.soldCount = soldCount;
    }

    /**
     * mallPrice is kept as text, so numeric comparison with marketPrice needs parsing by the
     * caller.
     */
    public String getMallPrice() {
        return mallPrice;
    }

    public void setMallPrice(String mallPrice) {
        this.mallPrice = mallPrice;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }
}
