/*
 * Serializable result of a flow package query for one phone, with a status flag, message and tips,
 * and the packages grouped by type in flowRechargeEls.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;
import java.util.List;

/**
 * 流量套餐 信息
 */
public class FlowRechargeData implements Serializable {

    private static final long serialVersionUID = -6610076395933203336L;

    public String warmTs; // 温馨提示

    public String phone; // 请求号码
    
    public String time; // 时间
    
    public String flag; // 状态
    
    public String msg; // 错误信息
    
    public String workTime; // 请求时间
    
    public List<FlowRechargeEl> flowRechargeEls; //流量充值信息

}
