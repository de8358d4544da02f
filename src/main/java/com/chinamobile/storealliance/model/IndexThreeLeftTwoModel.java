/*
 * A serializable holder of display settings for one layout block on an index screen, with
 * block-level name, view type and "more"-button fields, followed by three cells: one on the right
 * and two on the left, stacked top and bottom. Every field is a String, including sizes, colours
 * and flags, and is stored and returned unchanged. Callers fill the fields through the setters and
 * read them back through the getters. No field depends on another, so the setters can be called in
 * any order.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;

public class IndexThreeLeftTwoModel implements Serializable {
    /**
     * The serialization version is fixed, so fields can be added or removed while old serialized
     * forms still load, with missing fields left null. Changing a field's type would break loading
     * of those forms.
     */
    private static final long serialVersionUID = 1264209924382612227L;
    /**
     * These five fields apply to the block as a whole, not to any one cell.
     */
    private String NAME;// 名称
    private String VIEW_TYPE;// 板块样式
    /**
     * The flag is kept as raw text rather than a boolean. Whatever value turns the button on is
     * decided by the code that reads it.
     */
    private String MORE_FLAG;// 更多按钮
    private String MORE_BTN_EVENT_ID;// 更多按钮的事件ID
    private String MORE_BTN_ID;// 更多按钮指向的文档ID

    /**
     * Fields prefixed RIGHT_ describe the single right-hand cell. It carries one title and one
     * description, while each left cell has two descriptions.
     */
    private String RIGHT_TITLE;// 标题
    private String RIGHT_TITLE_SIZE;// 标题大小
    private String RIGHT_TITLE_COLOR;// 标题颜色
    private String RIGHT_ONE_DESC;//描述
    private String RIGHT_ONE_DESC_SIZE;//描述大小
    private String RIGHT_ONE_DESC_COLOR;//描述颜色

    /**
     * The right cell keeps two image addresses: RIGHT_IMG for its own picture and RIGHT_WHOLE_IMG
     * for the cell-wide background. They are set independently, so either may be null.
     */
    private String RIGHT_IMG;// 该栏图片地址
    private String RIGHT_WHOLE_IMG;// 该栏整体背景图片地址

    /**
     * Each cell pairs an event ID with a document ID (RIGHT_EVENT_ID with RIGHT_ID here). Both are
     * plain strings and neither is checked against the other.
     */
    private String RIGHT_EVENT_ID;// 点击事件ID

    private String RIGHT_ID;// 指向文档ID

    /**
     * Like MORE_FLAG, this is text rather than a boolean. The image address below is only
     * meaningful to a reader that treats the flag as enabled.
     */
    private String RIGHT_BUY_NOW_FLAG;//是否显示立即购买按钮
    private String RIGHT_BUY_NOW_IMG;//立即购买按钮 图片地址

    /**
     * The LEFT_TOP_ group has a title plus descriptions ONE and TWO, each with its own size and
     * colour string, then two image addresses, a document ID and an event ID.
     */
    private String LEFT_TOP_TITLE;// 左上板块标题
    private String LEFT_TOP_TITLE_SIZE;// 左上板块标题 字体大小
    private String LEFT_TOP_TITLE_COLOR;// 左上板块标题 字体颜色

    private String LEFT_TOP_ONE_DESC;// 左上板块描述信息 描述信息一
    private String LEFT_TOP_ONE_DESC_SIZE;// 左上板块描述信息 描述信息一 字体大小
    private String LEFT_TOP_ONE_DESC_COLOR;// 左上板块描述信息 描述信息一 字体颜色

    private String LEFT_TOP_TWO_DESC;// 左上板块描述信息 描述信息二
    private String LEFT_TOP_TWO_DESC_SIZE;// 左上板块描述信息 描述信息二 字体大小
    private String LEFT_TOP_TWO_DESC_COLOR;// 左上板块描述信息 描述信息二 字体颜色

    private String LEFT_TOP_WHOLE_IMG;// 该栏整体背景图片地址
    private String LEFT_TOP_IMG;// 左上图片地址
    private String LEFT_TOP_ID;// 指向文档
    private String LEFT_TOP_EVENT_ID;// 左上栏目事件ID

    /**
     * The LEFT_BOTTOM_ group mirrors LEFT_TOP_, with the same set of title, two descriptions,
     * images and IDs.
     */
    private String LEFT_BOTTOM_TITLE;// 左下板块标题
    private String LEFT_BOTTOM_TITLE_SIZE;// 左下板块标题 字体大小
    private String LEFT_BOTTOM_TITLE_COLOR;// 左下板块标题 字体颜色
    private String LEFT_BOTTOM_ONE_DESC;//左下板块描述内容
    private String LEFT_BOTTOM_ONE_DESC_SIZE;// 左下描述信息 字体大小
    private String LEFT_BOTTOM_TWO_DESC;//左下板块描述内容 (描述信息二)
    private String LEFT_BOTTOM_TWO_DESC_SIZE;
    private String LEFT_BOTTOM_TWO_DESC_COLOR;
    /**
     * Although it is declared after the TWO_DESC fields, this colour belongs with
     * LEFT_BOTTOM_ONE_DESC and LEFT_BOTTOM_ONE_DESC_SIZE.
     */
    private String LEFT_BOTTOM_ONE_DESC_COLOR;// 左下描述信息 字体颜色

    private String LEFT_BOTTOM_WHOLE_IMG;// 该栏整体背景图片地址
    private String LEFT_BOTTOM_IMG;// 左下图片
    private String LEFT_BOTTOM_EVENT_ID;// 左下板块事件
    private String LEFT_BOTTOM_ID;// 左下板块指向文档ID

    /**
     * Under the JavaBeans rule, a name whose first two letters are capitals keeps its case, so
     * getNAME exposes a property named NAME. Each accessor pair here therefore exposes a property
     * spelled exactly like its field, and renaming an accessor changes the property name that
     * bean-based tools see.
     */
    public String getNAME() {
        return NAME;
    }

    /**
     * The parameter's lower-case first letter keeps it distinct from the field, so the assignment
     * needs no this qualifier. The same pattern runs through every setter.
     */
    public void setNAME(String nAME) {
        NAME = nAME;
    }

    public String getVIEW_TYPE() {
        return VIEW_TYPE;
    }

    public void setVIEW_TYPE(String vIEW_TYPE) {
        VIEW_TYPE = vIEW_TYPE;
    }

    public String getMORE_FLAG() {
        return MORE_FLAG;
    }

    public void setMORE_FLAG(String mORE_FLAG) {
        MORE_FLAG = mORE_FLAG;
    }

    public String getMORE_BTN_EVENT_ID() {
        return MORE_BTN_EVENT_ID;
    }

    public void setMORE_BTN_EVENT_ID(String mORE_BTN_EVENT_ID) {
        MORE_BTN_EVENT_ID = mORE_BTN_EVENT_ID;
    }

    public String getMORE_BTN_ID() {
        return MORE_BTN_ID;
    }

    public void setMORE_BTN_ID(String mORE_BTN_ID) {
        MORE_BTN_ID = mORE_BTN_ID;
    }

    public String getRIGHT_TITLE() {
        return RIGHT_TITLE;
    }

    public void setRIGHT_TITLE(String rIGHT_TITLE) {
        RIGHT_TITLE = rIGHT_TITLE;
    }

    public String getRIGHT_TITLE_SIZE() {
        return RIGHT_TITLE_SIZE;
    }

    public void setRIGHT_TITLE_SIZE(String rIGHT_TITLE_SIZE) {
        RIGHT_TITLE_SIZE = rIGHT_TITLE_SIZE;
    }

    public String getRIGHT_TITLE_COLOR() {
        return RIGHT_TITLE_COLOR;
    }

    public void setRIGHT_TITLE_COLOR(String rIGHT_TITLE_COLOR) {
        RIGHT_TITLE_COLOR = rIGHT_TITLE_COLOR;
    }

    public String getRIGHT_ONE_DESC() {
        return RIGHT_ONE_DESC;
    }

    /**
     * The parameter names drop ONE, but this setter and the two that follow write the
     * RIGHT_ONE_DESC fields.
     */
    public void setRIGHT_ONE_DESC(String rIGHT_DESC) {
        RIGHT_ONE_DESC = rIGHT_DESC;
    }

    public String getRIGHT_ONE_DESC_SIZE() {
        return RIGHT_ONE_DESC_SIZE;
    }

    public void setRIGHT_ONE_DESC_SIZE(String rIGHT_DESC_SIZE) {
        RIGHT_ONE_DESC_SIZE = rIGHT_DESC_SIZE;
    }

    public String getRIGHT_ONE_DESC_COLOR() {
        return RIGHT_ONE_DESC_COLOR;
    }

    public void setRIGHT_ONE_DESC_COLOR(String rIGHT_DESC_COLOR) {
        RIGHT_ONE_DESC_COLOR = rIGHT_DESC_COLOR;
    }

    /**
     * These accessors come in a different order from the field declarations. Order has no effect
     * on behaviour.
     */
    public String getRIGHT_WHOLE_IMG() {
        return RIGHT_WHOLE_IMG;
    }

    public void setRIGHT_WHOLE_IMG(String rIGHT_WHOLE_IMG) {
        RIGHT_WHOLE_IMG = rIGHT_WHOLE_IMG;
    }

    public String getRIGHT_IMG() {
        return RIGHT_IMG;
    }

    public void setRIGHT_IMG(String rIGHT_IMG) {
        RIGHT_IMG = rIGHT_IMG;
    }

    public String getRIGHT_EVENT_ID() {
        return RIGHT_EVENT_ID;
    }

    public void setRIGHT_EVENT_ID(String rIGHT_EVENT_ID) {
        RIGHT_EVENT_ID = rIGHT_EVENT_ID;
    }

    public String getRIGHT_ID() {
        return RIGHT_ID;
    }

    public void setRIGHT_ID(String rIGHT_ID) {
        RIGHT_ID = rIGHT_ID;
    }

    public String getLEFT_TOP_TITLE() {
        return LEFT_TOP_TITLE;
    }

    public void setLEFT_TOP_TITLE(String lEFT_TOP_TITLE) {
        LEFT_TOP_TITLE = lEFT_TOP_TITLE;
    }

    public String getLEFT_TOP_TITLE_SIZE() {
        return LEFT_TOP_TITLE_SIZE;
    }

    public void setLEFT_TOP_TITLE_SIZE(String lEFT_TOP_TITLE_SIZE) {
        LEFT_TOP_TITLE_SIZE = lEFT_TOP_TITLE_SIZE;
    }

    public String getLEFT_TOP_TITLE_COLOR() {
        return LEFT_TOP_TITLE_COLOR;
    }

    public void setLEFT_TOP_TITLE_COLOR(String lEFT_TOP_TITLE_COLOR) {
        LEFT_TOP_TITLE_COLOR = lEFT_TOP_TITLE_COLOR;
    }

    public String getLEFT_TOP_ONE_DESC() {
        return LEFT_TOP_ONE_DESC;
    }

    public void setLEFT_TOP_ONE_DESC(String lEFT_TOP_ONE_DESC) {
        LEFT_TOP_ONE_DESC = lEFT_TOP_ONE_DESC;
    }

    public String getLEFT_TOP_ONE_DESC_SIZE() {
        return LEFT_TOP_ONE_DESC_SIZE;
    }

    public void setLEFT_TOP_ONE_DESC_SIZE(String lEFT_TOP_ONE_DESC_SIZE) {
        LEFT_TOP_ONE_DESC_SIZE = lEFT_TOP_ONE_DESC_SIZE;
    }

    public String getLEFT_TOP_ONE_DESC_COLOR() {
        return LEFT_TOP_ONE_DESC_COLOR;
    }

    public void setLEFT_TOP_ONE_DESC_COLOR(String lEFT_TOP_ONE_DESC_COLOR) {
        LEFT_TOP_ONE_DESC_COLOR = lEFT_TOP_ONE_DESC_COLOR;
    }

    public String getLEFT_TOP_TWO_DESC() {
        return LEFT_TOP_TWO_DESC;
    }

    public void setLEFT_TOP_TWO_DESC(String lEFT_TOP_TWO_DESC) {
        LEFT_TOP_TWO_DESC = lEFT_TOP_TWO_DESC;
    }

    public String getLEFT_TOP_TWO_DESC_SIZE() {
        return LEFT_TOP_TWO_DESC_SIZE;
    }

    public void setLEFT_TOP_TWO_DESC_SIZE(String lEFT_TOP_TWO_DESC_SIZE) {
        LEFT_TOP_TWO_DESC_SIZE = lEFT_TOP_TWO_DESC_SIZE;
    }

    public String getLEFT_TOP_TWO_DESC_COLOR() {
        return LEFT_TOP_TWO_DESC_COLOR;
    }

    public void setLEFT_TOP_TWO_DESC_COLOR(String lEFT_TOP_TWO_DESC_COLOR) {
        LEFT_TOP_TWO_DESC_COLOR = lEFT_TOP_TWO_DESC_COLOR;
    }

    public String getLEFT_TOP_WHOLE_IMG() {
        return LEFT_TOP_WHOLE_IMG;
    }

    public void setLEFT_TOP_WHOLE_IMG(String lEFT_TOP_WHOLE_IMG) {
        LEFT_TOP_WHOLE_IMG = lEFT_TOP_WHOLE_IMG;
    }

    public String getLEFT_TOP_IMG() {
        return LEFT_TOP_IMG;
    }

    public void setLEFT_TOP_IMG(String lEFT_TOP_IMG) {
        LEFT_TOP_IMG = lEFT_TOP_IMG;
    }

    public String getLEFT_TOP_ID() {
        return LEFT_TOP_ID;
    }

    public void setLEFT_TOP_ID(String lEFT_TOP_ID) {
        LEFT_TOP_ID = lEFT_TOP_ID;
    }

    public String getLEFT_TOP_EVENT_ID() {
        return LEFT_TOP_EVENT_ID;
    }

    public void setLEFT_TOP_EVENT_ID(String lEFT_TOP_EVENT_ID) {
        LEFT_TOP_EVENT_ID = lEFT_TOP_EVENT_ID;
    }

    public String getLEFT_BOTTOM_TITLE() {
        return LEFT_BOTTOM_TITLE;
    }

    public void setLEFT_BOTTOM_TITLE(String lEFT_BOTTOM_TITLE) {
        LEFT_BOTTOM_TITLE = lEFT_BOTTOM_TITLE;
    }

    public String getLEFT_BOTTOM_TITLE_SIZE() {
        return LEFT_BOTTOM_TITLE_SIZE;
    }

    public void setLEFT_BOTTOM_TITLE_SIZE(String lEFT_BOTTOM_TITLE_SIZE) {
        LEFT_BOTTOM_TITLE_SIZE = lEFT_BOTTOM_TITLE_SIZE;
    }

    public String getLEFT_BOTTOM_TITLE_COLOR() {
        return LEFT_BOTTOM_TITLE_COLOR;
    }

    public void setLEFT_BOTTOM_TITLE_COLOR(String lEFT_BOTTOM_TITLE_COLOR) {
        LEFT_BOTTOM_TITLE_COLOR = lEFT_BOTTOM_TITLE_COLOR;
    }

    public String getLEFT_BOTTOM_ONE_DESC() {
        return LEFT_BOTTOM_ONE_DESC;
    }

    public void setLEFT_BOTTOM_ONE_DESC(String lEFT_BOTTOM_ONE_DESC) {
        LEFT_BOTTOM_ONE_DESC = lEFT_BOTTOM_ONE_DESC;
    }

    public String getLEFT_BOTTOM_ONE_DESC_SIZE() {
        return LEFT_BOTTOM_ONE_DESC_SIZE;
    }

    public void setLEFT_BOTTOM_ONE_DESC_SIZE(String lEFT_BOTTOM_ONE_DESC_SIZE) {
        LEFT_BOTTOM_ONE_DESC_SIZE = lEFT_BOTTOM_ONE_DESC_SIZE;
    }

    public String getLEFT_BOTTOM_TWO_DESC() {
        return LEFT_BOTTOM_TWO_DESC;
    }

    public void setLEFT_BOTTOM_TWO_DESC(String lEFT_BOTTOM_TWO_DESC) {
        LEFT_BOTTOM_TWO_DESC = lEFT_BOTTOM_TWO_DESC;
    }

    public String getLEFT_BOTTOM_TWO_DESC_SIZE() {
        return LEFT_BOTTOM_TWO_DESC_SIZE;
    }

    public void setLEFT_BOTTOM_TWO_DESC_SIZE(String lEFT_BOTTOM_TWO_DESC_SIZE) {
        LEFT_BOTTOM_TWO_DESC_SIZE = lEFT_BOTTOM_TWO_DESC_SIZE;
    }

    public String getLEFT_BOTTOM_TWO_DESC_COLOR() {
        return LEFT_BOTTOM_TWO_DESC_COLOR;
    }

    public void setLEFT_BOTTOM_TWO_DESC_COLOR(String lEFT_BOTTOM_TWO_DESC_COLOR) {
        LEFT_BOTTOM_TWO_DESC_COLOR = lEFT_BOTTOM_TWO_DESC_COLOR;
    }

    public String getLEFT_BOTTOM_ONE_DESC_COLOR() {
        return LEFT_BOTTOM_ONE_DESC_COLOR;
    }

    public void setLEFT_BOTTOM_ONE_DESC_COLOR(String lEFT_BOTTOM_ONE_DESC_COLOR) {
        LEFT_BOTTOM_ONE_DESC_COLOR = lEFT_BOTTOM_ONE_DESC_COLOR;
    }

    public String getLEFT_BOTTOM_WHOLE_IMG() {
        return LEFT_BOTTOM_WHOLE_IMG;
    }

    public void setLEFT_BOTTOM_WHOLE_IMG(String lEFT_BOTTOM_WHOLE_IMG) {
        LEFT_BOTTOM_WHOLE_IMG = lEFT_BOTTOM_WHOLE_IMG;
    }

    public String getLEFT_BOTTOM_IMG() {
        return LEFT_BOTTOM_IMG;
    }

    public void setLEFT_BOTTOM_IMG(String lEFT_BOTTOM_IMG) {
        LEFT_BOTTOM_IMG = lEFT_BOTTOM_IMG;
    }

    public String getLEFT_BOTTOM_EVENT_ID() {
        return LEFT_BOTTOM_EVENT_ID;
    }

    public void setLEFT_BOTTOM_EVENT_ID(String lEFT_BOTTOM_EVENT_ID) {
        LEFT_BOTTOM_EVENT_ID = lEFT_BOTTOM_EVENT_ID;
    }

    /**
     * This pair closes the LEFT_BOTTOM_ accessors. The RIGHT_BUY_NOW_ pair that follows is placed
     * apart from the other right-cell accessors.
     */
    public String getLEFT_BOTTOM_ID() {
        return LEFT_BOTTOM_ID;
    }

    public void setLEFT_BOTTOM_ID(String lEFT_BOTTOM_ID) {
        LEFT_BOTTOM_ID = lEFT_BOTTOM_ID;
    }

    /**
     * Returns the stored flag text exactly as set, or null if it was never set.
     */
    public String getRIGHT_BUY_NOW_FLAG() {
        return RIGHT_BUY_NOW_FLAG;
    }

    public void setRIGHT_BUY_NOW_FLAG(String rIGHT_BUY_NOW_FLAG) {
        RIGHT_BUY_NOW_FLAG = rIGHT_BUY_NOW_FLAG;
    }

    public String getRIGHT_BUY_NOW_IMG() {
        return RIGHT_BUY_NOW_IMG;
    }

    public void setRIGHT_BUY_NOW_IMG(String rIGHT_BUY_NOW_IMG) {
        RIGHT_BUY_NOW_IMG = rIGHT_BUY_NOW_IMG;
    }

}
