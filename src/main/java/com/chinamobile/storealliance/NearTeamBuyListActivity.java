/*
 * Shows a paged list of nearby group-buy deals and lets the user narrow it by distance, category
 * and sort order through three drop-down popups. Each filter choice updates a field (distance,
 * cateCode, sortOrder), then reSearch clears the adapter and doSearch posts a JSON request for
 * page 1. onSuccess appends the parsed deals, and onScroll requests the next page once the last
 * row is visible. When the first page comes back empty, queryRecommendList fetches a recommended
 * list instead. The location fix is read from BaiduLocationService's static fields. The chosen
 * category rows go back to the caller with result code 100.
 */
package com.chinamobile.storealliance;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.chinamobile.storealliance.adapter.FilterItemAdapter2;
import com.chinamobile.storealliance.adapter.RetryCallback;
import com.chinamobile.storealliance.adapter.TeamBuyListNewAdapter;
import com.chinamobile.storealliance.location.BaiduLocationBackListener;
import com.chinamobile.storealliance.location.BaiduLocationService;
import com.chinamobile.storealliance.model.FilterItem;
import com.chinamobile.storealliance.model.TeamBuyNew;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.ModelUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 附近团购列表 */
public class NearTeamBuyListActivity extends BaseActivity implements OnItemClickListener,
        HttpTaskListener, OnScrollListener, RetryCallback, BaiduLocationBackListener,
        OnTouchListener {
	private static final String LOG_TAG = "NearTeamBuyListActivity";
    /**
     * Request ids passed to each HttpTask and echoed back to onSuccess/onException to tell
     * responses apart. TASK_TUAN is the paged deal list and TASK_TUAN_RECOMMEND is the fallback
     * list.
     */
    private static final int TASK_GETSHOPLIST = 0;
    private static final int TASK_GET_CATEGORY = 1;
    private static final int TASK_TUAN = 101;
    private static final int TASK_TUAN_RECOMMEND = 102;
    /**
     * Built once in initPopupWindow. Showing one popup greys out the other two filter buttons, and
     * its dismiss listener restores them.
     */
    private PopupWindow categoryFilter;
    private PopupWindow sortFilter;
    private PopupWindow spaceFilter;
    /**
     * Left-hand list of top-level categories; a row click rebuilds cateSecList's items.
     */
    private ListView cateMainList;
    private FilterItemAdapter2 cateMainAdapter;
    private List<FilterItem> cateMainItem;
    // 分类的编码
    private String cateCode;
    private ListView cateSecList;
    private FilterItemAdapter2 cateSecAdapter;
    private List<FilterItem> cateSecItem;
    private ListView sortList;
    private List<FilterItem> sortItem;
    private FilterItemAdapter2 sortAdapter;
    /**
     * Shared client taken from BaiduLocationService's static field; restarted on relocate or when
     * a search has no fix, and stopped in onDestroy.
     */
    private LocationClient mClient;
    private BaiduLocationService bdLocationService;
    private Dialog dialog;
    /**
     * Re-read from BaiduLocationService.bdLocation before each request and parse; a coordinate
     * equal to Double.MIN_VALUE is treated as no fix.
     */
    private BDLocation bdLocation;
    private TextView myLocation;
    /**
     * Holds at most one pending request of each kind; starting a new one cancels the previous task
     * of the same kind.
     */
    private HttpTask tuanTask, recommendTask;
    /**
     * 1-based page sent as PAGE_NO. Every filter change resets it to 1 and onScroll increments it.
     */
    private int pageNo = 1;
    /**
     * Names of SORT_LEVEL 1 entries from a category response. When non-empty, clickMainCate keeps
     * only second-level entries containing one of these names.
     */
    private ArrayList<String> category = new ArrayList<String>();
    /**
     * String copies of the last fix used by doSearch, forwarded to the map screen; null until a
     * search ran with a valid fix.
     */
    private String latitude;
    private String longitude;
    private int cateMainIndex;
    /**
     * SORT_CODE sent to the server. clickSortItem maps row 0 to 1 and row n to n+3, so the initial
     * 8 corresponds to sortIndex 5.
     */
    private int sortOrder = 8;
    /**
     * Code of the last applied sort, so picking the same row again does not trigger a new search.
     */
    private int sortLastIndex = 8;
    /**
     * Row pre-selected in the sort popup and used for the initial sort button label.
     */
    private int sortIndex = 5;
    /**
     * Server distance code written by the range buttons ("0", "1", "2", "3" or "5"); doSearch
     * sends "5" while it is still empty.
     */
    private String distance = "";
    private TeamBuyListNewAdapter mAdapter;
    private View emptyInfoView, back_trans;
    private ListView mTuanList;
    private String regionId;
    private String sortCategory;// 排序分类
    private String positionLongitude, positionLatitude, positionAddress;
    /**
     * Last committed main/sub category rows. They are returned to the caller, sent to the map
     * screen, and used to restore the sub highlight in clickMainCate.
     */
    private int firstListPosition = 0;
    private int secondListPosition = 0;
    /**
     * Main row clicked but not yet confirmed by a sub-row pick; -1 until the first main click.
     */
    private int tempPosition = -1;
    /** 0:GPS定位  1：用户选择的地址 */
    private int showPostionType = 0;

    /**
     * Wires views and listeners, builds the popups, shows the cached address, restarts location,
     * and then selects the last distance range, which starts the first search. initPopupWindow
     * must run before setSpaceRange because setSpaceRange reads spaceFilter and cateMainAdapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.near_teambuy_list);
        
        // The bottom channel bar is hidden unless Util.isInJs reports true.
        if (!Util.isInJs(NearTeamBuyListActivity.this)) {
            findViewById(R.id.foot_channel_layout).setVisibility(View.GONE);
        }
        
        back_trans = findViewById(R.id.back_trans);
        back_trans.setOnClickListener(this);
        myLocation = (TextView) findViewById(R.id.mylocation);
        mTuanList = (ListView) findViewById(R.id.near_shop_list);
        emptyInfoView = findViewById(R.id.layoutEmptyInfo);
        findViewById(R.id.btn_return).setOnClickListener(this);
        findViewById(R.id.btn_map).setOnClickListener(this);
        findViewById(R.id.relocate).setOnClickListener(this);
        findViewById(R.id.btn_space).setOnClickListener(this);
        findViewById(R.id.btn_category).setOnClickListener(this);
        findViewById(R.id.btn_sort).setOnClickListener(this);
        // The activity is passed as RetryCallback, so the adapter's retry row calls onRetry.
        mAdapter = new TeamBuyListNewAdapter(this, mTuanList, R.layout.teambuy_list_itemnew, this);
        mAdapter.setEmptyString(R.string.empty_search);
        mTuanList.setAdapter(mAdapter);
        mTuanList.setOnItemClickListener(this);
        String fromTitle = getIntent().getStringExtra("FROM_TITLE");
        if(!TextUtils.isEmpty(fromTitle)){
            ((TextView)findViewById(R.id.map_title)).setText(fromTitle);
        }
        initPopupWindow();
        // Reusing the static client and last fix lets the address show at once, before a fresh fix
        // arrives.
        mClient = BaiduLocationService.mLocClient;
        bdLocation = BaiduLocationService.bdLocation;
        if (showPostionType==0 && bdLocation != null && !TextUtils.isEmpty(bdLocation.getAddrStr())) {
            myLocation.setText(bdLocation.getAddrStr());
        } 
        // The fresh fix is delivered to baiduLocationBack through this listener.
        bdLocationService = new BaiduLocationService(this, this);
		bdLocationService.reStartBDLocationService(mClient);
		// Index 4 is the "全城" row. distance is still "" here, and doSearch maps that to "5", the
		// same code range_all writes. setSpaceRange(true, …) runs the first reSearch and, since
		// the index is the last one, also restores the full main category list.
		spaceIndex = range.length - 1;
		setSpaceRange(true, spaceIndex);
    }

    /**
     * Id 51 builds the prompt for enabling location services; any other id is handed to the base
     * class.
     */
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case 51:
                dialog = new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.dlg_open_gps_title)
                        .setMessage(R.string.dlg_open_gps_msg)
                        .setPositiveButton(R.string.confirm,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                		// Opens the location-source settings screen first;
                                		// startActivityForResult throws when nothing handles the
                                		// intent, so it falls back to general settings, and if
                                		// that fails too it shows a toast.
                                		try {
                                			Intent intent = new Intent(
                                					"android.settings.LOCATION_SOURCE_SETTINGS");
                                			intent.addCategory("android.intent.category.DEFAULT");
                                			startActivityForResult(intent, 0);
                                		} catch (Exception e) {
                                			LogUtil.w(LOG_TAG, e.toString());
                                			try {
                                				Intent mIntent = new Intent(
                                						android.provider.Settings.ACTION_SETTINGS);
                                				startActivityForResult(mIntent, 10);
                                			} catch (Exception e2) {
                                				LogUtil.w(LOG_TAG, e2
                                						.toString());
                                				Toast
                                						.makeText(
                                								NearTeamBuyListActivity.this,
                                								"开启失败，请进行手动设置",
                                								Toast.LENGTH_LONG)
                                						.show();
                                			}
                                		}
                                    }
                                }
                                )
                        .setNegativeButton( R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dlog,
                                            int which) {
                                        dlog.dismiss();
                                    }
                                }
                                )
                        .create();
                break;
            
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * Inflates the distance, category and sort popups. Each is full-size and focusable, with a
     * non-null background so outside touches and back dismiss it.
     */
    private void initPopupWindow() {
        View filter;
        LayoutInflater inflater = getLayoutInflater();
        // space
        filter = inflater.inflate(R.layout.range_selecter, null);
        // Tapping the popup's own backdrop closes it; onClick handles this id together with
        // pop_filter.
        filter.findViewById(R.id.range_selecter).setOnClickListener(this);
        filter.findViewById(R.id.range_500).setOnClickListener(this);
        filter.findViewById(R.id.range_1000).setOnClickListener(this);
        filter.findViewById(R.id.range_2000).setOnClickListener(this);
        filter.findViewById(R.id.range_3000).setOnClickListener(this);
        filter.findViewById(R.id.range_all).setOnClickListener(this);
        spaceFilter = new PopupWindow(filter,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,true);
        spaceFilter.setBackgroundDrawable(new BitmapDrawable(getResources()));
        spaceFilter.setOutsideTouchable(true);
        spaceFilter.setAnimationStyle(R.style.popupwindow_anim_left_style);
        
        // category
        filter = inflater.inflate(R.layout.pop_filter2, null);
        cateMainList = (ListView) filter.findViewById(R.id.list1);
        filter.findViewById(R.id.pop_filter).setOnClickListener(this);
        // A transparent selector lets FilterItem's own colours show instead of the default pressed
        // highlight.
        cateMainList.setSelector(new ColorDrawable(0));
        cateMainItem = new ArrayList<FilterItem>();
        // The main category list starts with row 0 selected and takes its labels from
        // team_filter_top.
        fillItem(cateMainItem, true, 0, getResources().getStringArray(
                R.array.team_filter_top), new int[] { R.color.filter_title_selected,
        		R.color.filter_title_selected, R.color.filter_title_selected, R.color.filter_title_selected });
        cateMainAdapter = new FilterItemAdapter2(cateMainItem, this);
        cateMainList.setAdapter(cateMainAdapter);
        cateMainList.setOnItemClickListener(this);
        cateSecList = (ListView) filter.findViewById(R.id.list2);
        cateSecItem = new ArrayList<FilterItem>();
        // The second-level list starts with the single "全部分类" entry until a main row is clicked.
        fillItem(cateSecItem, false, 0, new String[] { "全部分类" }, new int[] { R.color.filter_title_selected, R.color.filter_title_selected,
    			R.color.filter_title_selected, R.color.filter_title_selected });
        cateSecAdapter = new FilterItemAdapter2(cateSecItem, this);
        cateSecList.setAdapter(cateSecAdapter);
        cateSecList.setOnItemClickListener(this);
        categoryFilter = new PopupWindow(filter,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,true);
        categoryFilter.setBackgroundDrawable(new BitmapDrawable(getResources()));
        categoryFilter.setOutsideTouchable(true);
        categoryFilter.setAnimationStyle(R.style.popupwindow_anim_middle_style);
        
        // sort
        filter = inflater.inflate(R.layout.pop_filter_simple, null);
        filter.findViewById(R.id.pop_filter).setOnClickListener(this);
        sortList = (ListView) filter.findViewById(R.id.list2);
        // Wrap-content height keeps the sort list only as tall as its items.
        sortList.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        sortItem = new ArrayList<FilterItem>();
        // Pre-selects row sortIndex (5), matching the initial sortOrder of 8.
        fillItem(sortItem, false, sortIndex, getResources().getStringArray(R.array.team_sort),
        		new int[] { R.color.filter_title_selected, R.color.filter_title_selected,
    			R.color.filter_title_selected, R.color.filter_title_selected });
        sortAdapter = new FilterItemAdapter2(sortItem, this);
        sortList.setAdapter(sortAdapter);
        sortList.setOnItemClickListener(this);
        sortFilter = new PopupWindow(filter,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,true);
        sortFilter.setBackgroundDrawable(new BitmapDrawable(getResources()));
        sortFilter.setOutsideTouchable(true);
        sortFilter.setAnimationStyle(R.style.popupwindow_anim_right_style);
        // Each dismiss listener resets the arrow icon and title colour of the two other filter
        // buttons, undoing what onClick did when showing. The space and sort listeners also hide
        // the back_trans overlay that their show shows; the category popup does not show it.
        spaceFilter.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				back_trans.setVisibility(View.GONE);
				((ImageView) findViewById(R.id.img_right_near_teambuy_three)).setImageResource(R.drawable.right_bottom_select);
				((TextView)findViewById(R.id.btn_sort)).setTextColor(getResources().getColor(R.color.filter_title_selected));
				
				((ImageView) findViewById(R.id.img_right_near_teambuy_two)).setImageResource(R.drawable.right_bottom_select);
				((TextView)findViewById(R.id.btn_category)).setTextColor(getResources().getColor(R.color.filter_title_selected));
			}
		});
        categoryFilter.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				
				((ImageView) findViewById(R.id.img_right_near_teambuy_three)).setImageResource(R.drawable.right_bottom_select);
				((TextView)findViewById(R.id.btn_sort)).setTextColor(getResources().getColor(R.color.filter_title_selected));
				
				((ImageView) findViewById(R.id.img_right_near_teambuy_one)).setImageResource(R.drawable.right_bottom_select);
				((TextView)findViewById(R.id.btn_space)).setTextColor(getResources().getColor(R.color.filter_title_selected));
			}
		});
        sortFilter.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				back_trans.setVisibility(View.GONE);
				((ImageView) findViewById(R.id.img_right_near_teambuy_one)).setImageResource(R.drawable.right_bottom_select);
				((TextView)findViewById(R.id.btn_space)).setTextColor(getResources().getColor(R.color.filter_title_selected));
				
				((ImageView) findViewById(R.id.img_right_near_teambuy_two)).setImageResource(R.drawable.right_bottom_select);
				((TextView)findViewById(R.id.btn_category)).setTextColor(getResources().getColor(R.color.filter_title_selected));
			}
		});

        // Row 0 uses a fixed label; otherwise the selected row's text is used, so sortIndex 5
        // shows the sixth team_sort entry.
        if (sortIndex == 0) {
            ((TextView) findViewById(R.id.btn_sort)).setText("推荐排序");
        } else {
            ((TextView) findViewById(R.id.btn_sort))
                    .setText(sortItem.get(sortIndex).filter);
        }
    }

    /**
     * @param item
     * @param isMain
     *            true是左边List
     * @param location
     * @param str
     * @param colors
     */
    private void fillItem(List<FilterItem> item, boolean isMain, int location,
            String[] str, int[] colors) {
        // Rebuilds the list in place, so an adapter holding this same list sees the new rows after
        // notifyDataSetChanged. Only the item at location is marked selected; passing -1 selects
        // none.
        item.clear();
        for (int i = 0; i < str.length; i++) {
        	FilterItem filterItem = new FilterItem(isMain, i == location, 0, str[i], colors, true);
            item.add(filterItem);
        }
    }

    /**
     * One listener serves four lists and dispatches on the parent's identity. Any exception, such
     * as an out-of-range position, is logged and swallowed.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        try {
            if (parent.equals(mTuanList)) {
                Intent intent = new Intent(this, GroupPurchaseDetailsActivity.class);
                intent.putExtra("ID", mAdapter.list.get(position).tuanId);
                // The area code comes from preferences, with "025" as the default.
                intent.putExtra("AREA_CODE", setting.getString("areacode", "025"));
                startActivity(intent);
            } else if (parent.equals(cateMainList)) {
                clickMainCate(position);
                // The main row is only remembered here; it becomes firstListPosition when a sub
                // row is picked, so browsing main rows without picking does not change what is
                // returned.
                tempPosition = position;
            } else if (parent.equals(cateSecList)) {
                clickSecCate(position);
                if (tempPosition != -1) {
                    firstListPosition = tempPosition;
                }
                secondListPosition = position;
            } else if (parent.equals(sortList)) {
                clickSortItem(position);
            }
        } catch (Exception e) {
        	LogUtil.w(LOG_TAG, e);
        }
    }

    /**
     * Clears every flag and then sets one, leaving exactly one selected item; the position must be
     * within the list.
     */
    private void selectOne(List<FilterItem> list, int position) {
        Iterator<FilterItem> it = list.iterator();
        while (it.hasNext()) {
            it.next().isSelected = false;
        }
        list.get(position).isSelected = true;
    }
    
    /**
     * The five range option views, indexed 0–4 like spaceIndex. dot is parallel to it, and
     * setSpaceRange relies on both having the same length.
     */
    private int[] range = { R.id.range_500, R.id.range_1000, R.id.range_2000,
            R.id.range_3000, R.id.range_all };
    private int[] dot = { R.id.dot1, R.id.dot2, R.id.dot3, R.id.dot4,
    		R.id.dot5 };
    /**
     * Handles the filter bar, popup options and navigation buttons; unknown ids go to
     * BaseActivity.onClick.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Returns the committed category rows with result code 100, the same result onKeyDown
            // sets for the back key.
            case R.id.btn_return:
                Intent intent2 = new Intent();
                intent2.putExtra("firstListPosition", firstListPosition);
                intent2.putExtra("secondListPosition", secondListPosition);
                setResult(100, intent2);
                finish();
                break;
            case R.id.back_trans:
            	v.setVisibility(View.GONE);
            	break;
            case R.id.btn_map:
                try {
                    // The map screen receives the last fix strings (null if no search had a fix
                    // yet), the shown address and the category rows; its result comes back under
                    // request code 100.
                    Intent intent = new Intent(this, NearShopListBaiduMap.class);
                    intent.putExtra("latitude", latitude);
                    intent.putExtra("longitude", longitude);
                    intent.putExtra("positionAddress", myLocation.getText().toString());
                    intent.putExtra("showPostionType", showPostionType);
                    intent.putExtra("firstListPosition", firstListPosition);
                    intent.putExtra("secondListPosition", secondListPosition);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, 100);
                } catch (Exception e) {
                	LogUtil.w(LOG_TAG, "onClick", e);
                }
                break;
            // Toggles the distance popup. When showing, it also shows the dim overlay and greys
            // out the category and sort buttons.
            case R.id.btn_space:
                if (spaceFilter != null) {
                    if (spaceFilter.isShowing()) {
                        spaceFilter.dismiss();

                    } else {
                    	back_trans.setVisibility(View.VISIBLE);
                        spaceFilter.showAsDropDown(findViewById(R.id.shop_filter));
                        ((ImageView) findViewById(R.id.img_right_near_teambuy_two)).setImageResource(R.drawable.right_bottom_unselect);
        				((TextView)findViewById(R.id.btn_category)).setTextColor(getResources().getColor(R.color.filter_title_unselect));
        				
        				((ImageView) findViewById(R.id.img_right_near_teambuy_three)).setImageResource(R.drawable.right_bottom_unselect);
        				((TextView)findViewById(R.id.btn_sort)).setTextColor(getResources().getColor(R.color.filter_title_unselect));
                    }
                }
                break;
            case R.id.btn_category:
            	// Sets the static FilterItem.filter_id before showing the popup: 2 for category, 3
            	// for sort. The distance button leaves it unchanged.
            	FilterItem.filter_id = 2;
                if (categoryFilter != null) {
                    if (categoryFilter.isShowing()) {
                        categoryFilter.dismiss();
                    } else {
                        categoryFilter.showAsDropDown(findViewById(R.id.shop_filter));
                        ((ImageView) findViewById(R.id.img_right_near_teambuy_one)).setImageResource(R.drawable.right_bottom_unselect);
        				((TextView)findViewById(R.id.btn_space)).setTextColor(getResources().getColor(R.color.filter_title_unselect));
        				
        				((ImageView) findViewById(R.id.img_right_near_teambuy_three)).setImageResource(R.drawable.right_bottom_unselect);
        				((TextView)findViewById(R.id.btn_sort)).setTextColor(getResources().getColor(R.color.filter_title_unselect));
                    }
                }
                break;
            case R.id.btn_sort:
            	FilterItem.filter_id = 3;
                if (sortFilter != null) {
                    if (sortFilter.isShowing()) {
                        sortFilter.dismiss();
                    } else {
                    	
                    	back_trans.setVisibility(View.VISIBLE);
                        sortFilter.showAsDropDown(findViewById(R.id.shop_filter));
                        
                        ((ImageView) findViewById(R.id.img_right_near_teambuy_one)).setImageResource(R.drawable.right_bottom_unselect);
        				((TextView)findViewById(R.id.btn_space)).setTextColor(getResources().getColor(R.color.filter_title_unselect));
        				
        				((ImageView) findViewById(R.id.img_right_near_teambuy_two)).setImageResource(R.drawable.right_bottom_unselect);
        				((TextView)findViewById(R.id.btn_category)).setTextColor(getResources().getColor(R.color.filter_title_unselect));
                    }
                }
                break;
            case R.id.relocate:
            	// The address text is replaced by the next baiduLocationBack call while
            	// showPostionType is 0.
            	showLocating();
                if (mClient != null) {
                    myLocation.setText("正在请求重新定位，请稍后");
                    bdLocationService.reStartBDLocationService(mClient);
                }
                break;
            // A tap on the backdrop of any popup closes whichever popups are open.
            case R.id.pop_filter:
            case R.id.range_selecter:
                if (spaceFilter.isShowing()) {
                    spaceFilter.dismiss();
                }
                if (categoryFilter.isShowing()) {
                    categoryFilter.dismiss();
                }
                if (sortFilter.isShowing()) {
                    sortFilter.dismiss();
                }
                break;
            case R.id.range_500:
                // Acts only when the range actually changes, so re-picking the current range just
                // closes the popup without a new search. For example, range_2000 sets index 2 and
                // distance "2".
                if (spaceIndex != 0) {
                    spaceIndex = 0;
                    distance = "0";
                    setSpaceRange(true, spaceIndex);
                    ((TextView) findViewById(R.id.btn_space)).setText("500m");
                }
                if (spaceFilter != null && spaceFilter.isShowing()) {
                    spaceFilter.dismiss();
                }
                break;
            case R.id.range_1000:
                if (spaceIndex != 1) {
                    spaceIndex = 1;
                    distance = "1";
                    setSpaceRange(true, spaceIndex);
                    ((TextView) findViewById(R.id.btn_space)).setText("1000m");
                }
                if (spaceFilter != null && spaceFilter.isShowing()) {
                    spaceFilter.dismiss();
                }
                break;
            case R.id.range_2000:
                if (spaceIndex != 2) {
                    spaceIndex = 2;
                    distance = "2";
                    setSpaceRange(true, spaceIndex);
                    ((TextView) findViewById(R.id.btn_space)).setText("2000m");
                }
                if (spaceFilter != null && spaceFilter.isShowing()) {
                    spaceFilter.dismiss();
                }
                break;
            case R.id.range_3000:
                if (spaceIndex != 3) {
                    spaceIndex = 3;
                    distance = "3";
                    setSpaceRange(true, spaceIndex);
                    ((TextView) findViewById(R.id.btn_space)).setText("3000m");
                }
                if (spaceFilter != null && spaceFilter.isShowing()) {
                    spaceFilter.dismiss();
                }
                break;
            case R.id.range_all:
                // The "全城" row is index 4 but sends distance "5", not "4".
                if (spaceIndex != 4) {
                    spaceIndex = 4;
                    distance = "5";
                    setSpaceRange(true, spaceIndex);
                    ((TextView) findViewById(R.id.btn_space)).setText("全城");
                }
                if (spaceFilter != null && spaceFilter.isShowing()) {
                    spaceFilter.dismiss();
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

	/**
	 * Highlights the main row and rebuilds the second-level list. Row 0 yields only "全部分类". Other
	 * rows use FilterItem.TEAMCATESEC[position - 1], filtered by category when it is non-empty.
	 * Example: sec {"A", "B1", "C"} with category {"B"} gives {"全部分类", "B1"}.
	 */
	private void clickMainCate(int position) {
			String[] strs;
			selectOne(cateMainAdapter.items, position);
			cateMainIndex = position;
			cateMainAdapter.notifyDataSetChanged();
			if (position == 0) {
				strs = new String[] { "全部分类" };
				try {
					int code = Integer.parseInt(cateCode);
					if (code / 100 - 9 == cateMainIndex) {
					}
				} catch (Exception e) {
					LogUtil.w(LOG_TAG, e);
				}
			} else {
				// position - 1 because main row 0 ("all") has no entry in TEAMCATESEC.
				String[] sec = getResources().getStringArray(FilterItem.TEAMCATESEC[position - 1]);
				if (category.size() > 0) {
					ArrayList<String> keptEntries = new ArrayList<String>();
					// An entry is kept when it contains any category name; the break stops it from
					// being added twice.
					for (String string : sec) {
						Iterator<String> it = category.iterator();
						while (it.hasNext()) {
							String s = it.next();
							if (string.contains(s)) {
								keptEntries.add(string);
								break;
							}
						}
					}
					strs = new String[keptEntries.size() + 1];
					strs[0] = "全部分类";
					for (int i = 0; i < keptEntries.size(); i++) {
						strs[i + 1] = keptEntries.get(i);
					}
				} else {
					strs = getResources().getStringArray(FilterItem.TEAMCATESEC[position - 1]);
					if (cateCode != null) {
						try {
							int code = Integer.parseInt(cateCode);
							if (code < 100 && code != 0) {
								code = code * 100 + 9;
							}
							if (code / 100 - 9 == cateMainIndex) {
							}
						} catch (Exception e) {
							LogUtil.w(LOG_TAG, e.toString());
						}
					}
				}
			}
			if (cateCode != null) {
				try {
					int code = Integer.parseInt(cateCode);
					if (code < 100 && code != 0) {
						code = code * 100 + 9;
					}
					if (code / 100 - 9 == cateMainIndex) {
					}
				} catch (Exception e) {
					LogUtil.w(LOG_TAG, e.toString());
				}
			}

			// Restores the sub highlight only when reopening the main row that was last committed;
			// otherwise -1 selects none. Example: firstListPosition 2 and secondListPosition 3,
			// then clicking main row 2 highlights sub row 3.
			int selected = -1;
			if (firstListPosition == position) {
				selected = secondListPosition;
			}

			fillItem(cateSecItem, false, selected, strs, new int[] { R.color.filter_sec_bg, R.color.filter_sec_text, 
					R.color.filter_sec_bg_selected, R.color.filter_sec_text_selected });
			// cateSecItem was rebuilt in place, so this keeps the adapter pointing at the
			// refreshed list.
			cateSecAdapter.items = cateSecItem;
			cateSecAdapter.notifyDataSetChanged();
	}

    /**
     * Commits the sub-category: stores its filter id as cateCode, highlights it, closes the popup,
     * relabels the button and restarts paging from page 1.
     */
    private void clickSecCate(int position) {
        cateCode = cateSecItem.get(position).getFilterId();
        selectOne(cateSecAdapter.items, position);
        cateSecAdapter.notifyDataSetChanged();
        categoryFilter.dismiss();
        String filter = cateSecItem.get(position).filter;
        // Strips the two-character "全部" prefix for the button label except for "全部分类" itself, so
        // "全部X" is shown as "X".
        if(filter.startsWith("全部") && !"全部分类".equals(filter)){
        	filter = filter.substring(2);
        }
        ((TextView) findViewById(R.id.btn_category)).setText(filter);
        pageNo = 1;
        reSearch();
    }

    /**
     * Maps the row to a server sort code: 0 becomes 1, and n ≥ 1 becomes n+3 (row 1 → 4, row 5 →
     * 8). Only a code different from the last one updates the highlight and label and re-searches;
     * the popup closes either way.
     */
    private void clickSortItem(int position) {
        if (position == 0) {
            sortOrder = position + 1;
        } else if(position >= 1){
        	sortOrder = position + 3;
        }
        if (sortOrder != sortLastIndex) {
            selectOne(sortAdapter.items, position);
            sortAdapter.notifyDataSetChanged();
            if (position == 0) {
                ((TextView) findViewById(R.id.btn_sort)).setText("推荐排序");
            } else {
                ((TextView) findViewById(R.id.btn_sort)).setText(sortItem.get(position).filter);
            }
            pageNo = 1;
            reSearch();
        }
        sortFilter.dismiss();
        sortLastIndex = sortOrder;

    }

    /**
     * Index 0–4 of the selected distance row; onCreate sets it to the last row.
     */
    private int spaceIndex;

    /**
     * Marks row id with the selected drawables and colour and all other rows as unselected; an id
     * outside 0–4 leaves every row unselected. needSearch restarts paging from page 1.
     */
    private void setSpaceRange(boolean needSearch, int id) {
        View view = spaceFilter.getContentView();
        for (int i = 0; i < range.length; i++) {
            if (i == id) {
                ((TextView) view.findViewById(range[i]))
                        .setCompoundDrawablesWithIntrinsicBounds(0,
                                R.drawable.rbtn_selected, 0, 0);
                ((TextView) view.findViewById(range[i])).setTextColor(getResources().getColor(R.color.filter_title_select));
                ((TextView) view.findViewById(dot[i]))
                        .setCompoundDrawablesWithIntrinsicBounds(0,
                                R.drawable.dot_selected, 0, 0);
            } else {
                ((TextView) view.findViewById(range[i]))
                        .setCompoundDrawablesWithIntrinsicBounds(0,
                                R.drawable.rbtn_unselected, 0, 0);
            	((TextView) view.findViewById(range[i])).setTextColor(getResources().getColor(R.color.filter_title_unselect));
                ((TextView) view.findViewById(dot[i]))
                        .setCompoundDrawablesWithIntrinsicBounds(0,
                                R.drawable.dot_unselected, 0, 0);
            }
        }
        if (needSearch) {
            pageNo = 1;
            reSearch();
        }
        // Checks the field, not the id parameter; every caller passes spaceIndex. On the "all"
        // range it restores the full main category list and clears the category name filter.
        if (spaceIndex == range.length - 1) {
            setAllShow(true);
            cateMainAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSuccess(int id, JSONObject jsonObject) {
        // Responses arriving after finish() are ignored.
        if (isFinishing()) {
            return;
        }
        hideInfoProgressDialog();
        if (id == TASK_GETSHOPLIST) {
            hideInfoProgressDialog();
        } else if (id == TASK_GET_CATEGORY) {
            try {
                // Level-0 names decide which main categories stay visible; level-1 names are kept
                // in category to filter sub lists.
                JSONArray array = jsonObject.getJSONArray("DATA");
                int size = array.length();
                // Keeps only the first main entry, then appends each cateMainItem entry whose
                // label equals a level-0 name, in cateMainItem order. Example: labels {All, X, Y}
                // with level-0 names {Y} leave {All, Y}.
                setAllShow(false);

                ArrayList<String> list = new ArrayList<String>();
                category.clear();
                for (int i = 0; i < size; i++) {
                    JSONObject json = array.getJSONObject(i);
                    switch (json.getInt("SORT_LEVEL")) {
                        case 0:
                            list.add(json.getString("NAME"));
                            break;
                        case 1:
                            category.add(json.getString("NAME"));
                            break;
                    }
                }

                int cateMainSize = cateMainItem.size();
                int length = list.size();
                for (int i = 0; i < cateMainSize; i++) {
                    String filter = cateMainItem.get(i).filter;
                    for (int j = 0; j < length; j++) {
                        String name = list.get(j);
                        if (filter.equals(name)) {
                            cateMainAdapter.items.add(cateMainItem.get(i));
                            break;
                        }
                    }
                }
                cateMainAdapter.notifyDataSetChanged();
            } catch (Exception ex) {
                LogUtil.w(LOG_TAG, ex.toString());
            }
        } else if (id == TASK_TUAN) {
        	try {
        		// PAGE_COUNT defaults to 0 when it is absent.
        		int totalPage = jsonObject.optInt("PAGE_COUNT");
        		if (jsonObject.has("DATA")) {
        			JSONArray array = jsonObject.optJSONArray("DATA");
                    // An empty page with nothing loaded at all switches to the recommended list.
                    // noMore stops further paging either way.
                    if (array == null || array.length() == 0) {
                    	if(mAdapter.list.size() == 0){
                    		queryRecommendList();
                    	}
                        mAdapter.noMore = true;// 没有更多数据
                    } else {
                        paresJSON(array);
                        // Example: PAGE_COUNT 3 with pageNo 1 leaves paging on. If PAGE_COUNT is
                        // below pageNo, neither branch runs and noMore keeps its value.
                        if (totalPage > pageNo) {
                            mAdapter.noMore = false;// 还有更多数据
                        } else if (totalPage == pageNo) {
                            mAdapter.noMore = true;// 没有更多数据
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    // Re-attaches the scroll listener that doSearch removed, so the next page can
                    // only be requested after this one has arrived.
                    mTuanList.setOnScrollListener(this);// 设置滚动监听器
        		} else {
        			// A response without DATA is treated like an empty result.
        			queryRecommendList();
        			mAdapter.notifyDataSetChanged();
        		}
            } catch (Exception e) {
                LogUtil.e(LOG_TAG, "onSuccess()#TASK_TUAN", e);
            }
        } else if (id == TASK_TUAN_RECOMMEND) {
        	try {
        		// The empty-info view is shown above recommended results to signal that the
        		// filtered search was empty. It is hidden again when the recommended list is empty
        		// too.
        		emptyInfoView.setVisibility(View.VISIBLE);
            	if (jsonObject.has("DATA")) {
            		JSONArray array = jsonObject.optJSONArray("DATA");
                    if (array == null || array.length() == 0) {
                    	if(mAdapter.list.size() == 0){
                    		emptyInfoView.setVisibility(View.GONE);
                    		// Both lists empty: the adapter shows its empty-search string instead.
                    		mAdapter.empty=true;
                    	}
                    	mAdapter.list.clear();
                        mAdapter.noMore = true;// 没有更多数据
                    	emptyInfoView.setVisibility(View.GONE);
                        mAdapter.notifyDataSetChanged();
                    	hideInfoProgressDialog();
                        
                    } else {
                    	mAdapter.list.clear();
                        mAdapter.noMore = true;// 没有更多数据
                        // The first drag on the list hides the empty-info view; see onTouch.
                        mTuanList.setOnTouchListener(this);
                    	paresJSON(array);
                    }
            	} else {
            		mAdapter.noMore = true;// 没有更多数据
                	emptyInfoView.setVisibility(View.GONE);
                	mAdapter.empty = true;
                	mAdapter.list.clear();
                    mAdapter.notifyDataSetChanged();
            	}
        	} catch (Exception e) {
				LogUtil.e(LOG_TAG, "onSuccess()#TASK_TUAN_RECOMMEND", e);
				hideInfoProgressDialog();
			}
        	// paresJSON does not refresh the adapter itself, so this notify makes the appended
        	// rows appear.
        	mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Converts each DATA element with ModelUtil.readTeamBuyNew, passing the current fix as
     * {longitude, latitude} strings, both empty when there is no valid fix. A parse error stops
     * the loop, but elements already appended stay; the progress dialog is hidden afterwards in
     * every case.
     */
    private void paresJSON(JSONArray array) {
    	try {
			String mapLong = "";
			String mapDim = "";
			bdLocation = BaiduLocationService.bdLocation;
			if(bdLocation != null && bdLocation.getLatitude() != Double.MIN_VALUE){
				if (bdLocation.getLongitude() != Double.MIN_VALUE) {
					mapLong = String.valueOf(bdLocation.getLongitude());
					mapDim = String.valueOf(bdLocation.getLatitude());
				} 
			}
			int len = array.length(); 
			for (int i = 0; i < len; i++) {
				JSONObject json = array.getJSONObject(i);
				TeamBuyNew teamBuy = ModelUtil.readTeamBuyNew(json, new String[]{mapLong, mapDim});
				mAdapter.list.add(teamBuy);
			}
		} catch (JSONException ex) {
			LogUtil.e(LOG_TAG, "paresJSON()", ex);
		}
		try {
			hideInfoProgressDialog();
		} catch (Exception e) {
		}
	}
    
    /**
     * A drag hides the empty-info view. Returning false leaves the event to the list, so scrolling
     * and item clicks still work.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
    	switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if(emptyInfoView != null){
				emptyInfoView.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}
        return false;
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onException(int id) {
        // Category request failures are ignored. For list requests, networkError makes the adapter
        // show its retry row, which leads to onRetry.
        if (id == TASK_GETSHOPLIST || id == TASK_TUAN || id == TASK_TUAN_RECOMMEND) {
            hideInfoProgressDialog();
            mAdapter.networkError = true;
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // Stops the shared client only if it is running.
        if (mClient != null) {
            if (mClient.isStarted()) {
                mClient.stop();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Requests page pageNo. The progress dialog appears only for page 1. The scroll listener is
     * removed so scrolling cannot trigger another page while this one is pending, and any earlier
     * list request is cancelled.
     */
    private void doSearch() {
        if (pageNo == 1) {
            showInfoProgressDialog();
        }
        
        mAdapter.empty = false;
        emptyInfoView.setVisibility(View.GONE);
        mTuanList.setOnScrollListener(null);
        if (tuanTask != null) {
            tuanTask.cancel(true);
        }
        tuanTask = new HttpTask(TASK_TUAN, this);
        JSONObject json = new JSONObject();
        try {
            json.put("VERSION", Util.getVersionName(this));
            json.put("PAGE_NO", pageNo);
            json.put("AREA_CODE", setting.getString("areacode", "025"));
            json.put("PAGE_SIZE", 10);
            json.put("SORT_CODE", sortOrder);
            if (cateCode != null && cateCode.length() > 0) {
                json.put("SORT_ID", cateCode);

            }
            if (regionId != null && regionId.length() > 0) {
                json.put("REGION_ID", regionId);
            }
            if (!TextUtils.isEmpty(sortCategory)) {
                json.put("SORT_CATEGORY", sortCategory);
            }

            // An empty distance is sent as "5", the same code used by the "全城" option.
            json.put("DISTANCE", (Util.isEmpty(distance) ? "5"  : distance));
            bdLocation = BaiduLocationService.bdLocation;
            // Both coordinates must be valid. Without a fix the request is still sent, just with
            // no coordinates, and location is restarted.
            if (bdLocation != null && bdLocation.getLatitude() != Double.MIN_VALUE
                    && bdLocation.getLongitude() != Double.MIN_VALUE) {
                latitude = String.valueOf(bdLocation.getLatitude());
                longitude = String.valueOf(bdLocation.getLongitude());
                json.put("MAP_TYPE", "0");
                json.put("MAP_DIM", bdLocation.getLatitude());// 纬度
                json.put("MAP_LONG", bdLocation.getLongitude());// 经度
            } else {
            	showLocating();
            	if (mClient != null) {
            		bdLocationService.reStartBDLocationService(mClient);
				}
            }

            // A verify string and the stored SID go along with the body, in the argument order
            // url, body, kw, sid.
            String kw = Util.getVerifyString();
            String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
            tuanTask.execute(new String[] { "http://203.0.113.10:8080/client_new/v1/groupbuy/groupbuyList", json.toString(),
                    kw, sid });
        } catch (JSONException e) {
            LogUtil.w(LOG_TAG, "doSearch()", e);
        }
    }

    /**
     * Resets all adapter state and restarts from page 1; every filter change and retry goes
     * through here.
     */
    public final void reSearch() {
        mAdapter.list.clear();
        mAdapter.empty = false;
        mAdapter.networkError = false;
        mAdapter.noMore = false;
        mAdapter.notifyDataSetChanged();
        pageNo = 1;
        doSearch();
    }

    /**
     * Asks for page 1 with sort code 1 and no distance or category. Coordinates are added only
     * when the fix is valid. The progress dialog is shown after the task starts.
     */
    public void queryRecommendList() {
        if (recommendTask != null) {
        	recommendTask.cancel(true);
        }
        recommendTask = new HttpTask(TASK_TUAN_RECOMMEND, this);
        JSONObject json = new JSONObject();
        try {
            json.put("VERSION", Util.getVersionName(this));
            json.put("PAGE_NO", 1);
            json.put("AREA_CODE", setting.getString("areacode", "025"));
            json.put("PAGE_SIZE", 10);
            json.put("SORT_CODE", 1);
            // 定位成功的话，按照成功的位置为准，如果失败，按照系统设置的为准
            bdLocation = BaiduLocationService.bdLocation;
            if (bdLocation != null && bdLocation.getLatitude() != Double.MIN_VALUE) {
                if (bdLocation.getLongitude() != Double.MIN_VALUE) {
                    json.put("MAP_TYPE", "0");
                    json.put("MAP_DIM", bdLocation.getLatitude());// 纬度
                    json.put("MAP_LONG", bdLocation.getLongitude());// 经度
                }
            } 
            
            String kw = Util.getVerifyString();
            String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
            recommendTask.execute(new String[] { "http://203.0.113.10:8080/client_new/v1/groupbuy/groupbuyList", json.toString(),
            		kw, sid });
            showInfoProgressDialog("结果集为空，查询推荐结果集");
        } catch (JSONException e) {
            LogUtil.w(LOG_TAG, "queryRecommendList()", e);
        }
    }

    /**
     * true replaces the adapter's items with all of cateMainItem and clears category, so sub lists
     * become unfiltered. false removes every item but index 0, iterating from the end so the
     * remaining indexes stay valid.
     */
    private void setAllShow(boolean show) {
        if (show) {
            cateMainAdapter.items.clear();
            category.clear();
            Iterator<FilterItem> it = cateMainItem.iterator();
            while (it.hasNext()) {
                cateMainAdapter.items.add(it.next());
            }
        } else {
            int size = cateMainAdapter.items.size();
            for (int i = size - 1; i > 0; i--) {
                cateMainAdapter.items.remove(i);
            }
        }
    }

    /**
     * Clears the error row and restarts from page 1.
     */
    @Override
    public void onRetry() {
        mAdapter.networkError = false;
        reSearch();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * When more data may exist and the last visible row is the last row, it loads the next page.
     * Example: first 3 plus visible 7 equals total 10, so pageNo becomes 2. The listener is
     * removed first so repeated callbacks cannot request the same page twice.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mAdapter.noMore) { // 没有更多数据
            mTuanList.setOnScrollListener(null);// 移除滚动监听器,如果没有更多的数据
        } else { // 有更多的数据,可能有
            int lastIndex = firstVisibleItem + visibleItemCount;
            if (lastIndex == totalItemCount) { // 如果可见条目中最后一行到了所有条目中的最后一行
                mTuanList.setOnScrollListener(null);// 移除滚动监听器,否则可能会再次触发这个监听器,重复访问
                ++pageNo;
                doSearch();
            }
        }
    }
    
    /**
     * The back key sets the same result as btn_return before the default handling finishes the
     * activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent2 = new Intent();
            intent2.putExtra("firstListPosition", firstListPosition);
            intent2.putExtra("secondListPosition", secondListPosition);
            setResult(100, intent2);
        }
        return super.onKeyDown(keyCode, event);
    }

	/**
	 * Only updates the address text, and only while showPostionType is 0. Requests read the fix
	 * from BaiduLocationService.bdLocation, so this callback does not start a search.
	 */
	@Override
	public void baiduLocationBack(BDLocation bdLocation) {
		LogUtil.d(LOG_TAG, "baiduLocationBack");
        if(bdLocation != null){
        	if(isFinishing()){
        		return;
        	}
        	if(showPostionType==0){
        		myLocation.setText(bdLocation.getAddrStr());
        	}
        }
	}
}
