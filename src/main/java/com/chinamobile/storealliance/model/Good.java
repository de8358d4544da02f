package com.chinamobile.storealliance.model;

import java.io.Serializable;
import java.util.List;

/**
 * 商品信息
 */
public class Good implements Serializable {

    private static final long serialVersionUID = -2449792625484736783L;

    public String id; // 商品id

    public String source; // 商品来源

    public String name; // 商品名称

    public String icon; // 商品缩略图

    public int store; // 库存

    public String storeName; // 城中城店名

    public double marketPrice; // 市场价

    public double memberPrice; // 会员价

    public double memberScorePrice;//返还积分

    public double redRemPrice; // 商品返利红包金额

    public double mallPrice; // 商城价

    public double fare; // 运费

    /**
     * Applies only when fare is 0.
     */
    public double fareMore; // 运费为0时，消费满多少自动包邮

    public int sales; // 销量

    public List<String> imgs; // 商品图片

    public List<Integer> Pay_support; //商品支持的支付方式

    private List<B2CForU> forUList;

    /**
     * "0" means a physical item and "1" a virtual one, kept as strings.
     */
    public String itemMode;  // 0：实物， 1：虚拟物品

    public String isValid; // 是否有效 0，无效， 1 有效

    public String isSecKill;

    public String storeId; // 城中城Id

    // 积分商品价格
    public double scorePrice; // 积分价格

    // 城币商品价格
    public double coinPoint; // 城币价格

    // 1、去中心化已上传分类
    // 2、去中心化未上传分类
    // 3、中心化
    public String postFlag;

    public String end_time;

    public String start_time;

    public String remark;

    public int consultNum;

    public String warmPrompt;

    public String fareType;

    public boolean supportCoin = false;

    public boolean supportCash = false;

    public boolean supportBill = false;

    public boolean supportTicket = false;

    // 是否支持积分
    public boolean supportScore;

    public String thirdId;

    public String invoiceInfo;

    public String REFERER;

    /**
     * Stored as a raw JSON string keyed by level.
     */
    public String userLevels;//超市使用；{"std":"AC03,AC04","vip":"VC01","svip":"NC01"}
    public boolean isVipOnly;

    public String catagory; // b2c 详情分享  是否是 充值充值

    public String isNeedCaptcha; //{"flag":"0"}

    public boolean hasFare; //b2c是否有运费规则  true 有规则(可能当运费为0时) false 无规则

    public int freeFareNum; // 消费满多少元免运费

    public List<B2CForU> getForUList() {
        return forUList;
    }

    public void setForUList(List<B2CForU> forUList) {
        this.forUList = forUList;
    }
}
