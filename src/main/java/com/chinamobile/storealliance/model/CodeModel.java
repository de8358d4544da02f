package com.chinamobile.storealliance.model;

import java.io.Serializable;

/**
 * 优惠券数据结构
 */
public class CodeModel implements Serializable {
    // 验证码
    public String verifyCode;
    // 优惠券id
    public String goodId;
    // 平台id
    public String platformId;
    // 优惠券说明
    public String remark;
    // 消息类型
    public String type;
    // 优惠券状态
    public int state;
    // 消息标题
    public String title;
    // 发送时间
    public String verifyTime;
    // 失效时间
    public String endTime;
}
