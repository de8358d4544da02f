/*
 * Keeps the shared filter selection for the region and category menus and builds the name and code
 * arrays those menus show, reading the trade table through DBAdapter and city areas through
 * CityDbAdapter. The single instance comes from getInstance, whose first call creates the static
 * lists and adapters, and the static positions set by callers then steer getTradeCode,
 * getTradeArray and getNewTradeCodeArray. Region data comes in pairs, a name array and a code
 * array built by separate calls, which getAreaFilters and getSecAreaFilters match index by index.
 * Index 0 of a region array holds the whole city or whole area, so real regions start at index 1.
 */
package com.chinamobile.storealliance.model;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.chinamobile.storealliance.utils.CityDbAdapter;
import com.chinamobile.storealliance.utils.DBAdapter;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public final class FilterSortInfo {

    public static final String TAG = "FilterSortInfo";

    /**
     * Shared by every caller and created on first construction; getTradeCode reads the filter text
     * of cityMainItem at regionPos and of citySecItem at the given second position, and
     * getTradeArray reads cityMainItem at its own index.
     */
    public static List<FilterItem> cityMainItem, citySecItem;
    /**
     * Starts at 4 and changes only through recordDistance; cleanIndex leaves it alone.
     */
    public static int spaceIndex = 4;//距离
    /**
     * These four positions start at 0 and cleanIndex puts them back to 0; regionPos also picks the
     * region in getTradeCode and getNewTradeCodeArray and the head label in getTradeArray, where 0
     * stands for the whole city.
     */
    public static int regionPos = 0;//商城位置信息
    public static int slaveRegPos = 0;//商城第二列位置信息
    public static int mainCatePos = 0;//分类位置信息
    public static int slaveCatePos = 0;//分类第二列位置信息


    private static FilterSortInfo instance = null;

    private static final String FILTER_SORT_LOG = "FILTER_SORT_LOG";

    /**
     * One static DBAdapter serves every query; getInfoFromDB and getRegionInfoArray open it before
     * each query and close it after.
     */
    private static DBAdapter adapter = null;

    private List<CityModel> areaFromCityArray;

    private CityDbAdapter cityDbAdapter = null;

    /**
     * Static members are built only while still null, so the DBAdapter keeps the Context of the
     * first construction; the city adapter is opened here once, before any region method reads
     * from it.
     */
    private FilterSortInfo(Context context) {
        if (cityMainItem == null) {
            cityMainItem = new ArrayList<FilterItem>();
        }

        if (citySecItem == null) {
            citySecItem = new ArrayList<FilterItem>();
        }

        if (adapter == null) {
            adapter = new DBAdapter(context);
        }
        if (cityDbAdapter == null) {
            cityDbAdapter = new CityDbAdapter(context);
            cityDbAdapter.open();
        }
    }

    /**
     * The context matters only on the first call; later calls return the same object. The methods
     * that read the adapters or the static lists depend on this call having been made first.
     */
    public static FilterSortInfo getInstance(Context context) {
        if (instance == null) {
            instance = new FilterSortInfo(context);
        }

        return instance;
    }

    public static void recordDistance(int index) {
        spaceIndex = index;
    }

    /**
     * 清空筛选器与排序器位置信息
     */
    public void cleanIndex() {
        mainCatePos = 0;
        slaveCatePos = 0;
        regionPos = 0;
        slaveRegPos = 0;
    }

    /**
     * 根据商圈以及分类名称获得相应的编码数组
     *
     * @param areaCodeMall 商城区域编码
     * @return 分类编码
     */
    public String[] getTradeCode(int secondPos, String areaCodeMall) {
        // Both positions 0 give just areaCodeMall; secondPos 0 gives every region_id of the
        // region; otherwise the cate_num values of that region and trade are returned, and an
        // empty query gives null. Example: regionPos 2 and secondPos 0 query region_id where
        // city_code is areaCodeMall and region is cityMainItem.get(2).filter.
        String[] finalArray = null;
        String region = null;
        String trade = null;
        try {
            region = cityMainItem.get(regionPos).filter;
            trade = citySecItem.get(secondPos).filter;
        } catch (IndexOutOfBoundsException e) {
            // A position past the end of either list falls back to the whole-city code instead of
            // failing.
            LogUtil.w(FILTER_SORT_LOG, "IndexOutOfBoundsException:", e);
            return new String[]{areaCodeMall};
        }

        if (regionPos == 0 && secondPos == 0)
            return new String[]{areaCodeMall};
        ArrayList<String> infoArray = null;
        // 商圈全部
        if (secondPos == 0)
            infoArray = getInfoFromDB(new String[]{"region_id"},
                    "city_code=? and region=?", new String[]{areaCodeMall,
                            region}, true);
        else
            infoArray = getInfoFromDB(new String[]{"cate_num"},
                    "city_code=? and region=? and trade_pos=?", new String[]{
                            areaCodeMall, region, trade}, true);

        if (infoArray != null && infoArray.size() != 0) {
            finalArray = infoArray.toArray(new String[0]);
        }
        return finalArray;
    }

    // 从商圈编码列表中取当前选中商圈的编码
    public String[] getNewTradeCodeArray(Context context, String areaCodeMall) {

        // Picks the code at regionPos from getNewRegionCodeArray and wraps it in a one-element
        // array, so regionPos 0 with areas found gives "-1". Any failure, such as regionPos past
        // the end, is logged and gives null.
        String[] tradeCodes = null;
        try {
            String[] regionCodes = getNewRegionCodeArray(context, areaCodeMall);
            String regionId = regionCodes[regionPos];
            tradeCodes = new String[]{regionId};
        } catch (Exception e) {
            LogUtil.w(TAG, "getNewTradeCodeArray()", e);
        }
        return tradeCodes;
    }

    /**
     * 根据商券编码获得商圈名称
     */
    public String[] getTradeArray(int mainIndex, String areaCodeMall) {
        // There is no fallback here, so a mainIndex past the end of cityMainItem throws. The
        // region comes from mainIndex, but the head label follows regionPos, and the trade names
        // start at index 1.
        String region = cityMainItem.get(mainIndex).filter;
        LogUtil.e(TAG, "region=" + region + ",areaCode=" + areaCodeMall);
        ArrayList<String> infoArray = getInfoFromDB(new String[]{"trade_pos"},
                "city_code=? and region=?", new String[]{areaCodeMall, region},
                true);

        if (regionPos == 0) {
            infoArray.add(0, "全城");
        } else {
            infoArray.add(0, "全部区域");
        }
        return infoArray.toArray(new String[0]);
    }

    /**
     * 根据商券编码获得商圈名称
     */
    public String[] getNewTradeNameArray(int mainIndex, String areaCodeMall) {
        // Both arguments are ignored, so the result is always the single whole-area label.
        String[] tradeNameArray = {"全部区域"};
        return tradeNameArray;
    }




    /**
     * 获取商圈名称列表
     */
    public String[] getRegionArray(String areaCode) {
        // 查询商圈数据
        ArrayList<String> infoArray = getInfoFromDB(new String[]{"region"},
                "city_code=?", new String[]{areaCode}, true);
        // 加上全城
        infoArray.add(0, "全城");
        return infoArray.toArray(new String[0]);
    }

    /**
     * 获取商圈 region_id列表
     */
    public String[] getCodeArray(String areaCode) {
        // 查询商圈数据
        ArrayList<String> infoArray = getInfoFromDB(new String[]{"region_id"},
                "city_code=?", new String[]{areaCode}, true);
        // 加上全城
        infoArray.add(0, null);
        // The null head lines up with 全城 from getRegionArray, so in getSecAreaFilters the
        // whole-city entry gets a null id.
        return infoArray.toArray(new String[0]);
    }

    /**
     * 获取商圈列表
     */
    public String[] getRegionNameArray(Context context, String areaCodeMall) {
        // Index 0 is overwritten with 全城 rather than prepended, so the first area row stands for
        // the whole city and the length equals the row count. A null or empty list, or any
        // exception, gives just {全城}; context is not used.
        String[] regionNameArray = null;
        try {
            areaFromCityArray = cityDbAdapter.getAreaFromCity(areaCodeMall, 0);
            if (areaFromCityArray != null) {
                int size = areaFromCityArray.size();
                if (size != 0) {
                    regionNameArray = new String[size];
                    for (int i = 0; i < size; i++) {
                        CityModel cityModel = areaFromCityArray.get(i);
                        String regionName = cityModel.getName();
                        regionNameArray[i] = regionName;
                    }
                    regionNameArray[0] = "全城";
                } else {
                    regionNameArray = new String[]{"全城"};
                }
            } else {
                regionNameArray = new String[]{"全城"};
            }
        } catch (Exception e) {
            LogUtil.w(TAG, "getRegionNameArray()", e);
            regionNameArray = new String[]{"全城"};
        }
        return regionNameArray;
    }

    /**
     * 获取商圈编码列表
     */
    public String[] getNewRegionCodeArray(Context context, String areaCodeMall) {

        // Runs the same query as getRegionNameArray, takes each row's region code and puts "-1" in
        // place of the first code. An empty list gives {"-1"}, but a null list or an exception
        // gives {null}, so callers must allow a null code at index 0.
        String[] regionArray = null;
        try {
            areaFromCityArray = cityDbAdapter.getAreaFromCity(areaCodeMall, 0);
            if (areaFromCityArray != null) {
                int size = areaFromCityArray.size();

                if (size != 0) {
                    regionArray = new String[size];
                    for (int i = 0; i < size; i++) {
                        CityModel cityModel = areaFromCityArray.get(i);
                        String regionId = cityModel.getRegionCode();
                        regionArray[i] = regionId;
                    }
                    // 全城的情况
                    regionArray[0] = "-1";
                } else {
                    regionArray = new String[]{"-1"};

                }
            } else {
                regionArray = new String[]{null};

            }

        } catch (Exception e) {
            LogUtil.w(TAG, "getNewRegionArray()", e);
            regionArray = new String[]{null};
        }

        return regionArray;
    }

    /**
     * 从数据库trade表中根据条件查询相应列的非空值
     */
    private static ArrayList<String> getInfoFromDB(String[] columns,
                                                   String where, String[] whereValue, boolean isTrade) {
        // Only column 0 of each row is read, so only the first requested column counts, and null
        // or empty values are skipped. With no rows the list is empty rather than null, so callers
        // can prepend a head entry at once.
        adapter.open();
        Cursor cursor = adapter.findInfo("trade", columns, where, whereValue,
                null, null, null, null, isTrade);
        ArrayList<String> infoArray = new ArrayList<String>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String info = cursor.getString(0);
                if (info != null && info.length() != 0)
                    infoArray.add(info);
            } while (cursor.moveToNext());
            cursor.close();
            adapter.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            adapter.close();
        }
        return infoArray;
    }

    public void fillItem(List<FilterItem> item, boolean isLeft, int pos,
                         String[] array, int[] icon) {

        // Clears the target list first, then adds one entry per array element and marks only the
        // entry at pos as selected; a pos out of range selects none, and every entry shares the
        // same icon array.
        item.clear();
        for (int i = 0; i < array.length; i++) {
            FilterItem item1 = new FilterItem(isLeft, i == pos, 0, array[i],
                    icon, true);
            item.add(item1);
        }
    }


    public List<FilterBean> getFiltersByArray(String[] array) {
        // Each entry splits on "@" into name and id, so "Food@12" gives name Food and id 12, and
        // any part after a second "@" is dropped. "Food@" throws, because split removes the
        // trailing empty part and leaves no index 1.
        List<FilterBean> filtersBeans = new ArrayList<FilterBean>();

        for (int i = 0; i < array.length; i++) {

            FilterBean bean = new FilterBean();
            String filterStr = array[i];
            if (filterStr.contains("@")) {
                String[] strs = filterStr.split("@");
                bean.setId(strs[1]);
                bean.setName(strs[0]);
            } else {
                bean.setName(filterStr);
            }

            filtersBeans.add(bean);
        }
        return filtersBeans;
    }

    /**
     * As below, with no head entry.
     */
    public List<FilterBean> getFiltersByArray(String[] arrayOne, int[] arrayTwo, Context context) {
        // A null headName still gives the first bean one child, whose name is null.
        return getFiltersByArray(arrayOne, arrayTwo, context, null);
    }

    public List<FilterBean> getFiltersByArray(String[] arrayOne, int[] arrayTwo, Context context, String headName) {
        // Entries split on "-" into name and id. When arrayTwo has items, bean 0 gets one child
        // named headName and bean i from 1 on gets the string-array resource arrayTwo[i - 1] as
        // children, so arrayTwo needs one id fewer than arrayOne. Example: {"All", "Food-3"} with
        // one resource id gives All a headName child and Food, id 3, the resource items.
        List<FilterBean> filtersBeans = new ArrayList<FilterBean>();
        try {
            for (int i = 0; i < arrayOne.length; i++) {
                FilterBean bean = new FilterBean();
                String filterStr = arrayOne[i];
                if (filterStr.contains("-")) {
                    String[] strs = filterStr.split("-");
                    bean.setId(strs[1]);
                    bean.setName(strs[0]);
                } else {
                    bean.setName(filterStr);
                }

                if (arrayTwo != null && arrayTwo.length > 0) {
                    List<FilterBean> childList = new ArrayList<FilterBean>();
                    if (i == 0) {
                        FilterBean childBean = new FilterBean();
                        childBean.setName(headName);
                        childList.add(childBean);
                    } else {
                        int array = arrayTwo[i - 1];
                        String[] agreeTipNum = context.getResources().getStringArray(array);
                        for (int j = 0; j < agreeTipNum.length; j++) {
                            FilterBean childBean = new FilterBean();
                            String childfilterStr = agreeTipNum[j];
                            if (childfilterStr.contains("-")) {
                                String[] childStrs = childfilterStr.split("-");
                                childBean.setName(childStrs[0]);
                                childBean.setId(childStrs[1]);
                            } else {
                                childBean.setName(childfilterStr);
                            }
                            childList.add(childBean);
                        }
                    }

                    bean.setChildList(childList);
                }
                filtersBeans.add(bean);
            }
        } catch (Exception e) {
            // Any failure, such as a short arrayTwo or a missing resource, ends the loop, and the
            // beans built so far are returned.
            LogUtil.e(TAG, "FilterSortInfo", e);
        }
        return filtersBeans;
    }

    public List<FilterBean> getAreaFilters(Context context) {
        // Uses the mall area code saved in preferences, or 320100 if none is saved, and returns an
        // empty list when the lengths differ. A failed area lookup gives names {全城} and codes
        // {null}, so the result is one bean named 全城 with a null id.
        List<FilterBean> filtersBeans = new ArrayList<FilterBean>();
        String areacodeMall = PreferenceUtil.getValue(context, "store_alliance",
                "areacodeMall", "320100");
        String[] arrayOne = instance.getRegionNameArray(context, areacodeMall);
        String[] arrayTwo = instance.getNewRegionCodeArray(context,
                areacodeMall);
        if (arrayOne != null && arrayOne.length != 0 && arrayTwo != null && arrayTwo.length == arrayOne.length) {
            for (int i = 0; i < arrayOne.length; i++) {
                FilterBean bean = new FilterBean();
                bean.setId(arrayTwo[i]);
                bean.setName(arrayOne[i]);
                filtersBeans.add(bean);
            }
        }
        return filtersBeans;
    }


    public String[] getRegionSecNameArray(int secondPos, String regionId, String areaCodeMall) {
        // Position 0 gives only 全城; any other position lists the trade_pos values of regionId with
        // 全部区域 first, so the names line up with getRegionSecCodeArray.
        String[] regionFinalArray = null;
        ArrayList<String> infoArray = null;
        try {
            // 商圈全部
            if (secondPos == 0) {
                infoArray = new ArrayList<String>();
                infoArray.add(0, "全城");
            } else {
                infoArray = getInfoFromDB(new String[]{"trade_pos"},
                        "city_code=? and region=?", new String[]{areaCodeMall,
                                regionId}, true);
                infoArray.add(0, "全部区域");
            }
            regionFinalArray = infoArray.toArray(new String[0]);
        } catch (Exception e) {
            infoArray.add(0, "全部区域");
            regionFinalArray = infoArray.toArray(new String[0]);
        }
        return regionFinalArray;
    }

    public String[] getRegionSecCodeArray(int result, String regionId, String areaCodeMall) {
        // Returns the cate_num values of regionId behind a null head, queried with isTrade false,
        // or just {null} at position 0.
        String[] regionFinalArray = null;
        ArrayList<String> infoArray = null;
        try {
            // 商圈全部
            if (result == 0) {
                infoArray = new ArrayList<String>();
                infoArray.add(0, null);
            } else {
                infoArray = getInfoFromDB(new String[]{"cate_num"},
                        "city_code=? and region=?", new String[]{areaCodeMall,
                                regionId}, false);
                infoArray.add(0, null);
            }
            regionFinalArray = infoArray.toArray(new String[0]);
        } catch (Exception e) {
            infoArray.add(0, null);
            regionFinalArray = infoArray.toArray(new String[0]);
        }
        return regionFinalArray;
    }

    public List<FilterBean> getSecAreaFilters(Context context) {
        // Uses the area code saved in preferences, or 025 if none is saved. Each top bean pairs
        // getRegionArray with getCodeArray by index, and its children pair the name and code
        // arrays for its position, cut to the shorter one: 3 names and 2 codes give 2 children.
        // Bean 0 gets the single child 全城 with a null id, and on an exception the beans built so
        // far are returned.
        List<FilterBean> secFilters = new ArrayList<FilterBean>();
        try {
            String areaCode = PreferenceUtil.getValue(context, "store_alliance",
                    "areacode", "025");
            LogUtil.e(TAG, areaCode);
            String[] regionId = getRegionArray(areaCode);
            String[] codes = getCodeArray(areaCode);

            if (regionId != null && regionId.length != 0) {
                for (int i = 0; i < regionId.length; i++) {
                    FilterBean item = new FilterBean();
                    item.setName(regionId[i]);
                    item.setId(codes[i]);
                    //全部区域与全城
                    String[] tradeNameArray = instance.getRegionSecNameArray(i, regionId[i], areaCode);
                    String[] tradeCodeArray = instance.getRegionSecCodeArray(i, regionId[i], areaCode);
                    int size = tradeNameArray.length;
                    if (tradeNameArray.length > tradeCodeArray.length) {
                        size = tradeCodeArray.length;
                    }

                    List<FilterBean> childList = new ArrayList<FilterBean>();
                    for (int j = 0; j < size; j++) {
                        FilterBean childItem = new FilterBean();
                        childItem.setId(tradeCodeArray[j]);
                        childItem.setName(tradeNameArray[j]);
                        childList.add(childItem);
                    }
                    item.setChildList(childList);
                    secFilters.add(item);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getSecAreaFilters:", e);
        }
        return secFilters;
    }

    public List<FilterBean> getRegionInfoArray(Context context) {
        // Reads the area tree for the area code saved in preferences, or 025 if none is saved. A
        // lookup that fails still gives one 全城 entry holding one 全城 child.
        String areaCode = PreferenceUtil.getValue(context, "store_alliance",
                "areacode", "025");
        adapter.open();
        List<FilterBean> areas;
        try {
            areas = adapter.getAreaFromFilter(areaCode);
            adapter.close();
        } catch (Exception e) {
            Log.e(TAG, TAG, e);
            areas = new ArrayList<FilterBean>();
            FilterBean f = new FilterBean();
            f.setName("全城");
            List<FilterBean> child = new ArrayList<FilterBean>();
            FilterBean fi = new FilterBean();
            fi.setName("全城");
            child.add(fi);
            f.setChildList(child);
            areas.add(0, f);

        }
        return areas;
    }


}
