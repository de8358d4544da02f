/*
 * Describes one entry in a filter bar: its text, optional id, icons, colors, and selected and
 * visible state, set by the second constructor from a string and a color array. Static members
 * hold Android resource ids for the string-array and drawable tables, plus mutable static fields
 * shared by every instance.
 */
package com.chinamobile.storealliance.model;

import com.chinamobile.storealliance.R;

import java.util.List;
import java.util.Map;

public  class FilterItem {
	
	/**
	 * Nothing in this class assigns these static lists, so they stay null until set from outside.
	 */
	public static List<Map<String, Object>> bgImage;
	public static List<Map<String, Object>> bgCityImage;

	/**
	 * These are generated resource ids, to be passed to resource lookups; they are not the arrays
	 * themselves.
	 */
	public static final int CATEMAIN = R.array.filter_top;
	public static final int TEAMCATEMAIN = R.array.team_filter_top;
	public static final int VOUCHER_CATEMAIN = R.array.voucher_cate_main;
	public static final int COUPON_SORT = R.array.coupon_sort;
	//区域筛选
	public static int[] ADMIN_AREA = {
		R.array.area_025,
		R.array.area_0510,
		R.array.area_0511, 
		R.array.area_0512,
		R.array.area_0513,
		R.array.area_0514,
		R.array.area_0515,
		R.array.area_0516,
		R.array.area_0517,
		R.array.area_0518,
		R.array.area_0519,
		R.array.area_0523,
		R.array.area_0527
	};
	
	//0表示代金券，1表示拼团
	private static int label;
	
	private static Map<String, Object> map;
	
	public boolean isMain;//标志是不是左上角第一个 
	public boolean isShow = true;//是否要显示出来
	public int bgColor;//背景选中色
	public int textSelected;//文字选中色
	public int textColor;//文字未选中色
	public int iconResouce;//未选中图片
	public int bgSelected;//被选中的图片
	public boolean isSelected;//是否被选中
	public String filter;//展示的内容
	private String id;

	public static final int SHOP_SORT = R.array.shop_sort;
	public static final int SHOP_SORT_2 = R.array.shop_sort_2;
	public static final int TEAM_SORT = R.array.team_sort;
	public static final int VOUCHER_SORT = R.array.voucher_sort;
	public static final int ELECTRONICCARD = R.array.electronic_card_filter;
	public static final int ELECTRONIC_SORT = R.array.electronic_sort;
	
	public static int filter_id;
	
	
	/**
	 * Seven entries, the same count as the seven SERVE_IMG drawables.
	 */
	public static final int[] CATESEC = {
		R.array.filter_10,
		R.array.filter_11,
		R.array.filter_12,
		R.array.filter_13,
		R.array.filter_14,
		R.array.filter_15,
		R.array.filter_16,
	};
	
	public static final int[] VOUCHER_CATESEC = {
		R.array.voucher_cate_250001, R.array.voucher_cate_250066, R.array.voucher_cate_250103, 
		R.array.voucher_cate_250119, R.array.voucher_cate_250171, R.array.voucher_cate_250183,
	};
	
	public static final int[] SERVE_IMG = {R.drawable.serve_food, R.drawable.serve_entertainment, R.drawable.serve_life, 
		R.drawable.serve_hotel, R.drawable.serve_tour, R.drawable.serve_education, R.drawable.serve_shop
	};
	
	public static final int[] TEAMCATESEC = {
		R.array.team_filter_1,R.array.team_filter_2,R.array.team_filter_3
		,R.array.team_filter_16,R.array.team_filter_21,R.array.team_filter_27
		,R.array.team_filter_37,R.array.team_filter_45,R.array.team_filter_168
		,R.array.team_filter_300,R.array.team_filter_400,R.array.team_filter_12
		,R.array.team_filter_13,R.array.team_filter_14,R.array.team_filter_15
		,R.array.team_filter_17,R.array.team_filter_18,R.array.team_filter_88
		,R.array.team_filter_132,R.array.team_filter_4226,R.array.team_filter_1000
		,R.array.team_filter_1002,R.array.team_filter_1003,R.array.team_filter_1001
	};
	
	public static int[] ITEMNORMAL ={
		R.drawable.alltype_normal,
		R.drawable.food_normal,
		R.drawable.recreation_normal,
		R.drawable.live_normal
	};
	
	/**
	 * ICONNORMAL and ICONCLICK each hold nine drawables in the same category order, so one index
	 * picks both the unselected and the selected icon; keep the two arrays in step when adding
	 * entries.
	 */
	public static int[] ICONNORMAL = {
		R.drawable.filter_all_normal, //所有
		R.drawable.filter_food_normal, //餐饮
		R.drawable.filter_recreation_normal, //休闲
		R.drawable.foot_home, //居家
		R.drawable.filter_shop_normal, //购物
		R.drawable.filter_lottery_normal, //抽奖
		R.drawable.filter_integration_normal, //积分
		R.drawable.filter_mall_normal, //影城
		R.drawable.filter_newsingle_normal //热单
	};
	
	public static int[] ICONCLICK = {
		R.drawable.filter_all_click, //所有
		R.drawable.filter_food_click, //餐饮
		R.drawable.filter_recreation_click, //休闲
		R.drawable.foot_home_pressed, //居家
		R.drawable.filter_shop_click, //购物
		R.drawable.filter_lottery_click, //抽奖
		R.drawable.filter_integration_click, //积分
		R.drawable.filter_mall_click, //影城
		R.drawable.filter_newsingle_click //热单
	};
	//分别是点击时元素的文字颜色
	public static int[] TITLECOLOR = {
		R.color.filter_title_click1,
		R.color.filter_title_click2,
		R.color.filter_title_click3,
		R.color.filter_title_click4,
	};

	/**
	 * Leaves every field at its default: isShow true, filter and id null, all ints 0.
	 */
	public FilterItem(){
		
	}
	
	/**
	 * @param isMain 是不是左上角第一个
	 * @param isSelected 是否被选中
	 * @param iconResource 未选中图片
	 * @param filter 展示的内容，"-"后面为id
	 * @param colors 依次为背景选中色、文字未选中色、被选中的图片、文字选中色
	 * @param isShow 是否要显示出来
	 */
	public FilterItem(boolean isMain, boolean isSelected, int iconResource, String filter, int[] colors, boolean isShow){
		super();
		this.isMain = isMain;
		this.isSelected = isSelected;
		// colors needs at least four entries, read as 0 background color, 1 unselected text, 2
		// selected image and 3 selected text; a shorter array throws
		// ArrayIndexOutOfBoundsException.
		this.textColor = colors[1];
		this.iconResouce = iconResource;
		this.textSelected = colors[3];
		this.bgSelected = colors[2];
		// A dash splits the text from its id: "Hot-7" gives filter "Hot" and id "7", and "A-B-C"
		// keeps only "A" and "B". "Hot-" splits to one element, so reading strs[1] throws. Without
		// a dash, id stays null.
		if(filter.contains("-")){
			String[] strs = filter.split("-");
			this.filter = strs[0];
			this.id = strs[1];
		}else{
			this.filter = filter;
		}
		this.bgColor = colors[0];
		this.isShow = isShow;
	}
	
	
	/**
	 * Returns the part after the first dash of the constructor's filter text, or null when there
	 * was no dash or the no-argument constructor was used.
	 */
	public String getFilterId(){
		return id;
	}

}
