/*
 * Serializable group of recharge packages that share one flow type, with its name and validity
 * notice.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;
import java.util.List;

/**
 * 流量套餐  流量信息
 */
public class FlowRechargeEl implements Serializable {

    private static final long serialVersionUID = -6610076395933203336L;

    public String typeId; // 流量类型标识
    
    public String typeName; // 名称
    
    public String effectiveTimeMsg; // 有效期提醒信息
    
    public List<FlowRecharge> flowRecharges; // 套餐列表

}
