/*
 * A serializable holder of one button's data: an integer image ID, a name string, a hot flag and a
 * type string. The setters store values as given.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;

/**
 * 生活模块按钮信息
 */
public class LocalLifeBtn implements Serializable {

    private static final long serialVersionUID = 947200759871399067L;

    /**
     * The only int field, so it defaults to 0 until set.
     */
    private int btnImgId;// 按钮图标
    private String btnNameStr;// 按钮名称
    private boolean isHot;// 是否热门
    private String type;// 按钮类型

    public int getBtnImgId() {
        return btnImgId;
    }

    public void setBtnImgId(int btnImgId) {
        this.btnImgId = btnImgId;
    }

    public String getBtnNameStr() {
        return btnNameStr;
    }

    public void setBtnNameStr(String btnNameStr) {
        this.btnNameStr = btnNameStr;
    }

    /**
     * A boolean getter named isHot with setter setHot gives the bean property the name "hot", not
     * "isHot".
     */
    public boolean isHot() {
        return isHot;
    }

    public void setHot(boolean isHot) {
        this.isHot = isHot;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
