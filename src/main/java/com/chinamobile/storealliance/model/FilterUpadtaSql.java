/*
 * Holds one SQL statement as text, set and read through sqlStr.
 */
package com.chinamobile.storealliance.model;

/**
 * 品类、区域筛选数据的一条更新语句
 */
public class FilterUpadtaSql {

	private String sqlStr;

	public String getSqlStr() {
		return sqlStr;
	}

	public void setSqlStr(String sqlStr) {
		this.sqlStr = sqlStr;
	}
}
