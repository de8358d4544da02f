package com.chinamobile.storealliance.model;

/**
 * 流量信息模型
 */
public class FlowModel {
    
    /**
     * 号码
     */
    public String name;
    
    /**
     *  总流量
     */
    public long total;
    
    /**
     * 剩余流量
     */
    public long remain;
    
    /**
     * 已用流量
     */
    public long used;
    
    /**
     * 号码类型
     */
    public String type; 
}
