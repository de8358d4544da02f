/*
 * Serializable verification-code data for a voucher: a single-use flag, the code list, a parallel
 * isUsed list, a validity day count and a remaining count; nothing ties the two lists' lengths
 * together or keeps remainAmount consistent with isUsed.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;
import java.util.List;

/**
 * 优惠券验证码
 * 
 */
public class VoucherVerfCode implements Serializable {

    /**
     * A fixed serialVersionUID keeps stored instances readable until it is changed.
     */
    private static final long serialVersionUID = 4902688014692661342L;

    // 是否一次性验证码
    public boolean            isOneCode;
    // 验证码列表
    public List<String>       verifCode;
    // 是否使用
    public List<Boolean>      isUsed;
    // 验证码有效期(天数，从0开始)
    public int                validDate;
    // 验证码未用张数
    public int                remainAmount;
}
