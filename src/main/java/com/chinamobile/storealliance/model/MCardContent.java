/*
 * A serializable holder of one card entry: category, type and title strings, card ID and name, two
 * membership strings, a list of discount entries and a shop ID string. It can be built empty and
 * then filled through the setters, or built with the seven-argument constructor, which sets most
 * fields in one call. Getters return whatever was stored, and the list comes back as the same
 * reference.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MCardContent implements Serializable {

    /**
     * A fixed version of 1 lets old serialized forms load after fields are added, and missing
     * fields come back null.
     */
    private static final long serialVersionUID = 1L;

    private String cardCategoryId;// 分类id
    private String cardType;// 卡包类型
    private String cardTypeStr;// 卡包标题
    private String cardId;// 券id
    private String cardName;// 券名称
    private String cardCategoryName;// 分类名称
    private String redMember;// 专享红卡
    private String unionMember;// 联盟会员
    private ArrayList<MCardDiscountModel> discountList;// 优惠策略
    /**
     * Shop IDs are held in one string rather than a list, so any splitting falls to the caller.
     */
    private String shopIds;// 商户id

    public MCardContent() {}

    /**
     * Sets seven fields. cardCategoryId, cardType and cardTypeStr stay null until their setters
     * are called.
     */
    public MCardContent(String cardId, String cardName, String cardCategoryName, String redMember, String unionMember,
            ArrayList<MCardDiscountModel> discountList, String shopIds) {
        super();
        this.cardId = cardId;
        this.cardName = cardName;
        this.cardCategoryName = cardCategoryName;
        this.redMember = redMember;
        this.unionMember = unionMember;
        // The list reference is stored as passed, so later changes the caller makes to that list
        // show through this object.
        this.discountList = discountList;
        this.shopIds = shopIds;
    }

    public String getCardCategoryId() {
        return cardCategoryId;
    }

    public void setCardCategoryId(String cardCategoryId) {
        this.cardCategoryId = cardCategoryId;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardTypeStr() {
        return cardTypeStr;
    }

    public void setCardTypeStr(String cardTypeStr) {
        this.cardTypeStr = cardTypeStr;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardCategoryName() {
        return cardCategoryName;
    }

    public void setCardCategoryName(String cardCategoryName) {
        this.cardCategoryName = cardCategoryName;
    }

    public String getRedMember() {
        return redMember;
    }

    public void setRedMember(String redMember) {
        this.redMember = redMember;
    }

    public String getUnionMember() {
        return unionMember;
    }

    public void setUnionMember(String unionMember) {
        this.unionMember = unionMember;
    }

    /**
     * Returns the stored list itself, so callers that add or remove entries change this object's
     * discounts.
     */
    public ArrayList<MCardDiscountModel> getDiscountList() {
        return discountList;
    }

    public void setDiscountList(ArrayList<MCardDiscountModel> discountList) {
        this.discountList = discountList;
    }

    public String getShopIds() {
        return shopIds;
    }

    public void setShopIds(String shopIds) {
        this.shopIds = shopIds;
    }


}
