/*
 * Serializable summary of one order: ids, amounts, status codes, the verification window and
 * closing details as public fields, plus private movie, seat and surplus-time fields with
 * accessors.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;

public class SimpleOrderInfoVo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The boxed Long and Integer fields may be null; unboxing a null one into a long or an int
     * throws NullPointerException.
     */
    public Long b2cOrderId;//订单
    public Long payAmount;//应付金额
    public String  createTime;//下单时间
    public Long orderAmount;//订单总金额
    public Integer payStatus;//付款状态
    public Integer quantity;//购买数量

    public Long goodsId;//产品Id
    public String goodsTitle;//产品名称
    public String verifyStartTime;//验证开始时间
    public String verifyStopTime;//验证结束时间
    public String closeTime;//订单关闭时间
    public String closeDescription;//关闭描述
    public String catagory;//产品类型，1：实物，2：实得积分 3：爱心费 4：优惠
    public Long price;//单价
    public Integer closeStatus;//关闭状态 3 超时关闭；7 翼码关闭；16 申请关闭；

    /**
     * Primitive, so it reads 0 rather than null when it is never assigned.
     */
    public int expireTime;//过期时间（秒）
    public int verifyDay;//是否日期码  0:非日期码  1:日期码
    
    
    /**
     * movieName and screening start non-null, unlike the other String fields.
     */
    private String movieName = "";//电影的名字

    private String screening = "";//场次
    
    public int getSurplusTime()
    {
        return surplusTime;
    }

    public void setSurplusTime(int surplusTime)
    {
        this.surplusTime = surplusTime;
    }

    /**
     * Declared below its accessors, which Java allows; it and hasSeat default to 0 and false.
     */
    private int surplusTime;
    
    public boolean isHasSeat()
    {
        return hasSeat;
    }

    public void setHasSeat(boolean hasSeat)
    {
        this.hasSeat = hasSeat;
    }

    private boolean hasSeat;
    public String getMovieName()
    {
        return movieName;
    }

    public void setMovieName(String movieName)
    {
        this.movieName = movieName;
    }

    public String getScreening()
    {
        return screening;
    }

    public void setScreening(String screening)
    {
        this.screening = screening;
    }

	
	
}
