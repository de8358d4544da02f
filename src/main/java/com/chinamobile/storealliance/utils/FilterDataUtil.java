/*
 * Supplies filter lists, regions by prefix and parent categories, read from a city database
 * through one static CityDbAdapter held by a lazily created singleton. The adapter is built with
 * the context of the first getInstance call, and later contexts are ignored.
 */
package com.chinamobile.storealliance.utils;

import android.content.Context;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.FilterBean;

import java.util.ArrayList;
import java.util.List;

public class FilterDataUtil {

	private static final String TAG = "FilterDataUtil";

	private List<FilterBean> filterCateList = null;

	private List<FilterBean> filterRegionList;

	private static CityDbAdapter dbAdapter;

	private static FilterDataUtil filterData = null;

	private FilterDataUtil(Context context) {
		super();
		if (dbAdapter == null) {
			dbAdapter = new CityDbAdapter(context);
		}
	}

	public static FilterDataUtil getInstance(Context context) {
		if (filterData == null) {
			filterData = new FilterDataUtil(context);
		}
		return filterData;
	}

	/**
	 * Whether the query succeeds or throws, the returned list starts with an entry of id "-1", so
	 * it is never empty; the context argument is not used.
	 */
	public List<FilterBean> getRegionInfoArray(Context context, String prefix) {
		FilterBean cityModel = new FilterBean();
		try {
			filterRegionList = dbAdapter.getAreaFromFilter(prefix);

			cityModel.setName("全城");
			cityModel.setId("-1");
			filterRegionList.add(0, cityModel);
		} catch (Exception e) {
			LogUtil.e(TAG, "FilterDataUtil", e);
			filterRegionList = new ArrayList<FilterBean>();
			cityModel.setName("全城");
			cityModel.setId("-1");
			filterRegionList.add(0, cityModel);
		}
		return filterRegionList;
	}

	public List<FilterBean> getCateInfoArray(Context context) {
		try {
			// On an exception the previous list, or null before any success, is returned.
			filterCateList = dbAdapter.getCateParentFromFilter();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return filterCateList;
	}

	private void addVoucherToFilter(Context context, List<FilterBean> filterBeans) {
		FilterBean fb = new FilterBean();
		fb.setName("电子卡券");
		fb.setId("-1100");

		String[] mallCategory = context.getResources().getStringArray(R.array.voucher_cate_main);
		List<FilterBean> childList = new ArrayList<FilterBean>();
		for (int i = 0; i < mallCategory.length; i++) {
			// Each entry is read as name-dash-id: " Food - 12 " gives name "Food" and id "12";
			// entries without a dash are skipped and parts after the second are ignored.
			String[] filter = mallCategory[i].split("-");

			if (filter != null && filter.length >= 2) {
				FilterBean fb_sub = new FilterBean();
				fb_sub.setName(filter[0].trim());
				fb_sub.setId(filter[1].trim());
				childList.add(fb_sub);
			}
		}

		fb.setChildList(childList);
		// Inserting at index 1 leaves the first entry in front and needs a list with at least one
		// element, otherwise add throws IndexOutOfBoundsException.
		filterBeans.add(1, fb);
	}

}
