/*
 * Serializable cart line: one goods item with its shop, price, quantity, selection and edit state,
 * the bounds its quantity may take, and which payment ways it accepts. Every member is a plain
 * field with a getter and a setter; no method derives one value from another, so totals, bounds
 * and flags stay as the caller last wrote them. Counts and prices appear both as Strings
 * (cartModelNum, cartModelPrice, totalPrice, shopPrice) and as numbers (singlePrice, totalFee,
 * maxValue, stocknum), and callers must parse the Strings and keep the two forms in step. Flags
 * such as checked, edit and isSecKill are Strings, not booleans.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;

/**
 * 购物车Model
 */
public class ShoppingCartModel implements Serializable{

	/**
	 * A fixed id lets serialized instances be read back while the fields stay compatible; changing
	 * it makes older serialized data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -2788284756208807641L;

	/** 商品id */
	private String cartModelGoodId;
	/** 商品名称 */
	private String cartModelName;
	/** 商品图片 */
	private String cartModelImg;
	/** 商品价格 */
	private String cartModelPrice;
	/** 商品数量 */
	private String cartModelNum;
	/** 商家ID */
	private String cartModelShopId;
	/** 商家名称 */
	private String cartModelShopName;

	/** 编辑状态 */
	private String edit;
	/** 商品选中状态 */
	private String checked;
	/** 标识符 **/
	private String type;

	/** Item在List中的位置 */
	private int listPosition;
	/** 每个商品Item的最大值 */
	private int maxValue;
	/** 每个商品Item的最小值，默认为1 */
	private int minValue = 1;
	/** 商品单价 */
	private double singlePrice;
	/** 商品总价 */
	private String totalPrice;
	/** 商品总价 */
	private double totalFee;

	/**
	 * Kept apart from maxStockNum; neither setter updates the other, so the two can differ.
	 */
	private int stocknum;// 商品库存量

	private String parentId;
	/**
	 * These prices are Strings, unlike singlePrice and totalFee; parse them before any arithmetic,
	 * and expect Double.parseDouble to throw NumberFormatException on non-numeric text.
	 */
	private String shopPrice;
	private String marketPrice;
	private String minPrice;
	private String postFlag;

	/** 是否能使用积分支付，true能，false不能 */
	private boolean allowScore;
	/** 是否允许使用现金券，true能，false不能 */
	private boolean allowBill;

	/** 是否允许使用抵值券，true能，false不能 */
	private boolean allowCash;

	/** 是否允许使用电影券，true能，false不能 */
	private boolean allowTicket;

	/** 是否允许使用红包（红包由优惠券升级而来），true能，false不能 */
	private boolean allowRed;

	/** 是否允许使用爱心费支付，true能，false不能 */
	private boolean allowCoin;

	/** 是否是秒杀，true是，false不是 */
	private String isSecKill;

	/** 是否输入验证码，true是，false不是 */
	private String isNeedCaptcha;

	/** 商家名字缩写 */
	private String shortName;
	/** 商品是否下架 1:有效  0:无效 */
	private String isValid; 
	/** 每个商品Item的库存最大值 */
	private int maxStockNum; 	
	
	public String getShortName()
    {
        return shortName;
    }

    public void setShortName(String shortName)
    {
        this.shortName = shortName;
    }

    public String getIsValid()
    {
        return isValid;
    }

    /**
     * isValid uses "1" and "0" rather than a boolean, so compare it with equals on the string.
     */
    public void setIsValid(String isValid)
    {
        this.isValid = isValid;
    }

    public int getMaxStockNum()
    {
        return maxStockNum;
    }

    /**
     * No check against stocknum, maxValue or minValue happens here.
     */
    public void setMaxStockNum(int maxStockNum)
    {
        this.maxStockNum = maxStockNum;
    }

    public String getIsNeedCaptcha()
    {
        return isNeedCaptcha;
    }

    public void setIsNeedCaptcha(String isNeedCaptcha)
    {
        this.isNeedCaptcha = isNeedCaptcha;
    }

    public String getIsSecKill()
    {
        return isSecKill;
    }

    /**
     * isSecKill and isNeedCaptcha hold "true" or "false" as text, not booleans.
     */
    public void setIsSecKill(String isSecKill)
    {
        this.isSecKill = isSecKill;
    }

    /**
     * Defaults to 0 when never set, which is below minValue's default of 1, so set it before
     * treating minValue..maxValue as a quantity range.
     */
    public int getMaxValue()
    {
        return maxValue;
    }

    public void setMaxValue(int maxValue)
    {
        this.maxValue = maxValue;
    }

    public int getMinValue()
    {
        return minValue;
    }

    public void setMinValue(int minValue)
    {
        this.minValue = minValue;
    }

    public double getTotalFee()
    {
        return totalFee;
    }

