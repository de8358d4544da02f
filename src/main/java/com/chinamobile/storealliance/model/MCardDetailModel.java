/*
 * Holds the details of one card as a serializable bean: ids and name, update and receive status,
 * reply message and flag, end state, and two lists, one of MCardDiscountModel privilege items and
 * one of MCardShopModel shops. Values go in through the seventeen-argument constructor or the
 * setters and come out through the getters, and no method derives or checks anything. Int fields
 * start at 0 and both lists at null, so a new instance has null lists, not empty ones.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MCardDetailModel implements Serializable {

	/**
	 * Kept at 1; while it matches, Java serialization reads older stored forms and fills any field
	 * added since with its default.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 卡片id
	 */
	private int cardId = 0;
	/**
	 * 卡号
	 */
    private String cardNo;
    /**
     * 是否有更新 1有更新，0无更新
     */
    private int updateStatus = 0;
    /**
     * 新特权内容List
     */
    private ArrayList<MCardDiscountModel> ecardDiscountItems = null;
    /**
     * 门店列表
     */
    private ArrayList<MCardShopModel> shopIds = null;
    /**
     * 领取状态
     */
    private int receiveStatus = 0;
    /**
     * 领取数量
     */
    private int receiveNum = 0;
    /**
     * 返回信息
     */
    private String msg;
    /**
     * 返回标识
     */
    private String flag;
    /**
     * 卡片支持的最高色值
     */
    private int cardType = 0;
    /**
     * 卡片支持的最高色值
     */
    private String cardTypeStr;
    /**
     * 卡片名称
     */
    private String cardName;
    /**
     * 卡片种类（非会员类型卡/会员卡）
     */
    private int cardCategoryId = 0;
    /**
     * 升级领取所需的码云点
     */
    private int redMember = 0;
    
    /**
     * This field has no field comment. Like redMember, it is an int set through the constructor or
     * setUnionMember, and it is 0 until then.
     */
    private int unionMember = 0;
    
    /**
     * 卡片结束时间
     */
    private String endDate;
    /**
     * 是否结束 Y结束，N未结束
     */
    private String isEnd;
    /**
     * 卡片所属商户名
     */
    private String storeName;

	public MCardDetailModel() {
		super();
	}
	
	/**
	 * Sets every field except storeName, which stays null until setStoreName is called.
	 * Neighbouring parameters share types (receiveStatus and receiveNum, msg and flag, endDate and
	 * isEnd), so swapped arguments compile without any error.
	 */
	public MCardDetailModel(int cardId, String cardNo, int updateStatus,
			ArrayList<MCardDiscountModel> ecardDiscountItems, ArrayList<MCardShopModel> shopIds,
			int receiveStatus, int receiveNum, String msg, String flag,
			int cardType, String cardTypeStr, String cardName, int cardCategoryId,
			int redMember, int unionMember, String endDate, String isEnd) {
		super();
		this.cardId = cardId;
		this.cardNo = cardNo;
		this.updateStatus = updateStatus;
		// Both lists are stored by reference, not copied, so later changes to the caller's list
		// show through the getters.
		this.ecardDiscountItems = ecardDiscountItems;
		this.shopIds = shopIds;
		this.receiveStatus = receiveStatus;
		this.receiveNum = receiveNum;
		this.msg = msg;
		this.flag = flag;
		this.cardType = cardType;
		this.cardTypeStr = cardTypeStr;
		this.cardName = cardName;
		this.cardCategoryId = cardCategoryId;
		this.redMember = redMember;
		this.unionMember = unionMember;
		this.endDate = endDate;
		this.isEnd = isEnd;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getIsEnd() {
		return isEnd;
	}

	/**
	 * The value is stored as given. A null value is neither Y nor N, so a check against either
	 * letter is false for an unset value.
	 */
	public void setIsEnd(String isEnd) {
		this.isEnd = isEnd;
	}

	/**
 	 * @return cardId
	 */
	public int getCardId(){
		return cardId;
	}
	/**
	 * @param cardId
	 */
	public void setCardId(int cardId){
		this.cardId = cardId;
	}
	/**
 	 * @return cardNo
	 */
	public String getCardNo(){
		return cardNo;
	}
	/**
	 * @param cardNo
	 */
	public void setCardNo(String cardNo){
		this.cardNo = cardNo;
	}
	/**
 	 * @return updateStatus
	 */
	public int getUpdateStatus(){
		return updateStatus;
	}
	/**
	 * @param updateStatus
	 */
	public void setUpdateStatus(int updateStatus){
		// Any int is stored; nothing limits the value to the 0 or 1 given in the field comment.
		this.updateStatus = updateStatus;
	}
	/**
 	 * @return ecardDiscountItems
	 */
	public ArrayList<MCardDiscountModel> getEcardDiscountItems(){
		// Returns the stored list itself, which is null unless one was set, so callers check
		// before iterating.
		return ecardDiscountItems;
	}
	/**
	 * @param ecardDiscountItems
	 */
	public void setEcardDiscountItems(ArrayList<MCardDiscountModel> ecardDiscountItems){
		this.ecardDiscountItems = ecardDiscountItems;
	}
	/**
 	 * @return shopIds
	 */
	public ArrayList<MCardShopModel> getShopIds(){
		return shopIds;
	}
	/**
	 * @param shopIds
	 */
	public void setShopIds(ArrayList<MCardShopModel> shopIds){
		this.shopIds = shopIds;
	}
	/**
 	 * @return receiveStatus
	 */
	public int getReceiveStatus(){
		return receiveStatus;
	}
	/**
	 * @param receiveStatus
	 */
	public void setReceiveStatus(int receiveStatus){
		this.receiveStatus = receiveStatus;
	}
	/**
 	 * @return receiveNum
	 */
	public int getReceiveNum(){
		return receiveNum;
	}
	/**
	 * @param receiveNum
	 */
	public void setReceiveNum(int receiveNum){
		this.receiveNum = receiveNum;
	}
	/**
 	 * @return msg
	 */
	public String getMsg(){
		return msg;
	}
	/**
	 * @param msg
	 */
	public void setMsg(String msg){
		this.msg = msg;
	}
	/**
 	 * @return flag
	 */
	public String getFlag(){
		return flag;
	}
	/**
	 * @param flag
	 */
	public void setFlag(String flag){
		this.flag = flag;
	}
	/**
 	 * @return cardType
	 */
	public int getCardType(){
		return cardType;
	}
	/**
	 * @param cardType
	 */
	public void setCardType(int cardType){
		// cardType and cardTypeStr are set apart and nothing derives one from the other, so they
		// can disagree if only one is updated.
		this.cardType = cardType;
	}
	/**
 	 * @return cardTypeStr
	 */
	public String getCardTypeStr(){
		return cardTypeStr;
	}
	/**
	 * @param cardTypeStr
	 */
	public void setCardTypeStr(String cardTypeStr){
		this.cardTypeStr = cardTypeStr;
	}
	/**
 	 * @return cardName
	 */
	public String getCardName(){
		return cardName;
	}
	/**
	 * @param cardName
	 */
	public void setCardName(String cardName){
		this.cardName = cardName;
	}
	/**
 	 * @return cardCategoryId
	 */
	public int getCardCategoryId(){
		return cardCategoryId;
	}
	/**
	 * @param cardCategoryId
	 */
	public void setCardCategoryId(int cardCategoryId){
		this.cardCategoryId = cardCategoryId;
	}
	/**
 	 * @return redMember
	 */
	public int getRedMember(){
		return redMember;
	}
	/**
	 * @param redMember
	 */
	public void setRedMember(int redMember){
		this.redMember = redMember;
	}
	
	public int getUnionMember() {
		return unionMember;
	}

	public void setUnionMember(int unionMember) {
		this.unionMember = unionMember;
	}
}
