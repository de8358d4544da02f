/*
 * Holds a package-visible table of sort option rows, each a label followed by a second string.
 */
package com.chinamobile.storealliance.model;

public class FilterArray{
	
	String[][] voucherSort = {
		{"推荐排序","-1"}, {"销量从低到高",""}, {"销量从高到低",""}, 
		{"时间从低到高",""}, {"时间从高到低",""}, {"价格从低到高", "价格从高到低"}
	};
}
