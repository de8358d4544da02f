/*
 * Serializable group-buy order. It is a flat set of public fields plus three lists: goodOrders
 * (TeamBuyNew items), payments and verifyCodeInfos. The constructor creates all three lists, so
 * callers can add to them at once. Serializing an order writes each list element too; for
 * VerifyCodeInfos the transient Handler and Bitmap are skipped. Amounts are mostly Strings, while
 * fare is a double and the status flags are ints.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserTuanOrder implements Serializable {

    private static final long     serialVersionUID = 1L;

    public String                 orderId;       // 订单号

    public String                 orderType;

    public String                 subject;       // 描述，如："亚运M149路 1月4号 第2722车"

    public String                 amount;        // 总订单金额

    public String                 score;         // 积分

    /**
     * scoreStatus, cashStatus and coinStatus are ints that default to 0 when never set.
     */
    public int                    scoreStatus;   // 使用积分前提状态

    public String                 cash;          // 现金

    public int                    cashStatus;    // 使用现金前提状态

    public String                 coin;          // 融合币

    public int                    coinStatus;    // 使用融合币前提状态

    public int                    payType;       // 支付方式

    public String                 buyType;       // 付款状态

    public String                 isValided;     // 1：有效

    public String                 createTime;    // 创建时间

    public String                 payTime;       // 支付和确认的时间

    public List<TeamBuyNew>       goodOrders;    // 产品列表

    public String                 userRemark;    // 用户购买备注

    public String                 invoceType;    // 1代表发票类型为普通发票，2代表发票类型为增值发票

    public String                 expressId;     // 配送方式ID

    public String                 status;        // 订单处理状态(10-已处理)

    public String                 payStatus;     // (30-未确认订单,0-未支付,1-已通知支付,2-支付成功,3-已退款)

    /**
     * fare is a double while amount, cash and coin are Strings, so combining them requires parsing
     * the strings first.
     */
    public double                 fare;          // 实际运费

    public String                 isAdd;         // 作废/已处理订单是否追加

    public String             img;          // 图片地址UO/yyyy/mm/md/id.jpg
    public String             origin;         // 原价

    public List<Payment>      payments;           // 支付记录

    // 优惠券使用
    public String             invoceSubject;     // 发票抬头

    public String             invoceContent;     // 开票明细

    public String             product;           // 商品类型(1--优惠券，2--美食，3--团购商品）

    public String             deliveryName;      // 收货人姓名

    public String             expressCode;       // 美食配送网点代码

    public String             expressName;       // 配送网点名称

    public String             closeTime;         // 交易关闭时间(淘宝交易是立即确认的，所以只有关闭时间，无成功时间)

    public String             deliveryPhone;     // 收货人手机号

    public String             address;           // 配送地址

    public int                expireTime;        // 押金失效时间

    public int                count;             // 修改优惠券数量

    public List<VerifyCodeInfos> verifyCodeInfos;   // 优惠券数据

    public String             tuanId;            // 商品id

    public String             nowPrice;          // 团购商品现价
    /**
     * isOld defaults to false when never set.
     */
    public boolean isOld;
    /**
     * payAmountNew starts as an empty string rather than null, so it can be concatenated or
     * compared without a null check until something assigns null.
     */
    public String   payAmountNew="";

    
    // 旧接口新增的参数
    public String lsIsAdd;//（20-表示 APP 发货且自提,30-表示按照 WEB 规则发货）
    /**
     * lsPayAmount is likewise initialised to an empty string.
     */
    public String lsPayAmount = "";//金额总计

    
    /**
     * All three lists start empty rather than null; replacing any of them with null afterwards
     * brings back the need for null checks.
     */
    public UserTuanOrder() {
        goodOrders = new ArrayList<TeamBuyNew>();
        payments = new ArrayList<Payment>();
        verifyCodeInfos = new ArrayList<VerifyCodeInfos>();

    }

}
