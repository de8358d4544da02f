package com.chinamobile.storealliance.model;

/**
 * 城市信息：城市库 CityChangeInfo 表中的一行，或城市选择历史中的一项
 */
public class CityModel {

	private String regionCode;// 区域编码
	private String name;// 城市名
	private String parentRegionCode;// 上级区域编码
	private String areaCode;// 电话区号
	private String sortLetters;// 排序首字母
	private String firstLetters;// 拼音首字母
	private String smallStr;// 全拼
	private String bigStr;
	private String hotStr;// 是否热门城市，1为热门

	public String getRegionCode() {
		return regionCode;
	}

	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentRegionCode() {
		return parentRegionCode;
	}

	public void setParentRegionCode(String parentRegionCode) {
		this.parentRegionCode = parentRegionCode;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getFirstLetters() {
		return firstLetters;
	}

	public void setFirstLetters(String firstLetters) {
		this.firstLetters = firstLetters;
	}

	public String getSmallStr() {
		return smallStr;
	}

	public void setSmallStr(String smallStr) {
		this.smallStr = smallStr;
	}

	public String getBigStr() {
		return bigStr;
	}

	public void setHotStr(String hotStr) {
		this.hotStr = hotStr;
	}
}
