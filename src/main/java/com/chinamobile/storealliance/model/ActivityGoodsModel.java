/*
 * Plain holder for one activity goods entry made of forty-four String properties, each with a
 * getter and a setter that store and return the value as given. Besides the four top-level values
 * NAME, ID, IS_KILL and VIEW_TYPE, the fields come in four groups: LEFT, RIGHT_TOP,
 * RIGHT_BOTTOM_LEFT and RIGHT_BOTTOM_RIGHT. Every group carries the same ten suffixes: TITLE,
 * TITLE_COLOR, TITLE_SIZE, DESC, DESC_COLOR, DESC_SIZE, IMG, ID, EVENT_ID and SORT_NAME. The only
 * logic is in the constructor, which sets VIEW_TYPE to "2", so a caller who never calls
 * setVIEW_TYPE still reads "2" while every other getter returns null until set. Apart from the
 * constructor's use of setVIEW_TYPE, no method calls another, so setters may run in any order.
 */
package com.chinamobile.storealliance.model;

/**
 * Unlike Address in this package, it does not implement Serializable, so writing an instance with
 * ObjectOutputStream fails with NotSerializableException. It also overrides neither equals nor
 * hashCode, so two instances holding identical values compare unequal.
 */
public class ActivityGoodsModel {

	/**
	 * Top-level values that belong to no group; ID here is a separate field from group IDs such as
	 * LEFT_ID, and setting one never changes another.
	 */
	private String NAME;
	private String ID;
	/**
	 * Only the text is kept, so any test of IS_KILL must compare Strings; nothing in this class
	 * gives any value a meaning.
	 */
	private String IS_KILL;
	/**
	 * Starts as "2" because of the constructor, not null like the other fields.
	 */
	private String VIEW_TYPE;
	/**
	 * LEFT group, the first of four groups sharing the same ten suffixes; the groups are
	 * independent, e.g. setting LEFT_TITLE leaves RIGHT_TOP_TITLE unchanged.
	 */
	private String LEFT_TITLE;
	/**
	 * Color and size values are kept as Strings, not numbers; code that uses them must parse them
	 * and cope with null or malformed text, since nothing here converts or checks them.
	 */
	private String LEFT_TITLE_COLOR;
	private String LEFT_TITLE_SIZE;
	private String LEFT_DESC;
	private String LEFT_DESC_COLOR;
	private String LEFT_DESC_SIZE;
	private String LEFT_IMG;
	private String LEFT_ID;
	private String LEFT_EVENT_ID;
	private String LEFT_SORT_NAME;
	/**
	 * RIGHT_TOP group, with the same ten suffixes in the same order as LEFT.
	 */
	private String RIGHT_TOP_TITLE;
	private String RIGHT_TOP_TITLE_COLOR;
	private String RIGHT_TOP_TITLE_SIZE;
	private String RIGHT_TOP_DESC;
	private String RIGHT_TOP_DESC_COLOR;
	private String RIGHT_TOP_DESC_SIZE;
	private String RIGHT_TOP_IMG;
	private String RIGHT_TOP_ID;
	private String RIGHT_TOP_EVENT_ID;
	private String RIGHT_TOP_SORT_NAME;
	/**
	 * RIGHT_BOTTOM_LEFT group; here SORT_NAME is declared before EVENT_ID, the reverse of the
	 * first two groups, which changes nothing about the accessors.
	 */
	private String RIGHT_BOTTOM_LEFT_TITLE;
	private String RIGHT_BOTTOM_LEFT_TITLE_COLOR;
	private String RIGHT_BOTTOM_LEFT_TITLE_SIZE;
	private String RIGHT_BOTTOM_LEFT_DESC;
	private String RIGHT_BOTTOM_LEFT_DESC_COLOR;
	private String RIGHT_BOTTOM_LEFT_DESC_SIZE;
	private String RIGHT_BOTTOM_LEFT_IMG;
	private String RIGHT_BOTTOM_LEFT_ID;
	private String RIGHT_BOTTOM_LEFT_SORT_NAME;
	private String RIGHT_BOTTOM_LEFT_EVENT_ID;
	/**
	 * RIGHT_BOTTOM_RIGHT group, declared in the same order as RIGHT_BOTTOM_LEFT.
	 */
	private String RIGHT_BOTTOM_RIGHT_TITLE;
	private String RIGHT_BOTTOM_RIGHT_TITLE_COLOR;
	private String RIGHT_BOTTOM_RIGHT_TITLE_SIZE;
	private String RIGHT_BOTTOM_RIGHT_DESC;
	private String RIGHT_BOTTOM_RIGHT_DESC_COLOR;
	private String RIGHT_BOTTOM_RIGHT_DESC_SIZE;
	private String RIGHT_BOTTOM_RIGHT_IMG;
	private String RIGHT_BOTTOM_RIGHT_ID;
	private String RIGHT_BOTTOM_RIGHT_SORT_NAME;
	private String RIGHT_BOTTOM_RIGHT_EVENT_ID;