    /**
     * Not computed from singlePrice and quantity: with a singlePrice of 12.5 and a cartModelNum of
     * "3", the caller must set 37.5 here itself.
     */
    public void setTotalFee(double totalFee)
    {
        this.totalFee = totalFee;
    }

    public double getSinglePrice()
    {
        return singlePrice;
    }

    /**
     * Setting the unit price leaves totalFee and totalPrice unchanged.
     */
    public void setSinglePrice(double singlePrice)
    {
        this.singlePrice = singlePrice;
    }

    public int getStocknum()
    {
        return stocknum;
    }

    public void setStocknum(int stocknum)
    {
        this.stocknum = stocknum;
    }

    public String getParentId()
    {
        return parentId;
    }

    public void setParentId(String parentId)
    {
        this.parentId = parentId;
    }

    public String getShopPrice()
    {
        return shopPrice;
    }

    public void setShopPrice(String shopPrice)
    {
        this.shopPrice = shopPrice;
    }

    public String getMarketPrice()
    {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice)
    {
        this.marketPrice = marketPrice;
    }

    public String getMinPrice()
    {
        return minPrice;
    }

    public void setMinPrice(String minPrice)
    {
        this.minPrice = minPrice;
    }

    /**
     * The allow flags are primitive booleans that start false, so a new model permits none of
     * these payment ways until each one is set true.
     */
    public boolean isAllowScore()
    {
        return allowScore;
    }

    public void setAllowScore(boolean allowScore)
    {
        this.allowScore = allowScore;
    }

    public boolean isAllowBill()
    {
        return allowBill;
    }

    public void setAllowBill(boolean allowBill)
    {
        this.allowBill = allowBill;
    }

    public boolean isAllowCash()
    {
        return allowCash;
    }

    public void setAllowCash(boolean allowCash)
    {
        this.allowCash = allowCash;
    }

    public boolean isAllowTicket()
    {
        return allowTicket;
    }

    public void setAllowTicket(boolean allowTicket)
    {
        this.allowTicket = allowTicket;
    }

    public boolean isAllowRed()
    {
        return allowRed;
    }

    public void setAllowRed(boolean allowRed)
    {
        this.allowRed = allowRed;
    }

    public boolean isAllowCoin()
    {
        return allowCoin;
    }

    public void setAllowCoin(boolean allowCoin)
    {
        this.allowCoin = allowCoin;
    }

    public String getCartModelGoodId()
    {
        return cartModelGoodId;
    }

    public void setCartModelGoodId(String cartModelGoodId)
    {
        this.cartModelGoodId = cartModelGoodId;
    }

    public int getListPosition()
    {
        return listPosition;
    }

    /**
     * Stores the index as given; it goes stale if the list is reordered and the index is not set
     * again.
     */
    public void setListPosition(int listPosition)
    {
        this.listPosition = listPosition;
    }

    public String getEdit()
    {
        return edit;
    }

    public void setEdit(String edit)
    {
        this.edit = edit;
    }

    public String getChecked()
    {
        return checked;
    }

    /**
     * Checked and edit states are Strings that are null when never set; compare their text rather
     * than treating them as booleans.
     */
    public void setChecked(String checked)
    {
        this.checked = checked;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getTotalPrice()
    {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice)
    {
        this.totalPrice = totalPrice;
    }

    public String getCartModelImg()
    {
        return cartModelImg;
    }

    public void setCartModelImg(String cartModelImg)
    {
        this.cartModelImg = cartModelImg;
    }

    public String getCartModelName()
    {
        return cartModelName;
    }

    public void setCartModelName(String cartModelName)
    {
        this.cartModelName = cartModelName;
    }

    public String getCartModelNum()
    {
        return cartModelNum;
    }

    /**
     * Quantity is a String and is not clamped to minValue, maxValue or stocknum; parse it before
     * comparing it with those ints.
     */
    public void setCartModelNum(String cartModelNum)
    {
        this.cartModelNum = cartModelNum;
    }

    public String getCartModelPrice()
    {
        return cartModelPrice;
    }

    public void setCartModelPrice(String cartModelPrice)
    {
        this.cartModelPrice = cartModelPrice;
    }

    public String getCartModelShopId()
    {
        return cartModelShopId;
    }

    public void setCartModelShopId(String cartModelShopId)
    {
        this.cartModelShopId = cartModelShopId;
    }

    public String getCartModelShopName()
    {
        return cartModelShopName;
    }

    public void setCartModelShopName(String cartModelShopName)
    {
        this.cartModelShopName = cartModelShopName;
    }

    public String getPostFlag()
    {
        return postFlag;
    }

    public void setPostFlag(String postFlag)
    {
        this.postFlag = postFlag;
    }
	
	
}
