/*
 * Holds the data for one three-panel view: a left panel, a right-top panel and a right-bottom
 * panel, plus view-level values for the view type, a "more" flag and button, and a name. Each
 * panel has a title, two description lines with their own size and color, two image fields, an
 * event id, an id and a score. Every value is a String, set and returned as is, with no parsing,
 * defaults or range checks, so unset fields read back as null. Callers fill it through the setters
 * and read it through the getters in any order, because no member depends on another.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;

public class IndexThreeLeftOneModel implements Serializable {
    /**
     * Keeping this value fixed lets a serialized instance still deserialize after compatible field
     * changes, since Java checks that the stored and the current class ids match.
     */
    private static final long serialVersionUID = 1264209924382612227L;

    /**
     * View-level values shared by all three panels; the MORE_ fields are plain strings too, so any
     * flag meaning is decided by the caller.
     */
    private String VIEW_TYPE;
    private String MORE_FLAG;
    private String MORE_BTN_EVENT_ID;
    private String MORE_BTN_ID;

    /**
     * Left panel block; the two right blocks repeat the same thirteen-field pattern under their
     * own prefixes. Sizes and colors stay as text and are never converted here.
     */
    private String LEFT_TITLE;
    private String LEFT_TITLE_SIZE;
    private String LEFT_TITLE_COLOR;
    private String LEFT_ONE_DESC;
    private String LEFT_ONE_DESC_SIZE;
    private String LEFT_ONE_DESC_COLOR;
    private String LEFT_TWO_DESC;
    private String LEFT_TWO_DESC_SIZE;
    private String LEFT_TWO_DESC_COLOR;
    private String LEFT_WHOLE_IMG;
    private String LEFT_IMG;
    private String LEFT_EVENT_ID;
    private String LEFT_ID;

    /**
     * Same layout as the left block under the RIGHT_TOP_ prefix, each field with its own getter
     * and setter.
     */
    private String RIGHT_TOP_TITLE;
    private String RIGHT_TOP_TITLE_SIZE;
    private String RIGHT_TOP_TITLE_COLOR;
    private String RIGHT_TOP_ONE_DESC;
    private String RIGHT_TOP_ONE_DESC_SIZE;
    private String RIGHT_TOP_ONE_DESC_COLOR;
    private String RIGHT_TOP_TWO_DESC;
    private String RIGHT_TOP_TWO_DESC_SIZE;
    private String RIGHT_TOP_TWO_DESC_COLOR;
    private String RIGHT_TOP_WHOLE_IMG;
    private String RIGHT_TOP_IMG;
    private String RIGHT_TOP_EVENT_ID;
    private String RIGHT_TOP_ID;

    /**
     * Same layout again under the RIGHT_BOTTOM_ prefix.
     */
    private String RIGHT_BOTTOM_TITLE;
    private String RIGHT_BOTTOM_TITLE_SIZE;
    private String RIGHT_BOTTOM_TITLE_COLOR;
    private String RIGHT_BOTTOM_ONE_DESC;
    private String RIGHT_BOTTOM_ONE_DESC_SIZE;
    private String RIGHT_BOTTOM_ONE_DESC_COLOR;
    private String RIGHT_BOTTOM_TWO_DESC;
    private String RIGHT_BOTTOM_TWO_DESC_SIZE;
    private String RIGHT_BOTTOM_TWO_DESC_COLOR;
    private String RIGHT_BOTTOM_WHOLE_IMG;
    private String RIGHT_BOTTOM_IMG;
    private String RIGHT_BOTTOM_EVENT_ID;
    private String RIGHT_BOTTOM_ID;

    /**
     * One score per panel, kept apart from the panel blocks; no numeric format or range is
     * checked.
     */
    private String LEFT_SCORE;
    private String RIGHT_TOP_SCORE;
    private String RIGHT_BOTTOM_SCORE;
    
    /**
     * Name of the view, stored like every other field as text with no check.
     */
    private String NAME;

    public String getNAME() {
		return NAME;
	}

	/**
	 * The parameter differs from the field only in letter case, and Java is case sensitive, so
	 * NAME = nAME writes the field; renaming the parameter to NAME would make the line assign the
	 * parameter to itself and drop the value.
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

    public String getLEFT_TITLE() {
        return LEFT_TITLE;
    }

    public void setLEFT_TITLE(String lEFT_TITLE) {
        LEFT_TITLE = lEFT_TITLE;
    }

    public String getLEFT_TITLE_SIZE() {
        return LEFT_TITLE_SIZE;
    }

    public void setLEFT_TITLE_SIZE(String lEFT_TITLE_SIZE) {
        LEFT_TITLE_SIZE = lEFT_TITLE_SIZE;
    }

    public String getLEFT_TITLE_COLOR() {
        return LEFT_TITLE_COLOR;
    }

    public void setLEFT_TITLE_COLOR(String lEFT_TITLE_COLOR) {
        LEFT_TITLE_COLOR = lEFT_TITLE_COLOR;
    }

    public String getLEFT_ONE_DESC() {
        return LEFT_ONE_DESC;
    }

    /**
     * The parameter is named lEFT_DESC, yet this setter and the next two write the LEFT_ONE_DESC
     * fields; the LEFT_TWO_DESC pair is handled by the accessors at the end of the class.
     */
    public void setLEFT_ONE_DESC(String lEFT_DESC) {
        LEFT_ONE_DESC = lEFT_DESC;
    }

    public String getLEFT_ONE_DESC_SIZE() {
        return LEFT_ONE_DESC_SIZE;
    }

    public void setLEFT_ONE_DESC_SIZE(String lEFT_DESC_SIZE) {
        LEFT_ONE_DESC_SIZE = lEFT_DESC_SIZE;
    }

    public String getLEFT_ONE_DESC_COLOR() {
        return LEFT_ONE_DESC_COLOR;
    }

    public void setLEFT_ONE_DESC_COLOR(String lEFT_DESC_COLOR) {
        LEFT_ONE_DESC_COLOR = lEFT_DESC_COLOR;
    }

    /**
     * LEFT_WHOLE_IMG and LEFT_IMG are separate fields; setting one leaves the other untouched, so
     * a caller that wants only one must leave the other null itself.
     */
    public String getLEFT_WHOLE_IMG() {
        return LEFT_WHOLE_IMG;
    }

    public void setLEFT_WHOLE_IMG(String lEFT_WHOLE_IMG) {
        LEFT_WHOLE_IMG = lEFT_WHOLE_IMG;
    }

    public String getLEFT_IMG() {
        return LEFT_IMG;
    }

    public void setLEFT_IMG(String lEFT_IMG) {
        LEFT_IMG = lEFT_IMG;
    }

    /**
     * The event id and the id are stored independently; nothing here keeps them consistent.
     */
    public String getLEFT_EVENT_ID() {
        return LEFT_EVENT_ID;
    }

    public void setLEFT_EVENT_ID(String lEFT_EVENT_ID) {
        LEFT_EVENT_ID = lEFT_EVENT_ID;
    }

    public String getLEFT_ID() {
        return LEFT_ID;
    }

    public void setLEFT_ID(String lEFT_ID) {
        LEFT_ID = lEFT_ID;
    }

    public String getRIGHT_TOP_TITLE() {
        return RIGHT_TOP_TITLE;
    }

    public void setRIGHT_TOP_TITLE(String rIGHT_TOP_TITLE) {
        RIGHT_TOP_TITLE = rIGHT_TOP_TITLE;
    }

    public String getRIGHT_TOP_TITLE_SIZE() {
        return RIGHT_TOP_TITLE_SIZE;
    }

    public void setRIGHT_TOP_TITLE_SIZE(String rIGHT_TOP_TITLE_SIZE) {
        RIGHT_TOP_TITLE_SIZE = rIGHT_TOP_TITLE_SIZE;
    }

    public String getRIGHT_TOP_TITLE_COLOR() {
        return RIGHT_TOP_TITLE_COLOR;
    }

    public void setRIGHT_TOP_TITLE_COLOR(String rIGHT_TOP_TITLE_COLOR) {
        RIGHT_TOP_TITLE_COLOR = rIGHT_TOP_TITLE_COLOR;
    }

    public String getRIGHT_TOP_ONE_DESC() {
        return RIGHT_TOP_ONE_DESC;
    }

    public void setRIGHT_TOP_ONE_DESC(String rIGHT_TOP_ONE_DESC) {
        RIGHT_TOP_ONE_DESC = rIGHT_TOP_ONE_DESC;
    }

    public String getRIGHT_TOP_ONE_DESC_SIZE() {
        return RIGHT_TOP_ONE_DESC_SIZE;
    }

    public void setRIGHT_TOP_ONE_DESC_SIZE(String rIGHT_TOP_ONE_DESC_SIZE) {
        RIGHT_TOP_ONE_DESC_SIZE = rIGHT_TOP_ONE_DESC_SIZE;
    }

    public String getRIGHT_TOP_ONE_DESC_COLOR() {
        return RIGHT_TOP_ONE_DESC_COLOR;
    }

    public void setRIGHT_TOP_ONE_DESC_COLOR(String rIGHT_TOP_ONE_DESC_COLOR) {
        RIGHT_TOP_ONE_DESC_COLOR = rIGHT_TOP_ONE_DESC_COLOR;
    }

    public String getRIGHT_TOP_TWO_DESC() {
        return RIGHT_TOP_TWO_DESC;
    }

    public void setRIGHT_TOP_TWO_DESC(String rIGHT_TOP_TWO_DESC) {
        RIGHT_TOP_TWO_DESC = rIGHT_TOP_TWO_DESC;
    }

    public String getRIGHT_TOP_TWO_DESC_SIZE() {
        return RIGHT_TOP_TWO_DESC_SIZE;
    }

    public void setRIGHT_TOP_TWO_DESC_SIZE(String rIGHT_TOP_TWO_DESC_SIZE) {
        RIGHT_TOP_TWO_DESC_SIZE = rIGHT_TOP_TWO_DESC_SIZE;
    }

    public String getRIGHT_TOP_TWO_DESC_COLOR() {
        return RIGHT_TOP_TWO_DESC_COLOR;
    }

    public void setRIGHT_TOP_TWO_DESC_COLOR(String rIGHT_TOP_TWO_DESC_COLOR) {
        RIGHT_TOP_TWO_DESC_COLOR = rIGHT_TOP_TWO_DESC_COLOR;
    }

    public String getRIGHT_TOP_WHOLE_IMG() {
        return RIGHT_TOP_WHOLE_IMG;
    }

    public void setRIGHT_TOP_WHOLE_IMG(String rIGHT_TOP_WHOLE_IMG) {
        RIGHT_TOP_WHOLE_IMG = rIGHT_TOP_WHOLE_IMG;
    }

    public String getRIGHT_TOP_IMG() {
        return RIGHT_TOP_IMG;
    }

    public void setRIGHT_TOP_IMG(String rIGHT_TOP_IMG) {
        RIGHT_TOP_IMG = rIGHT_TOP_IMG;
    }

    public String getRIGHT_TOP_EVENT_ID() {
        return RIGHT_TOP_EVENT_ID;
    }

    public void setRIGHT_TOP_EVENT_ID(String rIGHT_TOP_EVENT_ID) {
        RIGHT_TOP_EVENT_ID = rIGHT_TOP_EVENT_ID;
    }

    public String getRIGHT_TOP_ID() {
        return RIGHT_TOP_ID;
    }

    public void setRIGHT_TOP_ID(String rIGHT_TOP_ID) {
        RIGHT_TOP_ID = rIGHT_TOP_ID;
    }

    public String getRIGHT_BOTTOM_TITLE() {
        return RIGHT_BOTTOM_TITLE;
    }

    public void setRIGHT_BOTTOM_TITLE(String rIGHT_BOTTOM_TITLE) {
        RIGHT_BOTTOM_TITLE = rIGHT_BOTTOM_TITLE;
    }

    public String getRIGHT_BOTTOM_TITLE_SIZE() {
        return RIGHT_BOTTOM_TITLE_SIZE;
    }

    public void setRIGHT_BOTTOM_TITLE_SIZE(String rIGHT_BOTTOM_TITLE_SIZE) {
        RIGHT_BOTTOM_TITLE_SIZE = rIGHT_BOTTOM_TITLE_SIZE;
    }

    public String getRIGHT_BOTTOM_TITLE_COLOR() {
        return RIGHT_BOTTOM_TITLE_COLOR;
    }

    public void setRIGHT_BOTTOM_TITLE_COLOR(String rIGHT_BOTTOM_TITLE_COLOR) {
        RIGHT_BOTTOM_TITLE_COLOR = rIGHT_BOTTOM_TITLE_COLOR;
    }

    public String getRIGHT_BOTTOM_ONE_DESC() {
        return RIGHT_BOTTOM_ONE_DESC;
    }

    public void setRIGHT_BOTTOM_ONE_DESC(String rIGHT_BOTTOM_ONE_DESC) {
        RIGHT_BOTTOM_ONE_DESC = rIGHT_BOTTOM_ONE_DESC;
    }

    /**
     * For this panel the color accessors come before the size accessors, but each pair still reads
     * and writes its own field, so their order has no effect.
     */
    public String getRIGHT_BOTTOM_ONE_DESC_COLOR() {
        return RIGHT_BOTTOM_ONE_DESC_COLOR;
    }

    public void setRIGHT_BOTTOM_ONE_DESC_COLOR(String rIGHT_BOTTOM_ONE_DESC_COLOR) {
        RIGHT_BOTTOM_ONE_DESC_COLOR = rIGHT_BOTTOM_ONE_DESC_COLOR;
    }

    public String getRIGHT_BOTTOM_ONE_DESC_SIZE() {
        return RIGHT_BOTTOM_ONE_DESC_SIZE;
    }

    public void setRIGHT_BOTTOM_ONE_DESC_SIZE(String rIGHT_BOTTOM_ONE_DESC_SIZE) {
        RIGHT_BOTTOM_ONE_DESC_SIZE = rIGHT_BOTTOM_ONE_DESC_SIZE;
    }

    public String getRIGHT_BOTTOM_TWO_DESC() {
        return RIGHT_BOTTOM_TWO_DESC;
    }

    public void setRIGHT_BOTTOM_TWO_DESC(String rIGHT_BOTTOM_TWO_DESC) {
        RIGHT_BOTTOM_TWO_DESC = rIGHT_BOTTOM_TWO_DESC;
    }

    public String getRIGHT_BOTTOM_TWO_DESC_SIZE() {
        return RIGHT_BOTTOM_TWO_DESC_SIZE;
    }

    public void setRIGHT_BOTTOM_TWO_DESC_SIZE(String rIGHT_BOTTOM_TWO_DESC_SIZE) {
        RIGHT_BOTTOM_TWO_DESC_SIZE = rIGHT_BOTTOM_TWO_DESC_SIZE;
    }

    public String getRIGHT_BOTTOM_TWO_DESC_COLOR() {
        return RIGHT_BOTTOM_TWO_DESC_COLOR;
    }

    public void setRIGHT_BOTTOM_TWO_DESC_COLOR(String rIGHT_BOTTOM_TWO_DESC_COLOR) {
        RIGHT_BOTTOM_TWO_DESC_COLOR = rIGHT_BOTTOM_TWO_DESC_COLOR;
    }

    public String getRIGHT_BOTTOM_WHOLE_IMG() {
        return RIGHT_BOTTOM_WHOLE_IMG;
    }

    public void setRIGHT_BOTTOM_WHOLE_IMG(String rIGHT_BOTTOM_WHOLE_IMG) {
        RIGHT_BOTTOM_WHOLE_IMG = rIGHT_BOTTOM_WHOLE_IMG;
    }

    public String getRIGHT_BOTTOM_IMG() {
        return RIGHT_BOTTOM_IMG;
    }

    public void setRIGHT_BOTTOM_IMG(String rIGHT_BOTTOM_IMG) {
        RIGHT_BOTTOM_IMG = rIGHT_BOTTOM_IMG;
    }

    public String getRIGHT_BOTTOM_EVENT_ID() {
        return RIGHT_BOTTOM_EVENT_ID;
    }

    public void setRIGHT_BOTTOM_EVENT_ID(String rIGHT_BOTTOM_EVENT_ID) {
        RIGHT_BOTTOM_EVENT_ID = rIGHT_BOTTOM_EVENT_ID;
    }

    public String getRIGHT_BOTTOM_ID() {
        return RIGHT_BOTTOM_ID;
    }

    public void setRIGHT_BOTTOM_ID(String rIGHT_BOTTOM_ID) {
        RIGHT_BOTTOM_ID = rIGHT_BOTTOM_ID;
    }

    /**
     * The getter is named getLEFT_SCORE_BAR while the setter is setLEFT_SCORE, and both use
     * LEFT_SCORE. A mapper that follows JavaBeans naming sees a readable property LEFT_SCORE_BAR
     * and a writable property LEFT_SCORE, so renaming either method changes which names such code
     * binds.
     */
    public String getLEFT_SCORE_BAR() {
        return LEFT_SCORE;
    }

    /**
     * The parameter is named lEFT_RATING_BAR, but the value lands in LEFT_SCORE and comes back
     * through getLEFT_SCORE_BAR.
     */
    public void setLEFT_SCORE(String lEFT_RATING_BAR) {
        LEFT_SCORE = lEFT_RATING_BAR;
    }

    public String getRIGHT_TOP_SCORE() {
        return RIGHT_TOP_SCORE;
    }

    /**
     * Here the getter and setter names match, both RIGHT_TOP_SCORE, even though the parameter is
     * named rIGHT_TOP_RATING_BAR.
     */
    public void setRIGHT_TOP_SCORE(String rIGHT_TOP_RATING_BAR) {
        RIGHT_TOP_SCORE = rIGHT_TOP_RATING_BAR;
    }

    public String getRIGHT_BOTTOM_SCORE() {
        return RIGHT_BOTTOM_SCORE;
    }

    /**
     * Same pattern for the bottom panel: the value is stored in RIGHT_BOTTOM_SCORE and read back
     * through getRIGHT_BOTTOM_SCORE.
     */
    public void setRIGHT_BOTTOM_SCORE(String rIGHT_BOTTOM_RATING_BAR) {
        RIGHT_BOTTOM_SCORE = rIGHT_BOTTOM_RATING_BAR;
    }

    /**
     * The LEFT_TWO_DESC accessors sit after the score accessors, apart from the LEFT_ONE_DESC
     * group, but follow the same store-and-return pattern.
     */
    public String getLEFT_TWO_DESC() {
        return LEFT_TWO_DESC;
    }

    public void setLEFT_TWO_DESC(String lEFT_TWO_DESC) {
        LEFT_TWO_DESC = lEFT_TWO_DESC;
    }

    public String getLEFT_TWO_DESC_SIZE() {
        return LEFT_TWO_DESC_SIZE;
    }

    public void setLEFT_TWO_DESC_SIZE(String lEFT_TWO_DESC_SIZE) {
        LEFT_TWO_DESC_SIZE = lEFT_TWO_DESC_SIZE;
    }

    public String getLEFT_TWO_DESC_COLOR() {
        return LEFT_TWO_DESC_COLOR;
    }

    /**
     * Like every setter in the class it accepts null or any text and overwrites the previous value
     * without a check.
     */
    public void setLEFT_TWO_DESC_COLOR(String lEFT_TWO_DESC_COLOR) {
        LEFT_TWO_DESC_COLOR = lEFT_TWO_DESC_COLOR;
    }

}
