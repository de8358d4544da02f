/*
 * A plain holder whose fields are all strings. Type and typeName name the block a button belongs
 * to, while the btn fields, color, size, hot and sortId describe the button itself. Only name has
 * no getter.
 */
package com.chinamobile.storealliance.model;

/**
 * One button of the local-life block: the block it belongs to and the button's picture, text, style and event.
 */
public class LocalLifeModel {

    private String type;
    private String name;
    private String typeName;
    private String btnId;
    private String btnImg;
    private String btnName;
    private String color;
    private String size;
    /**
     * Hot is a string whose values are not checked here. Every field stays null until its setter
     * runs.
     */
    private String hot;
    private String btnEventId;
    /**
     * Kept as text, so sorting buttons by comparing sortId strings puts "10" before "9". Parse it
     * to a number to get numeric order.
     */
    private String sortId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getBtnId() {
        return btnId;
    }

    public void setBtnId(String btnId) {
        this.btnId = btnId;
    }

    public String getBtnImg() {
        return btnImg;
    }

    public void setBtnImg(String btnImg) {
        this.btnImg = btnImg;
    }

    public String getBtnName() {
        return btnName;
    }

    public void setBtnName(String btnName) {
        this.btnName = btnName;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getHot() {
        return hot;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public String getBtnEventId() {
        return btnEventId;
    }

    public void setBtnEventId(String btnEventId) {
        this.btnEventId = btnEventId;
    }

    public String getSortId() {
        return sortId;
    }

    public void setSortId(String sortId) {
        this.sortId = sortId;
    }
}
