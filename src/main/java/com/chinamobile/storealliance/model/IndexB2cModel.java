/*
 * Holds, as a plain serializable bean, the strings for one block made of a name, a view type, a
 * "more" button and four cells named top left, top right, bottom left and bottom right. Each cell
 * carries the same kinds of fields: a title and a description, each with its own color and size,
 * plus an id, an event id, images and three prices. Only the top-right cell adds a hot flag and a
 * hot image. Every field is a String that starts as null and is reached only through its getter
 * and setter, which store and return the value as given, with no checks, trimming or conversion.
 * Nothing ties one field to another, so callers must fill every field they need.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;

/**
 * Implements Serializable with no custom writeObject or readObject, so default Java serialization
 * writes every non-static, non-transient field, which means all the String fields below.
 */
public class IndexB2cModel implements Serializable
{
 
	/**
	 * Serialized data stays readable only while this value is unchanged; changing it makes earlier
	 * streams fail with InvalidClassException. Keeping it while adding a field leaves that field
	 * null in old data, and fields missing from the class are skipped.
	 */
	private static final long serialVersionUID = 2741844579413432697L;
	
	/**
	 * Fields use upper-case names, and so do their accessors. Because the first two letters of a
	 * name like getNAME after "get" are both upper case, JavaBeans introspection keeps the
	 * property name as NAME rather than lower-casing it, so mapping tools see these exact
	 * upper-case names.
	 */
	private String NAME;               
	private String VIEW_TYPE;             
	/**
	 * Kept as a String, not a boolean; the class gives its content no meaning, so any text, empty
	 * or null, is stored and returned unchanged.
	 */
	private String MORE_FLAG;          
	private String MORE_BTN_EVENT_ID;     
	private String MORE_BTN_ID;        
	/**
	 * The top-left group starts here, and the other three cells repeat the pattern: a title with
	 * its color and size, a description with its color and size, then ids and images. Colors and
	 * sizes are never parsed here.
	 */
	private String TOP_LEFT_TITLE;             
	private String TOP_LEFT_TITLE_COLOR;       
	private String TOP_LEFT_TITLE_SIZE;        
	/**
	 * The setters for the description fields take parameters named without ONE, for example
	 * tOP_LEFT_DESC; only the method names define the bean property, so tools still see
	 * TOP_LEFT_ONE_DESC.
	 */
	private String TOP_LEFT_ONE_DESC;             
	private String TOP_LEFT_ONE_DESC_COLOR;       
	private String TOP_LEFT_ONE_DESC_SIZE;        
	private String TOP_LEFT_ID;                
	private String TOP_LEFT_EVENT_ID;          
	private String TOP_LEFT_WHOLE_IMG;         
	private String TOP_LEFT_IMG;               
	private String TOP_RIGHT_TITLE;            
	private String TOP_RIGHT_TITLE_COLOR;      
	private String TOP_RIGHT_TITLE_SIZE;       
	private String TOP_RIGHT_ONE_DESC;            
	private String TOP_RIGHT_ONE_DESC_COLOR;      
	private String TOP_RIGHT_ONE_DESC_SIZE;       
	/**
	 * Only the top-right cell has these hot flag and hot image fields, so code that treats the
	 * four cells alike must handle this one apart.
	 */
	private String TOP_RIGHT_HOT_FLAG;         
	private String TOP_RIGHT_HOT_IMG;          
	private String TOP_RIGHT_IMG;              
	private String TOP_RIGHT_ID;               
	private String TOP_RIGHT_EVENT_ID;         
	private String TOP_RIGHT_WHOLE_IMG;        
	/**
	 * From this cell on, declaration order differs slightly: the image comes before the id, and in
	 * the bottom-right cell the whole image comes before the event id. Default serialization sorts
	 * fields by name, so reordering these declarations does not change the stream.
	 */
	private String BOTTOM_LEFT_TITLE;          
	private String BOTTOM_LEFT_TITLE_COLOR;    
	private String BOTTOM_LEFT_TITLE_SIZE;     
	private String BOTTOM_LEFT_ONE_DESC;          
	private String BOTTOM_LEFT_ONE_DESC_COLOR;    
	private String BOTTOM_LEFT_ONE_DESC_SIZE;     
	private String BOTTOM_LEFT_IMG;            
	private String BOTTOM_LEFT_ID;             
	private String BOTTOM_LEFT_EVENT_ID;       
	private String BOTTOM_LEFT_WHOLE_IMG;      
	private String BOTTOM_RIGHT_TITLE;         
	private String BOTTOM_RIGHT_TITLE_COLOR;   
	private String BOTTOM_RIGHT_TITLE_SIZE;    
	private String BOTTOM_RIGHT_ONE_DESC;         
	private String BOTTOM_RIGHT_ONE_DESC_COLOR;   
	private String BOTTOM_RIGHT_ONE_DESC_SIZE;    
	private String BOTTOM_RIGHT_IMG;           
	private String BOTTOM_RIGHT_ID;            
	private String BOTTOM_RIGHT_WHOLE_IMG;     
	private String BOTTOM_RIGHT_EVENT_ID;      
	/**
	 * Three prices per cell are kept as Strings, so no number format, currency or rounding is
	 * enforced here. A caller comparing a market price with a current price must parse them and
	 * deal with null or non-numeric text itself.
	 */
	private String TOP_LEFT_CUSTOM_PRICE;
	private String TOP_LEFT_MARKET_PRICE;
	private String TOP_LEFT_NOW_PRICE;
	private String TOP_RIGHT_CUSTOM_PRICE;
	private String TOP_RIGHT_MARKET_PRICE;
	private String TOP_RIGHT_NOW_PRICE;
	private String BOTTOM_LEFT_CUSTOM_PRICE;
	private String BOTTOM_LEFT_MARKET_PRICE;
	private String BOTTOM_LEFT_NOW_PRICE;
	private String BOTTOM_RIGHT_CUSTOM_PRICE;
	private String BOTTOM_RIGHT_MARKET_PRICE;
	private String BOTTOM_RIGHT_NOW_PRICE;
	
