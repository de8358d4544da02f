/*
 * Serializable region entry with its level, parent reference, code and name, plus the TheatreData
 * entries listed under it.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;
import java.util.List;

public class CityAreaData implements Serializable {

	private static final long serialVersionUID = 1L;
	public long id;
	public String regionLevel;// 等级
	public String parentRegion;// 父类的id
	public String regionCode;// 编号
	public String regionName;// 名字
	public List<TheatreData> theatreDatas;
}
