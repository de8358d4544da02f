/*
 * A serializable holder of one tool entry: a type and name, then the tool's ID, icon, label, sort
 * name, description, event ID, and size and colour strings for the label and description text.
 * Each field is a String that its setter stores and its getter returns unchanged, null included.
 * No field is derived from another, so callers may set them in any order.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;

public class LifeToolsModel implements Serializable {

    /**
     * With the version fixed, adding or removing fields keeps old serialized instances loadable,
     * and new fields read back as null.
     */
    private static final long serialVersionUID = -7095567110038032576L;

    /**
     * type and name sit apart from the tools-prefixed fields, and the class neither compares nor
     * combines them.
     */
    private String type;
    private String name;
    private String toolsId;
    private String toolsIcon;
    private String toolsName;
    private String sortName;
    private String toolsDesc;
    private String toolsEventId;
    /**
     * Colour and size are kept as text, so any parsing into numbers or colour values happens in
     * the caller.
     */
    private String toolsColor;
    private String toolsSize;
    private String toolsDesColor;
    private String toolsDesSize;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getToolsId() {
        return toolsId;
    }

    public void setToolsId(String toolsId) {
        this.toolsId = toolsId;
    }

    public String getToolsIcon() {
        return toolsIcon;
    }

    public void setToolsIcon(String toolsIcon) {
        this.toolsIcon = toolsIcon;
    }

    public String getToolsName() {
        return toolsName;
    }

    public void setToolsName(String toolsName) {
        this.toolsName = toolsName;
    }

    public String getToolsDesc() {
        return toolsDesc;
    }

    public void setToolsDesc(String toolsDesc) {
        this.toolsDesc = toolsDesc;
    }

    public String getToolsEventId() {
        return toolsEventId;
    }

    public void setToolsEventId(String toolsEventId) {
        this.toolsEventId = toolsEventId;
    }

    public String getToolsColor() {
        return toolsColor;
    }

    public void setToolsColor(String toolsColor) {
        this.toolsColor = toolsColor;
    }

    public String getToolsSize() {
        return toolsSize;
    }

    public void setToolsSize(String toolsSize) {
        this.toolsSize = toolsSize;
    }

    public String getToolsDesColor() {
        return toolsDesColor;
    }

    public void setToolsDesColor(String toolsDesColor) {
        this.toolsDesColor = toolsDesColor;
    }

    public String getToolsDesSize() {
        return toolsDesSize;
    }

    public void setToolsDesSize(String toolsDesSize) {
        this.toolsDesSize = toolsDesSize;
    }

    /**
     * The sortName accessors come last even though the field is declared among the others. Order
     * has no effect on behaviour.
     */
    public String getSortName() {
        return sortName;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }


}