	/**
	 * Each getter returns the stored reference directly. Since String is immutable, a caller
	 * cannot change this bean through the returned value.
	 */
	public String getNAME() {
		return NAME;
	}
	/**
	 * Setters assign without a this. prefix. That works because each parameter starts with a
	 * lower-case letter and so differs from the upper-case field. Renaming a parameter to match
	 * its field exactly would turn the line into a self-assignment that leaves the field
	 * unchanged.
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
	/**
	 * Each pair reads or writes only its own field, so setting the button event id does not touch
	 * MORE_BTN_ID or MORE_FLAG.
	 */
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
	/**
	 * The top-left accessors start here. Setting a title leaves its color and size as they were,
	 * for example null if they were never set.
	 */
	public String getTOP_LEFT_TITLE() {
		return TOP_LEFT_TITLE;
	}
	public void setTOP_LEFT_TITLE(String tOP_LEFT_TITLE) {
		TOP_LEFT_TITLE = tOP_LEFT_TITLE;
	}
	public String getTOP_LEFT_TITLE_COLOR() {
		return TOP_LEFT_TITLE_COLOR;
	}
	public void setTOP_LEFT_TITLE_COLOR(String tOP_LEFT_TITLE_COLOR) {
		TOP_LEFT_TITLE_COLOR = tOP_LEFT_TITLE_COLOR;
	}
	public String getTOP_LEFT_TITLE_SIZE() {
		return TOP_LEFT_TITLE_SIZE;
	}
	public void setTOP_LEFT_TITLE_SIZE(String tOP_LEFT_TITLE_SIZE) {
		TOP_LEFT_TITLE_SIZE = tOP_LEFT_TITLE_SIZE;
	}
	public String getTOP_LEFT_ONE_DESC() {
		return TOP_LEFT_ONE_DESC;
	}
	public void setTOP_LEFT_ONE_DESC(String tOP_LEFT_DESC) {
		TOP_LEFT_ONE_DESC = tOP_LEFT_DESC;
	}
	public String getTOP_LEFT_ONE_DESC_COLOR() {
		return TOP_LEFT_ONE_DESC_COLOR;
	}
	public void setTOP_LEFT_ONE_DESC_COLOR(String tOP_LEFT_DESC_COLOR) {
		TOP_LEFT_ONE_DESC_COLOR = tOP_LEFT_DESC_COLOR;
	}
	public String getTOP_LEFT_ONE_DESC_SIZE() {
		return TOP_LEFT_ONE_DESC_SIZE;
	}
	public void setTOP_LEFT_ONE_DESC_SIZE(String tOP_LEFT_DESC_SIZE) {
		TOP_LEFT_ONE_DESC_SIZE = tOP_LEFT_DESC_SIZE;
	}
	public String getTOP_LEFT_ID() {
		return TOP_LEFT_ID;
	}
	public void setTOP_LEFT_ID(String tOP_LEFT_ID) {
		TOP_LEFT_ID = tOP_LEFT_ID;
	}
	public String getTOP_LEFT_EVENT_ID() {
		return TOP_LEFT_EVENT_ID;
	}
	public void setTOP_LEFT_EVENT_ID(String tOP_LEFT_EVENT_ID) {
		TOP_LEFT_EVENT_ID = tOP_LEFT_EVENT_ID;
	}
	/**
	 * The whole-image and image fields are independent strings, so setting one never fills in the
	 * other.
	 */
	public String getTOP_LEFT_WHOLE_IMG() {
		return TOP_LEFT_WHOLE_IMG;
	}
	public void setTOP_LEFT_WHOLE_IMG(String tOP_LEFT_WHOLE_IMG) {
		TOP_LEFT_WHOLE_IMG = tOP_LEFT_WHOLE_IMG;
	}
	public String getTOP_LEFT_IMG() {
		return TOP_LEFT_IMG;
	}
	public void setTOP_LEFT_IMG(String tOP_LEFT_IMG) {
		TOP_LEFT_IMG = tOP_LEFT_IMG;
	}
	/**
	 * The top-right accessors mirror the top-left ones field for field, apart from the hot flag
	 * and hot image pairs further down.
	 */
	public String getTOP_RIGHT_TITLE() {
		return TOP_RIGHT_TITLE;
	}
	public void setTOP_RIGHT_TITLE(String tOP_RIGHT_TITLE) {
		TOP_RIGHT_TITLE = tOP_RIGHT_TITLE;
	}
	public String getTOP_RIGHT_TITLE_COLOR() {
		return TOP_RIGHT_TITLE_COLOR;
	}
	public void setTOP_RIGHT_TITLE_COLOR(String tOP_RIGHT_TITLE_COLOR) {
		TOP_RIGHT_TITLE_COLOR = tOP_RIGHT_TITLE_COLOR;
	}
	public String getTOP_RIGHT_TITLE_SIZE() {
		return TOP_RIGHT_TITLE_SIZE;
	}
	public void setTOP_RIGHT_TITLE_SIZE(String tOP_RIGHT_TITLE_SIZE) {
		TOP_RIGHT_TITLE_SIZE = tOP_RIGHT_TITLE_SIZE;
	}
	public String getTOP_RIGHT_ONE_DESC() {
		return TOP_RIGHT_ONE_DESC;
	}
	public void setTOP_RIGHT_ONE_DESC(String tOP_RIGHT_DESC) {
		TOP_RIGHT_ONE_DESC = tOP_RIGHT_DESC;
	}
	public String getTOP_RIGHT_ONE_DESC_COLOR() {
		return TOP_RIGHT_ONE_DESC_COLOR;
	}
	public void setTOP_RIGHT_ONE_DESC_COLOR(String tOP_RIGHT_DESC_COLOR) {
		TOP_RIGHT_ONE_DESC_COLOR = tOP_RIGHT_DESC_COLOR;
	}
	public String getTOP_RIGHT_ONE_DESC_SIZE() {
		return TOP_RIGHT_ONE_DESC_SIZE;
	}
	public void setTOP_RIGHT_ONE_DESC_SIZE(String tOP_RIGHT_DESC_SIZE) {
		TOP_RIGHT_ONE_DESC_SIZE = tOP_RIGHT_DESC_SIZE;
	}
	/**
	 * The bean property name here is TOP_RIGHT_HOT_FLAG, taken unchanged from the method name by
	 * the same upper-case rule as NAME.
	 */
	public String getTOP_RIGHT_HOT_FLAG() {
		return TOP_RIGHT_HOT_FLAG;
	}
	public void setTOP_RIGHT_HOT_FLAG(String tOP_RIGHT_HOT_FLAG) {
		TOP_RIGHT_HOT_FLAG = tOP_RIGHT_HOT_FLAG;
	}
	public String getTOP_RIGHT_HOT_IMG() {
		return TOP_RIGHT_HOT_IMG;
	}
	public void setTOP_RIGHT_HOT_IMG(String tOP_RIGHT_HOT_IMG) {
		TOP_RIGHT_HOT_IMG = tOP_RIGHT_HOT_IMG;
	}
	public String getTOP_RIGHT_IMG() {
		return TOP_RIGHT_IMG;
	}
	public void setTOP_RIGHT_IMG(String tOP_RIGHT_IMG) {
		TOP_RIGHT_IMG = tOP_RIGHT_IMG;
	}
	public String getTOP_RIGHT_ID() {
		return TOP_RIGHT_ID;
	}
	public void setTOP_RIGHT_ID(String tOP_RIGHT_ID) {
		TOP_RIGHT_ID = tOP_RIGHT_ID;
	}
	public String getTOP_RIGHT_EVENT_ID() {
		return TOP_RIGHT_EVENT_ID;
	}
	public void setTOP_RIGHT_EVENT_ID(String tOP_RIGHT_EVENT_ID) {
		TOP_RIGHT_EVENT_ID = tOP_RIGHT_EVENT_ID;
	}
	public String getTOP_RIGHT_WHOLE_IMG() {
		return TOP_RIGHT_WHOLE_IMG;
	}
	public void setTOP_RIGHT_WHOLE_IMG(String tOP_RIGHT_WHOLE_IMG) {
		TOP_RIGHT_WHOLE_IMG = tOP_RIGHT_WHOLE_IMG;
	}
	/**
	 * The bottom-left accessors follow the same store-and-return pattern; passing null clears a
	 * field back to its initial state.
	 */
	public String getBOTTOM_LEFT_TITLE() {
		return BOTTOM_LEFT_TITLE;
	}
	public void setBOTTOM_LEFT_TITLE(String bOTTOM_LEFT_TITLE) {
		BOTTOM_LEFT_TITLE = bOTTOM_LEFT_TITLE;
	}
	public String getBOTTOM_LEFT_TITLE_COLOR() {
		return BOTTOM_LEFT_TITLE_COLOR;
	}
	public void setBOTTOM_LEFT_TITLE_COLOR(String bOTTOM_LEFT_TITLE_COLOR) {
		BOTTOM_LEFT_TITLE_COLOR = bOTTOM_LEFT_TITLE_COLOR;
	}
	public String getBOTTOM_LEFT_TITLE_SIZE() {
		return BOTTOM_LEFT_TITLE_SIZE;
	}
	public void setBOTTOM_LEFT_TITLE_SIZE(String bOTTOM_LEFT_TITLE_SIZE) {
		BOTTOM_LEFT_TITLE_SIZE = bOTTOM_LEFT_TITLE_SIZE;
	}
	public String getBOTTOM_LEFT_ONE_DESC() {
		return BOTTOM_LEFT_ONE_DESC;
	}
	public void setBOTTOM_LEFT_ONE_DESC(String bOTTOM_LEFT_DESC) {
		BOTTOM_LEFT_ONE_DESC = bOTTOM_LEFT_DESC;
	}
	public String getBOTTOM_LEFT_ONE_DESC_COLOR() {
		return BOTTOM_LEFT_ONE_DESC_COLOR;
	}
	public void setBOTTOM_LEFT_ONE_DESC_COLOR(String bOTTOM_LEFT_DESC_COLOR) {
		BOTTOM_LEFT_ONE_DESC_COLOR = bOTTOM_LEFT_DESC_COLOR;
	}
	public String getBOTTOM_LEFT_ONE_DESC_SIZE() {
		return BOTTOM_LEFT_ONE_DESC_SIZE;
	}
	public void setBOTTOM_LEFT_ONE_DESC_SIZE(String bOTTOM_LEFT_DESC_SIZE) {
		BOTTOM_LEFT_ONE_DESC_SIZE = bOTTOM_LEFT_DESC_SIZE;
	}
	public String getBOTTOM_LEFT_IMG() {
		return BOTTOM_LEFT_IMG;
	}
	public void setBOTTOM_LEFT_IMG(String bOTTOM_LEFT_IMG) {
		BOTTOM_LEFT_IMG = bOTTOM_LEFT_IMG;
	}
	public String getBOTTOM_LEFT_ID() {
		return BOTTOM_LEFT_ID;
	}
	public void setBOTTOM_LEFT_ID(String bOTTOM_LEFT_ID) {
		BOTTOM_LEFT_ID = bOTTOM_LEFT_ID;
	}
	public String getBOTTOM_LEFT_EVENT_ID() {
		return BOTTOM_LEFT_EVENT_ID;
	}
	public void setBOTTOM_LEFT_EVENT_ID(String bOTTOM_LEFT_EVENT_ID) {
		BOTTOM_LEFT_EVENT_ID = bOTTOM_LEFT_EVENT_ID;
	}
	public String getBOTTOM_LEFT_WHOLE_IMG() {
		return BOTTOM_LEFT_WHOLE_IMG;
	}
	public void setBOTTOM_LEFT_WHOLE_IMG(String bOTTOM_LEFT_WHOLE_IMG) {
		BOTTOM_LEFT_WHOLE_IMG = bOTTOM_LEFT_WHOLE_IMG;
	}
	/**
	 * The bottom-right accessors start here. As in every group, an empty string is stored as given
	 * and is not turned into null.
	 */
	public String getBOTTOM_RIGHT_TITLE() {
		return BOTTOM_RIGHT_TITLE;
	}
	public void setBOTTOM_RIGHT_TITLE(String bOTTOM_RIGHT_TITLE) {
		BOTTOM_RIGHT_TITLE = bOTTOM_RIGHT_TITLE;
	}
	public String getBOTTOM_RIGHT_TITLE_COLOR() {
		return BOTTOM_RIGHT_TITLE_COLOR;
	}
	public void setBOTTOM_RIGHT_TITLE_COLOR(String bOTTOM_RIGHT_TITLE_COLOR) {
		BOTTOM_RIGHT_TITLE_COLOR = bOTTOM_RIGHT_TITLE_COLOR;
	}
	public String getBOTTOM_RIGHT_TITLE_SIZE() {
		return BOTTOM_RIGHT_TITLE_SIZE;
	}
	public void setBOTTOM_RIGHT_TITLE_SIZE(String bOTTOM_RIGHT_TITLE_SIZE) {
		BOTTOM_RIGHT_TITLE_SIZE = bOTTOM_RIGHT_TITLE_SIZE;
	}
	public String getBOTTOM_RIGHT_ONE_DESC() {
		return BOTTOM_RIGHT_ONE_DESC;
	}
	public void setBOTTOM_RIGHT_ONE_DESC(String bOTTOM_RIGHT_DESC) {
		BOTTOM_RIGHT_ONE_DESC = bOTTOM_RIGHT_DESC;
	}
	public String getBOTTOM_RIGHT_ONE_DESC_COLOR() {
		return BOTTOM_RIGHT_ONE_DESC_COLOR;
	}
	public void setBOTTOM_RIGHT_ONE_DESC_COLOR(String bOTTOM_RIGHT_DESC_COLOR) {
		BOTTOM_RIGHT_ONE_DESC_COLOR = bOTTOM_RIGHT_DESC_COLOR;
	}
	public String getBOTTOM_RIGHT_ONE_DESC_SIZE() {
		return BOTTOM_RIGHT_ONE_DESC_SIZE;
	}
	public void setBOTTOM_RIGHT_ONE_DESC_SIZE(String bOTTOM_RIGHT_DESC_SIZE) {
		BOTTOM_RIGHT_ONE_DESC_SIZE = bOTTOM_RIGHT_DESC_SIZE;
	}
	public String getBOTTOM_RIGHT_IMG() {
		return BOTTOM_RIGHT_IMG;
	}
	public void setBOTTOM_RIGHT_IMG(String bOTTOM_RIGHT_IMG) {
		BOTTOM_RIGHT_IMG = bOTTOM_RIGHT_IMG;
	}
	public String getBOTTOM_RIGHT_ID() {
		return BOTTOM_RIGHT_ID;
	}
	public void setBOTTOM_RIGHT_ID(String bOTTOM_RIGHT_ID) {
		BOTTOM_RIGHT_ID = bOTTOM_RIGHT_ID;
	}
	public String getBOTTOM_RIGHT_WHOLE_IMG() {
		return BOTTOM_RIGHT_WHOLE_IMG;
	}
	public void setBOTTOM_RIGHT_WHOLE_IMG(String bOTTOM_RIGHT_WHOLE_IMG) {
		BOTTOM_RIGHT_WHOLE_IMG = bOTTOM_RIGHT_WHOLE_IMG;
	}
	/**
	 * The event id accessors come after the whole-image pair here, matching the field order. The
	 * order of methods has no effect on behavior or serialization.
	 */
	public String getBOTTOM_RIGHT_EVENT_ID() {
		return BOTTOM_RIGHT_EVENT_ID;
	}
	public void setBOTTOM_RIGHT_EVENT_ID(String bOTTOM_RIGHT_EVENT_ID) {
		BOTTOM_RIGHT_EVENT_ID = bOTTOM_RIGHT_EVENT_ID;
	}
	/**
	 * Price accessors for all four cells store and return the string as given, so "0", an empty
	 * string and null stay distinct values.
	 */
	public String getTOP_LEFT_CUSTOM_PRICE()
	{
		return TOP_LEFT_CUSTOM_PRICE;
	}
	public void setTOP_LEFT_CUSTOM_PRICE(String tOP_LEFT_CUSTOM_PRICE)
	{
		TOP_LEFT_CUSTOM_PRICE = tOP_LEFT_CUSTOM_PRICE;
	}
	public String getTOP_LEFT_MARKET_PRICE()
	{
		return TOP_LEFT_MARKET_PRICE;
	}
	public void setTOP_LEFT_MARKET_PRICE(String tOP_LEFT_MARKET_PRICE)
	{
		TOP_LEFT_MARKET_PRICE = tOP_LEFT_MARKET_PRICE;
	}
	public String getTOP_LEFT_NOW_PRICE()
	{
		return TOP_LEFT_NOW_PRICE;
	}
	public void setTOP_LEFT_NOW_PRICE(String tOP_LEFT_NOW_PRICE)
	{
		TOP_LEFT_NOW_PRICE = tOP_LEFT_NOW_PRICE;
	}
	public String getTOP_RIGHT_CUSTOM_PRICE()
	{
		return TOP_RIGHT_CUSTOM_PRICE;
	}
	public void setTOP_RIGHT_CUSTOM_PRICE(String tOP_RIGHT_CUSTOM_PRICE)
	{
		TOP_RIGHT_CUSTOM_PRICE = tOP_RIGHT_CUSTOM_PRICE;
	}
	public String getTOP_RIGHT_MARKET_PRICE()
	{
		return TOP_RIGHT_MARKET_PRICE;
	}
	public void setTOP_RIGHT_MARKET_PRICE(String tOP_RIGHT_MARKET_PRICE)
	{
		TOP_RIGHT_MARKET_PRICE = tOP_RIGHT_MARKET_PRICE;
	}
	public String getTOP_RIGHT_NOW_PRICE()
	{
		return TOP_RIGHT_NOW_PRICE;
	}
	public void setTOP_RIGHT_NOW_PRICE(String tOP_RIGHT_NOW_PRICE)
	{
		TOP_RIGHT_NOW_PRICE = tOP_RIGHT_NOW_PRICE;
	}
	/**
	 * The bottom-left prices behave like the top ones; no setter checks that a current price stays
	 * at or below a market price.
	 */
	public String getBOTTOM_LEFT_CUSTOM_PRICE()
	{
		return BOTTOM_LEFT_CUSTOM_PRICE;
	}
	public void setBOTTOM_LEFT_CUSTOM_PRICE(String bOTTOM_LEFT_CUSTOM_PRICE)
	{
		BOTTOM_LEFT_CUSTOM_PRICE = bOTTOM_LEFT_CUSTOM_PRICE;
	}
	public String getBOTTOM_LEFT_MARKET_PRICE()
	{
		return BOTTOM_LEFT_MARKET_PRICE;
	}
	public void setBOTTOM_LEFT_MARKET_PRICE(String bOTTOM_LEFT_MARKET_PRICE)
	{
		BOTTOM_LEFT_MARKET_PRICE = bOTTOM_LEFT_MARKET_PRICE;
	}
	public String getBOTTOM_LEFT_NOW_PRICE()
	{
		return BOTTOM_LEFT_NOW_PRICE;
	}
	public void setBOTTOM_LEFT_NOW_PRICE(String bOTTOM_LEFT_NOW_PRICE)
	{
		BOTTOM_LEFT_NOW_PRICE = bOTTOM_LEFT_NOW_PRICE;
	}
	public String getBOTTOM_RIGHT_CUSTOM_PRICE()
	{
		return BOTTOM_RIGHT_CUSTOM_PRICE;
	}
	public void setBOTTOM_RIGHT_CUSTOM_PRICE(String bOTTOM_RIGHT_CUSTOM_PRICE)
	{
		BOTTOM_RIGHT_CUSTOM_PRICE = bOTTOM_RIGHT_CUSTOM_PRICE;
	}
	public String getBOTTOM_RIGHT_MARKET_PRICE()
	{
		return BOTTOM_RIGHT_MARKET_PRICE;
	}
	public void setBOTTOM_RIGHT_MARKET_PRICE(String bOTTOM_RIGHT_MARKET_PRICE)
	{
		BOTTOM_RIGHT_MARKET_PRICE = bOTTOM_RIGHT_MARKET_PRICE;
	}
	public String getBOTTOM_RIGHT_NOW_PRICE()
	{
		return BOTTOM_RIGHT_NOW_PRICE;
	}
	/**
	 * Last setter. No equals, hashCode or toString is defined, so two beans with the same field
	 * values are still unequal under equals, and printing one shows the default Object form.
	 */
	public void setBOTTOM_RIGHT_NOW_PRICE(String bOTTOM_RIGHT_NOW_PRICE)
	{
		BOTTOM_RIGHT_NOW_PRICE = bOTTOM_RIGHT_NOW_PRICE;
	}
	
 
		 
		
}
