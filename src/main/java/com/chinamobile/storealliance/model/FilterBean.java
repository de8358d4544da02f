/*
 * A tree node for the filter pop-up. Each item carries an id, a display name and two image
 * strings, and childList nests more FilterBean items, so a second level is built by putting beans
 * inside a bean.
 */
package com.chinamobile.storealliance.model;

import java.util.List;

/**
 * 筛选弹出框的一项（区域、分类或排序），childList 为二级列表
 */
public class FilterBean {

    private String id;

    private String name;

    private String normalImage;

    private String pressedImage;

    /**
     * Holds the same type as its parent, so lists can nest to any depth. It stays null until
     * setChildList is called.
     */
    private List<FilterBean> childList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNormalImage(String normalImage) {
        this.normalImage = normalImage;
    }

    public void setPressedImage(String pressedImage) {
        this.pressedImage = pressedImage;
    }

    public List<FilterBean> getChildList() {
        return childList;
    }

    public void setChildList(List<FilterBean> childList) {
        this.childList = childList;
    }
}
