package com.chinamobile.storealliance.model;

/**
 * 城市更新数据：服务器下发的一条城市表更新语句及其城市名
 */
public class CityUpdataModel {

	private String cityName;
	private String sqlStr;

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getSqlStr() {
		return sqlStr;
	}

	public void setSqlStr(String sqlStr) {
		this.sqlStr = sqlStr;
	}
}
