package com.chinamobile.storealliance;

import android.view.View;

/**
 * 筛选条件类
 * 
 */
public class FilterActivity extends BaseActivity implements View.OnClickListener {

	/** 分类筛选 */
	public static final String SHOP_FILTER = "SHOP_FILTER";
	/** 排序Id */
	public static final String SORT_ID = "SORT_ID";
	/** 商圈ID */
	public static final String REGION_ID = "REGION_ID";
	/** 距离ID */
	public static final String DISTANCE_ID = "DISTANCE_ID";
	/** 特惠ID */
	public static final String DISCOUNT_ID = "DISCOUNT_ID";
	/** 店铺等级ID */
	public static final String GRADE_ID = "GRADE_ID";
	/** 评论排序 */
	public static final String COMMENT_ORDER = "COMMENT_ORDER";
	/** 关键字查询 */
	public static final String SEARCH = "SEARCH";

}
