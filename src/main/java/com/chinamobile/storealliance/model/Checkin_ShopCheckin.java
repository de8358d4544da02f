package com.chinamobile.storealliance.model;

/**
 * 客户端追加核销记录得到的jsonarray
 */
public class Checkin_ShopCheckin {
    public String id;// 用户id
    public String user_name;// 用户名称
    public String user_photo;// 用户头像
    public String user_id;// 用户id
    public String org_img;// 商户头像
    public String level;// 会员等级
    public String cont;// 签到或核销的文字说明
    public String check_info_img;// 签到照片地址
    public String terminal_id;// 签到号
    public String update_time;// 修改时间
    /**
     * Set true only for the record appended after a check-in completes.
     */
    public boolean isowner;// 是否是自己,智能签到完成后会有自动追加记录功能，这条新的签到记录就为true
}
