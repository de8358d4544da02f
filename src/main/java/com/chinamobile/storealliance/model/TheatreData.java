/*
 * Serializable cinema list entry with public fields only. cinemaId is a boxed Long and hasTicket a
 * boxed Boolean, so either can be null when unset.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;

public class TheatreData implements Serializable {

    /**
     * With serialVersionUID fixed at 1L, serialized instances stay compatible only until the field
     * layout changes in a way Java serialization rejects.
     */
    private static final long serialVersionUID = 1L;

    /**
         * 显示名称
         */
    public String             shortName;
    /**
     * 影院ID
     */
    public Long               cinemaId;
    /**
     * 销售价
     */
    public String             ticketPrice;
    /**
     * 影院全称
     */
    public String             cinemaName;
    /**
     * 影院地址
     */
    public String             addr;
    /**
     * 影院电话
     */
    public String             phoneNo;
    /**
     * 有没有选座
     */
    public String             isSeat;
    /**
     * 省
     */
    public String             province;
    /**
     * 城市
     */
    public String             city;
    /**
     * 区县
     */
    public String             district;
    /**
     * logo地址
     */
    public String             logo;
    /**
     * 距离
     */
    public String             distance;

    /**
     * hasTicket is a Boolean, not a boolean, so it has three states; unboxing it while it is null,
     * for example in an if condition, throws NullPointerException.
     */
    public Boolean            hasTicket;

}