	/**
	 * This is the only constructor and takes no arguments, so every instance is built through it
	 * and starts with VIEW_TYPE "2".
	 */
	public ActivityGoodsModel() {
		super();
		// Uses the setter rather than a field initializer. "2" is only a starting value: a later
		// setVIEW_TYPE call, even with null, replaces it.
		setVIEW_TYPE("2");
	}

	/**
	 * Getters return the stored reference with no default substitution, so for every field except
	 * VIEW_TYPE an unset value reads as null.
	 */
	public String getNAME() {
		return NAME;
	}

	/**
	 * Setter parameters spell the field name with its first letter lower-cased, e.g. nAME for
	 * NAME. Because the names differ, the bare name on the left refers to the field. A parameter
	 * renamed to match the field exactly would turn this into a self-assignment that leaves the
	 * field unchanged.
	 */
	public void setNAME(String nAME) {
		NAME = nAME;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getIS_KILL() {
		return IS_KILL;
	}

	public void setIS_KILL(String iS_KILL) {
		IS_KILL = iS_KILL;
	}

	public String getVIEW_TYPE() {
		return VIEW_TYPE;
	}

	/**
	 * Accepts any String, including null or an empty one; there is no check against "2" or any
	 * other set of values.
	 */
	public void setVIEW_TYPE(String vIEW_TYPE) {
		VIEW_TYPE = vIEW_TYPE;
	}

	public String getLEFT_TITLE() {
		return LEFT_TITLE;
	}

	public void setLEFT_TITLE(String lEFT_TITLE) {
		LEFT_TITLE = lEFT_TITLE;
	}

	public String getLEFT_TITLE_COLOR() {
		return LEFT_TITLE_COLOR;
	}

	public void setLEFT_TITLE_COLOR(String lEFT_TITLE_COLOR) {
		LEFT_TITLE_COLOR = lEFT_TITLE_COLOR;
	}

	public String getLEFT_TITLE_SIZE() {
		return LEFT_TITLE_SIZE;
	}

	public void setLEFT_TITLE_SIZE(String lEFT_TITLE_SIZE) {
		LEFT_TITLE_SIZE = lEFT_TITLE_SIZE;
	}

	public String getLEFT_DESC() {
		return LEFT_DESC;
	}

	public void setLEFT_DESC(String lEFT_DESC) {
		LEFT_DESC = lEFT_DESC;
	}

	public String getLEFT_DESC_COLOR() {
		return LEFT_DESC_COLOR;
	}

	public void setLEFT_DESC_COLOR(String lEFT_DESC_COLOR) {
		LEFT_DESC_COLOR = lEFT_DESC_COLOR;
	}

	public String getLEFT_DESC_SIZE() {
		return LEFT_DESC_SIZE;
	}

	public void setLEFT_DESC_SIZE(String lEFT_DESC_SIZE) {
		LEFT_DESC_SIZE = lEFT_DESC_SIZE;
	}

	public String getLEFT_IMG() {
		return LEFT_IMG;
	}

	public void setLEFT_IMG(String lEFT_IMG) {
		LEFT_IMG = lEFT_IMG;
	}

	/**
	 * LEFT_ID and LEFT_EVENT_ID are two separate values; nothing here ties them to each other or
	 * to the top-level ID.
	 */
	public String getLEFT_ID() {
		return LEFT_ID;
	}

	public void setLEFT_ID(String lEFT_ID) {
		LEFT_ID = lEFT_ID;
	}

	public String getLEFT_EVENT_ID() {
		return LEFT_EVENT_ID;
	}

	public void setLEFT_EVENT_ID(String lEFT_EVENT_ID) {
		LEFT_EVENT_ID = lEFT_EVENT_ID;
	}

	public String getLEFT_SORT_NAME() {
		return LEFT_SORT_NAME;
	}

	public void setLEFT_SORT_NAME(String lEFT_SORT_NAME) {
		LEFT_SORT_NAME = lEFT_SORT_NAME;
	}

	public String getRIGHT_TOP_TITLE() {
		return RIGHT_TOP_TITLE;
	}

	public void setRIGHT_TOP_TITLE(String rIGHT_TOP_TITLE) {
		RIGHT_TOP_TITLE = rIGHT_TOP_TITLE;
	}

	public String getRIGHT_TOP_TITLE_COLOR() {
		return RIGHT_TOP_TITLE_COLOR;
	}

	public void setRIGHT_TOP_TITLE_COLOR(String rIGHT_TOP_TITLE_COLOR) {
		RIGHT_TOP_TITLE_COLOR = rIGHT_TOP_TITLE_COLOR;
	}

	public String getRIGHT_TOP_TITLE_SIZE() {
		return RIGHT_TOP_TITLE_SIZE;
	}

	public void setRIGHT_TOP_TITLE_SIZE(String rIGHT_TOP_TITLE_SIZE) {
		RIGHT_TOP_TITLE_SIZE = rIGHT_TOP_TITLE_SIZE;
	}

	public String getRIGHT_TOP_DESC() {
		return RIGHT_TOP_DESC;
	}

	public void setRIGHT_TOP_DESC(String rIGHT_TOP_DESC) {
		RIGHT_TOP_DESC = rIGHT_TOP_DESC;
	}

	public String getRIGHT_TOP_DESC_COLOR() {
		return RIGHT_TOP_DESC_COLOR;
	}

	public void setRIGHT_TOP_DESC_COLOR(String rIGHT_TOP_DESC_COLOR) {
		RIGHT_TOP_DESC_COLOR = rIGHT_TOP_DESC_COLOR;
	}

	public String getRIGHT_TOP_DESC_SIZE() {
		return RIGHT_TOP_DESC_SIZE;
	}

	public void setRIGHT_TOP_DESC_SIZE(String rIGHT_TOP_DESC_SIZE) {
		RIGHT_TOP_DESC_SIZE = rIGHT_TOP_DESC_SIZE;
	}

	public String getRIGHT_TOP_IMG() {
		return RIGHT_TOP_IMG;
	}

	public void setRIGHT_TOP_IMG(String rIGHT_TOP_IMG) {
		RIGHT_TOP_IMG = rIGHT_TOP_IMG;
	}

	public String getRIGHT_TOP_ID() {
		return RIGHT_TOP_ID;
	}

	public void setRIGHT_TOP_ID(String rIGHT_TOP_ID) {
		RIGHT_TOP_ID = rIGHT_TOP_ID;
	}

	public String getRIGHT_TOP_EVENT_ID() {
		return RIGHT_TOP_EVENT_ID;
	}

	public void setRIGHT_TOP_EVENT_ID(String rIGHT_TOP_EVENT_ID) {
		RIGHT_TOP_EVENT_ID = rIGHT_TOP_EVENT_ID;
	}

	public String getRIGHT_TOP_SORT_NAME() {
		return RIGHT_TOP_SORT_NAME;
	}

	public void setRIGHT_TOP_SORT_NAME(String rIGHT_TOP_SORT_NAME) {
		RIGHT_TOP_SORT_NAME = rIGHT_TOP_SORT_NAME;
	}

	public String getRIGHT_BOTTOM_LEFT_TITLE() {
		return RIGHT_BOTTOM_LEFT_TITLE;
	}

	public void setRIGHT_BOTTOM_LEFT_TITLE(String rIGHT_BOTTOM_LEFT_TITLE) {
		RIGHT_BOTTOM_LEFT_TITLE = rIGHT_BOTTOM_LEFT_TITLE;
	}

	public String getRIGHT_BOTTOM_LEFT_TITLE_COLOR() {
		return RIGHT_BOTTOM_LEFT_TITLE_COLOR;
	}

	public void setRIGHT_BOTTOM_LEFT_TITLE_COLOR(
			String rIGHT_BOTTOM_LEFT_TITLE_COLOR) {
		RIGHT_BOTTOM_LEFT_TITLE_COLOR = rIGHT_BOTTOM_LEFT_TITLE_COLOR;
	}

	public String getRIGHT_BOTTOM_LEFT_TITLE_SIZE() {
		return RIGHT_BOTTOM_LEFT_TITLE_SIZE;
	}

	public void setRIGHT_BOTTOM_LEFT_TITLE_SIZE(String rIGHT_BOTTOM_LEFT_TITLE_SIZE) {
		RIGHT_BOTTOM_LEFT_TITLE_SIZE = rIGHT_BOTTOM_LEFT_TITLE_SIZE;
	}

	public String getRIGHT_BOTTOM_LEFT_DESC() {
		return RIGHT_BOTTOM_LEFT_DESC;
	}

	public void setRIGHT_BOTTOM_LEFT_DESC(String rIGHT_BOTTOM_LEFT_DESC) {
		RIGHT_BOTTOM_LEFT_DESC = rIGHT_BOTTOM_LEFT_DESC;
	}

	public String getRIGHT_BOTTOM_LEFT_DESC_COLOR() {
		return RIGHT_BOTTOM_LEFT_DESC_COLOR;
	}

	public void setRIGHT_BOTTOM_LEFT_DESC_COLOR(String rIGHT_BOTTOM_LEFT_DESC_COLOR) {
		RIGHT_BOTTOM_LEFT_DESC_COLOR = rIGHT_BOTTOM_LEFT_DESC_COLOR;
	}

	public String getRIGHT_BOTTOM_LEFT_DESC_SIZE() {
		return RIGHT_BOTTOM_LEFT_DESC_SIZE;
	}

	public void setRIGHT_BOTTOM_LEFT_DESC_SIZE(String rIGHT_BOTTOM_LEFT_DESC_SIZE) {
		RIGHT_BOTTOM_LEFT_DESC_SIZE = rIGHT_BOTTOM_LEFT_DESC_SIZE;
	}

	public String getRIGHT_BOTTOM_LEFT_IMG() {
		return RIGHT_BOTTOM_LEFT_IMG;
	}

	public void setRIGHT_BOTTOM_LEFT_IMG(String rIGHT_BOTTOM_LEFT_IMG) {
		RIGHT_BOTTOM_LEFT_IMG = rIGHT_BOTTOM_LEFT_IMG;
	}

	public String getRIGHT_BOTTOM_LEFT_ID() {
		return RIGHT_BOTTOM_LEFT_ID;
	}

	public void setRIGHT_BOTTOM_LEFT_ID(String rIGHT_BOTTOM_LEFT_ID) {
		RIGHT_BOTTOM_LEFT_ID = rIGHT_BOTTOM_LEFT_ID;
	}

	public String getRIGHT_BOTTOM_LEFT_SORT_NAME() {
		return RIGHT_BOTTOM_LEFT_SORT_NAME;
	}

	public void setRIGHT_BOTTOM_LEFT_SORT_NAME(String rIGHT_BOTTOM_LEFT_SORT_NAME) {
		RIGHT_BOTTOM_LEFT_SORT_NAME = rIGHT_BOTTOM_LEFT_SORT_NAME;
	}

	public String getRIGHT_BOTTOM_LEFT_EVENT_ID() {
		return RIGHT_BOTTOM_LEFT_EVENT_ID;
	}

	public void setRIGHT_BOTTOM_LEFT_EVENT_ID(String rIGHT_BOTTOM_LEFT_EVENT_ID) {
		RIGHT_BOTTOM_LEFT_EVENT_ID = rIGHT_BOTTOM_LEFT_EVENT_ID;
	}

	public String getRIGHT_BOTTOM_RIGHT_TITLE() {
		return RIGHT_BOTTOM_RIGHT_TITLE;
	}

	public void setRIGHT_BOTTOM_RIGHT_TITLE(String rIGHT_BOTTOM_RIGHT_TITLE) {
		RIGHT_BOTTOM_RIGHT_TITLE = rIGHT_BOTTOM_RIGHT_TITLE;
	}

	public String getRIGHT_BOTTOM_RIGHT_TITLE_COLOR() {
		return RIGHT_BOTTOM_RIGHT_TITLE_COLOR;
	}

	public void setRIGHT_BOTTOM_RIGHT_TITLE_COLOR(
			String rIGHT_BOTTOM_RIGHT_TITLE_COLOR) {
		RIGHT_BOTTOM_RIGHT_TITLE_COLOR = rIGHT_BOTTOM_RIGHT_TITLE_COLOR;
	}

	public String getRIGHT_BOTTOM_RIGHT_TITLE_SIZE() {
		return RIGHT_BOTTOM_RIGHT_TITLE_SIZE;
	}

	public void setRIGHT_BOTTOM_RIGHT_TITLE_SIZE(String rIGHT_BOTTOM_RIGHT_TITLE_SIZE) {
		RIGHT_BOTTOM_RIGHT_TITLE_SIZE = rIGHT_BOTTOM_RIGHT_TITLE_SIZE;
	}

	public String getRIGHT_BOTTOM_RIGHT_DESC() {
		return RIGHT_BOTTOM_RIGHT_DESC;
	}

	public void setRIGHT_BOTTOM_RIGHT_DESC(String rIGHT_BOTTOM_RIGHT_DESC) {
		RIGHT_BOTTOM_RIGHT_DESC = rIGHT_BOTTOM_RIGHT_DESC;
	}

	public String getRIGHT_BOTTOM_RIGHT_DESC_COLOR() {
		return RIGHT_BOTTOM_RIGHT_DESC_COLOR;
	}

	public void setRIGHT_BOTTOM_RIGHT_DESC_COLOR(
			String rIGHT_BOTTOM_RIGHT_DESC_COLOR) {
		RIGHT_BOTTOM_RIGHT_DESC_COLOR = rIGHT_BOTTOM_RIGHT_DESC_COLOR;
	}

	public String getRIGHT_BOTTOM_RIGHT_DESC_SIZE() {
		return RIGHT_BOTTOM_RIGHT_DESC_SIZE;
	}

	public void setRIGHT_BOTTOM_RIGHT_DESC_SIZE(String rIGHT_BOTTOM_RIGHT_DESC_SIZE) {
		RIGHT_BOTTOM_RIGHT_DESC_SIZE = rIGHT_BOTTOM_RIGHT_DESC_SIZE;
	}

	public String getRIGHT_BOTTOM_RIGHT_IMG() {
		return RIGHT_BOTTOM_RIGHT_IMG;
	}

	public void setRIGHT_BOTTOM_RIGHT_IMG(String rIGHT_BOTTOM_RIGHT_IMG) {
		RIGHT_BOTTOM_RIGHT_IMG = rIGHT_BOTTOM_RIGHT_IMG;
	}

	public String getRIGHT_BOTTOM_RIGHT_ID() {
		return RIGHT_BOTTOM_RIGHT_ID;
	}

	public void setRIGHT_BOTTOM_RIGHT_ID(String rIGHT_BOTTOM_RIGHT_ID) {
		RIGHT_BOTTOM_RIGHT_ID = rIGHT_BOTTOM_RIGHT_ID;
	}

	public String getRIGHT_BOTTOM_RIGHT_SORT_NAME() {
		return RIGHT_BOTTOM_RIGHT_SORT_NAME;
	}

	public void setRIGHT_BOTTOM_RIGHT_SORT_NAME(
			String rIGHT_BOTTOM_RIGHT_SORT_NAME) {
		RIGHT_BOTTOM_RIGHT_SORT_NAME = rIGHT_BOTTOM_RIGHT_SORT_NAME;
	}

	public String getRIGHT_BOTTOM_RIGHT_EVENT_ID() {
		return RIGHT_BOTTOM_RIGHT_EVENT_ID;
	}

	public void setRIGHT_BOTTOM_RIGHT_EVENT_ID(String rIGHT_BOTTOM_RIGHT_EVENT_ID) {
		RIGHT_BOTTOM_RIGHT_EVENT_ID = rIGHT_BOTTOM_RIGHT_EVENT_ID;
	}

}
