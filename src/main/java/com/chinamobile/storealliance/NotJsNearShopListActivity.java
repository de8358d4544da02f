/*
 * Shows a paged list of shops near the current location, or near a home or company position passed
 * in by the caller, with three drop-down filters for radius, category and sort order. Each filter
 * change resets to page 1 and calls doShopSearch, which resolves coordinates and a region code and
 * posts a request; onSuccess appends the results to a static list shared with
 * NearShopListBaiduMap. Scrolling to the end loads the next page. Picking a radius also requests
 * the categories found in that radius, which hides top-level categories that don't match and
 * narrows the secondary ones. The chosen category positions travel back and forth with the map
 * screen through result code 100.
 */
package com.chinamobile.storealliance;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.chinamobile.storealliance.adapter.FilterItemAdapter2;
import com.chinamobile.storealliance.adapter.RetryCallback;
import com.chinamobile.storealliance.adapter.ShopListAdapter;
import com.chinamobile.storealliance.location.BaiduLocationBackListener;
import com.chinamobile.storealliance.location.BaiduLocationService;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.CityModel;
import com.chinamobile.storealliance.model.FilterItem;
import com.chinamobile.storealliance.model.Shop;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.CityDbAdapter;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.UMengUtil;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.widget.FilterDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotJsNearShopListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, HttpTaskListener,
		AbsListView.OnScrollListener, RetryCallback,
		BaiduLocationBackListener {
	private static final String LOG_TAG = "NearShopListActivity";
	/**
	 * HttpTask ids that route responses in onSuccess and onException; setSpaceRange passes a
	 * literal 1 for the category request, so it must stay equal to TASK_GET_CATEGORY.
	 */
	private static final int TASK_GETSHOPLIST = 0;
	private static final int TASK_GET_CATEGORY = 1;

	private ShopListAdapter adapter;
	private ListView cateMainList;
	private ListView cateSecList;
	private PopupWindow spaceFilter; // 周边筛选框
	private PopupWindow categoryFilter; // 分类筛选框
	private PopupWindow sortFilter; // 排序筛选框
	private ListView shopList;
	private ListView sortList;
	/**
	 * The shop request in flight; doShopSearch cancels it before starting another, so a slow old
	 * page can't be appended after a newer search.
	 */
	private HttpTask shopTask;
	/**
	 * Page number sent as "pn"; every filter change resets it to 1, and onScroll increments it to
	 * fetch the next page of 10.
	 */
	private int pageNo = 1; // 列表页数
	private TextView myLocation;

	private LocationClient mClient;
	private BaiduLocationService bdLocationService;
	private BDLocation bdLocation;

	private String latitude;
	private String longitude;
	private FilterItemAdapter2 cateMainAdapter;
	private FilterItemAdapter2 cateSecAdapter;
	private FilterItemAdapter2 sortAdapter;

	/**
	 * Full list of top-level category items built from resources; setAllShow and the category
	 * response copy from it into the adapter's visible items, so it is never filtered itself.
	 */
	private List<FilterItem> cateMainItem;
	private List<FilterItem> cateSecItem;
	private List<FilterItem> sortItem;

	/**
	 * Code of the chosen secondary category, read from FilterItem.getFilterId; clickMainCate
	 * parses it as a number to preselect the matching row.
	 */
	private String cateCode;
	/**
	 * Radius choice: 0 to 3 for the four distances and 4 for the whole city; it picks which radio
	 * icon is marked and is sent as "DISTANCE" in the category request.
	 */
	private int spaceIndex;
	private int cateMainIndex;
	// 查询到的二级分类名称，用于过滤二级分类界面
	private ArrayList<String> category = new ArrayList<String>();
	/**
	 * Index into the sort items; 3 is the starting choice and is highlighted by initPopupWindow.
	 * Only 0 and 3 make doShopSearch send the coordinate query "q".
	 */
	private int sortOrder = 3; // 排序方式 0-推荐排序
	private Dialog dialog; // 筛选对话框
	/**
	 * Radius code "0" to "3", or null for the whole city; only checkDistance reads it.
	 */
	private String distance = null;
	private int firstListPosition = 0;
	private int secondListPosition = 0;
	/**
	 * Main-category row last tapped in the category popup; it becomes firstListPosition only once
	 * a secondary row is picked, so browsing main rows alone doesn't change what is returned.
	 */
	private int tempPosition = -1;
	private String positionLatitude, positionLongitude, positionAddress;
	/**
	 * Also decides where coordinates come from: type 0 reads the live location, types 1 and 2 use
	 * positionLatitude and positionLongitude from the intent.
	 */
	private int showPostionType = 0;// 0代表现在的位置，1代表家，2代表公司
	private boolean needSign = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The shared layout has a selector row and footer channel that this screen hides.
		setContentView(R.layout.near_shop_list);
		findViewById(R.id.selectLayout).setVisibility(View.GONE);
		findViewById(R.id.foot_line_channel).setVisibility(View.GONE);
		findViewById(R.id.foot_channel_layout).setVisibility(View.GONE);
		myLocation = (TextView) findViewById(R.id.mylocation);
		shopList = (ListView) findViewById(R.id.near_shop_list);
		findViewById(R.id.btn_return).setOnClickListener(this);
		findViewById(R.id.btn_map).setOnClickListener(this);
		findViewById(R.id.relocate).setOnClickListener(this);
		findViewById(R.id.btn_space).setOnClickListener(this);
		findViewById(R.id.btn_category).setOnClickListener(this);
		findViewById(R.id.btn_sort).setOnClickListener(this);
		findViewById(R.id.foot_home).setVisibility(View.VISIBLE); // 增加首页

		adapter = new ShopListAdapter(this, shopList, R.layout.shop_list_item,
				this);
		adapter.setEmptyString(R.string.empty_search);
		// The adapter shares the static list with the map screen, so both screens show the same
		// shops and clearing or appending through either affects the other.
		adapter.list = NearShopListBaiduMap.shopList;
		shopList.setAdapter(adapter);
		shopList.setOnItemClickListener(this);

		String fromTitle = getIntent().getStringExtra("FROM_TITLE");
		if (!TextUtils.isEmpty(fromTitle))
			((TextView) findViewById(R.id.map_title)).setText(fromTitle);

		// Must run before getIntentInfo, which calls clickMainCate and dismisses categoryFilter
		// and so needs the popups and category adapters already built.
		initPopupWindow();

		getIntentInfo();

		mClient = BaiduLocationService.mLocClient;
		bdLocation = BaiduLocationService.bdLocation;
		// Shows the last known address at once for current-position mode; baiduLocationBack
		// replaces it when a new fix arrives.
		if (showPostionType == 0 && bdLocation != null
				&& !TextUtils.isEmpty(bdLocation.getAddrStr()))
			myLocation.setText(bdLocation.getAddrStr());
		bdLocationService = new BaiduLocationService(this, this);
		bdLocationService.reStartBDLocationService(mClient);
		// Starts on "whole city"; setSpaceRange(true) fires the first search for page 1 and shows
		// every top-level category.
		spaceIndex = 4;
		setSpaceRange(true);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// Dialog id 51 asks the user to turn on location; it tries the location settings screen
		// first, then the general settings screen, and shows a toast only if both launches throw.
		case 51: { // 打开GPS提示框
			dialog = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.dlg_open_gps_title)
					.setMessage(R.string.dlg_open_gps_msg)
					.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									try {
										Intent intent = new Intent(
												Settings.ACTION_LOCATION_SOURCE_SETTINGS);
										intent
												.addCategory(Intent.CATEGORY_DEFAULT);
										startActivityForResult(intent, 0);
									} catch (Exception e) {
										Log.w(LOG_TAG, e.toString());
										try {
											Intent mIntent = new Intent(
													Settings.ACTION_SETTINGS);
											startActivityForResult(mIntent, 10);
										} catch (Exception e1) {
											Log.w(LOG_TAG, e1.toString());
											Toast
													.makeText(
															NotJsNearShopListActivity.this,
															"开启失败，请进行手动设置",
															Toast.LENGTH_LONG)
													.show();
										}
									}
								}
							}).setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dlog,
										int which) {
									dlog.dismiss();
								}
							}).create();
			break;
		}
		default: {
			dialog = super.onCreateDialog(id);
		}
		}
		return dialog;
	}

	/**
	 * Builds the three filter popups: radius, a two-column category chooser, and a one-column sort
	 * list that reuses the category layout with its first list hidden. Opening one popup greys the
	 * other two tabs in onClick; each popup's dismiss listener restores those two tabs' arrows and
	 * text color, so every open has a matching close.
	 */
	private void initPopupWindow() {
		LayoutInflater inflater = getLayoutInflater(); // 筛选框

		// 周边筛选框
		View filter = inflater.inflate(R.layout.range_selecter, null);
		// Tapping the popup's own background view closes it through the shared pop_filter and
		// range_selecter case in onClick.
		filter.findViewById(R.id.range_selecter).setOnClickListener(this);
		filter.findViewById(R.id.range_500).setOnClickListener(this);
		filter.findViewById(R.id.range_1000).setOnClickListener(this);
		filter.findViewById(R.id.range_2000).setOnClickListener(this);
		filter.findViewById(R.id.range_3000).setOnClickListener(this);
		filter.findViewById(R.id.range_all).setOnClickListener(this);
		spaceFilter = new PopupWindow(filter, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		// A background drawable is set so outside touches and the back key dismiss the popup.
		spaceFilter.setBackgroundDrawable(new BitmapDrawable(getResources()));
		spaceFilter.setOutsideTouchable(true);
		spaceFilter.setAnimationStyle(R.style.popupwindow_anim_left_style);

		// 分类筛选框
		filter = inflater.inflate(R.layout.pop_filter2, null);
		cateMainList = (ListView) filter.findViewById(R.id.list1);
		filter.findViewById(R.id.pop_filter).setOnClickListener(this);
		// A transparent selector, so row highlighting comes only from each FilterItem's selected
		// colors.
		cateMainList.setSelector(new ColorDrawable(0));
		cateMainItem = new ArrayList<FilterItem>();
		// Main column starts with row 0 selected; the colors array holds normal background, normal
		// text, selected background and selected text.
		fillItem(cateMainItem, true, 0, getResources().getStringArray(
				R.array.filter_top), new int[] { R.color.filter_main_bg,
				R.color.filter_main_text, R.color.filter_main_bg_selected,
				R.color.filter_main_text_selected });
		cateMainAdapter = new FilterItemAdapter2(cateMainItem, this);
		cateMainList.setAdapter(cateMainAdapter);
		cateMainList.setOnItemClickListener(this);

		cateSecList = (ListView) filter.findViewById(R.id.list2);
		cateSecItem = new ArrayList<FilterItem>();
		// Until a main category is clicked, the secondary column holds just the "all categories"
		// label.
		fillItem(cateSecItem, false, 0, new String[] { "全部分类" },
				new int[] { R.color.filter_sec_bg, R.color.filter_sec_text,
						R.color.filter_sec_bg, R.color.filter_sec_text_selected });
		cateSecAdapter = new FilterItemAdapter2(cateSecItem, this);
		cateSecList.setAdapter(cateSecAdapter);
		cateSecList.setOnItemClickListener(this);
		categoryFilter = new PopupWindow(filter,ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		categoryFilter.setBackgroundDrawable(new BitmapDrawable(
				getResources()));
		categoryFilter.setOutsideTouchable(true);
		categoryFilter.setAnimationStyle(R.style.popupwindow_anim_middle_style);

		// 排序筛选框
		filter = inflater.inflate(R.layout.pop_filter2, null);
		filter.findViewById(R.id.list1).setVisibility(View.GONE);
		filter.findViewById(R.id.pop_filter).setOnClickListener(this);
		sortList = (ListView) filter.findViewById(R.id.list2);
		// With the first list gone, the sort list wraps its content instead of filling the popup
		// height.
		sortList.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		sortItem = new ArrayList<FilterItem>();
		fillItem(sortItem, false, sortOrder, getResources().getStringArray(
				R.array.shop_sort), new int[] { R.color.filter_main_bg,
				R.color.filter_sec_text, R.color.filter_main_bg_selected,
				R.color.filter_sec_text_selected });
		sortAdapter = new FilterItemAdapter2(sortItem, this);
		sortList.setAdapter(sortAdapter);
		sortList.setOnItemClickListener(this);
		sortFilter = new PopupWindow(filter,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		sortFilter.setBackgroundDrawable(new BitmapDrawable(getResources()));
		sortFilter.setOutsideTouchable(true);
		sortFilter.setAnimationStyle(R.style.popupwindow_anim_right_style);

		spaceFilter.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				((ImageView) findViewById(R.id.img_right_near_two))
						.setImageResource(R.drawable.right_bottom_select);
				((TextView) findViewById(R.id.btn_category))
						.setTextColor(Color.parseColor("#FBA544"));

				((ImageView) findViewById(R.id.img_right_near_three))
						.setImageResource(R.drawable.right_bottom_select);
				((TextView) findViewById(R.id.btn_sort))
						.setTextColor(Color.parseColor("#FBA544"));

			}
		});

		categoryFilter.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				((ImageView) findViewById(R.id.img_right_near_one))
						.setImageResource(R.drawable.right_bottom_select);
				((TextView) findViewById(R.id.btn_space))
						.setTextColor(Color.parseColor("#FBA544"));

				((ImageView) findViewById(R.id.img_right_near_three))
						.setImageResource(R.drawable.right_bottom_select);
				((TextView) findViewById(R.id.btn_sort))
						.setTextColor(Color.parseColor("#FBA544"));

			}
		});

		sortFilter.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				((ImageView) findViewById(R.id.img_right_near_one))
						.setImageResource(R.drawable.right_bottom_select);
				((TextView) findViewById(R.id.btn_space))
						.setTextColor(Color.parseColor("#FBA544"));

				((ImageView) findViewById(R.id.img_right_near_two))
						.setImageResource(R.drawable.right_bottom_select);
				((TextView) findViewById(R.id.btn_category))
						.setTextColor(Color.parseColor("#FBA544"));

			}
		});

		// Sets the sort tab label to match sortOrder at startup; index 0 has a fixed label, others
		// use the item text.
		if (sortOrder == 0) {
			((TextView) findViewById(R.id.btn_sort)).setText("推荐排序");
		} else {
			((TextView) findViewById(R.id.btn_sort))
					.setText(sortItem.get(sortOrder).filter);
		}
	}

	/**
	 * Replaces the list contents with one FilterItem per string; only the index equal to location
	 * is selected, so passing -1 leaves none selected.
	 */
	private void fillItem(List<FilterItem> item, boolean isMain, int location,
			String[] array, int[] colors) {
		item.clear();
		for (int i = 0; i < array.length; ++i) {
			FilterItem filterItem = new FilterItem(isMain, i == location, 0,
					array[i], colors, true);
			item.add(filterItem);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// One listener serves all four lists, and the parent view decides the action. Any
			// exception, such as a stale position, is logged and ignored.
			if (parent.equals(shopList)) {
				UMengUtil.onEvent(this, "shopListItem");
				Shop shop = adapter.list.get(position);
				Intent intent = new Intent(this, NotJsShopDetailActivity.class);
				intent.putExtra("shopid", shop.id);
				intent.putExtra("shopname", shop.name);
				intent.putExtra("SHOP", shop);
				startActivity(intent);
			} else if (parent.equals(cateMainList)) {
				// Only refreshes the secondary column; the search waits until a secondary row is
				// chosen.
				clickMainCate(position);
				tempPosition = position;
			} else if (parent.equals(cateSecList)) {
				clickSecCate(position);
				if (tempPosition != -1)
					firstListPosition = tempPosition;
				secondListPosition = position;
			} else if (parent.equals(sortList)) {
				clickSortItem(position);
			}
		} catch (Exception ex) {
			Log.w(LOG_TAG, ex);
		}
	}

	/**
	 * Enforces one selected item by clearing every flag before setting the one at position, which
	 * must be a valid index.
	 */
	private void selectOne(List<FilterItem> list, int position) {
		for (FilterItem item : list)
			item.isSelected = false;
		list.get(position).isSelected = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Returns both category positions with result code 100, the same contract the map screen
		// uses when it returns to onActivityResult.
		case R.id.btn_return: {
			Intent intent2 = new Intent();
			intent2.putExtra("firstListPosition", firstListPosition);
			intent2.putExtra("secondListPosition", secondListPosition);
			setResult(100, intent2);
			finish();
		}
			break;
		case R.id.btn_map:
			try {
				Intent intent = new Intent(this,
						NearShopListBaiduMap.class);
				intent.putExtra("latitude", latitude);
				intent.putExtra("longitude", longitude);
				intent.putExtra("positionAddress", myLocation.getText()
						.toString());
				intent.putExtra("showPostionType", showPostionType);
				intent.putExtra("firstListPosition", firstListPosition);
				intent.putExtra("secondListPosition", secondListPosition);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The map screen gets the coordinates last used for a search and the current
				// category positions; its result comes back through onActivityResult.
				startActivityForResult(intent, 100);
			} catch (Exception e) {
				Log.w(LOG_TAG, "onClick", e);
			}
			break;
		case R.id.btn_space: // 查询区域
			if (spaceFilter != null) {
				if (spaceFilter.isShowing())
					spaceFilter.dismiss();
				else {
					spaceFilter.showAsDropDown(findViewById(R.id.shop_filter));
					((ImageView) findViewById(R.id.img_right_near_two))
							.setImageResource(R.drawable.right_bottom_unselect);
					((TextView) findViewById(R.id.btn_category))
							.setTextColor(getResources().getColor(
									R.color.filter_title_unselect));

					((ImageView) findViewById(R.id.img_right_near_three))
							.setImageResource(R.drawable.right_bottom_unselect);
					((TextView) findViewById(R.id.btn_sort))
							.setTextColor(getResources().getColor(
									R.color.filter_title_unselect));
				}

			}
			break;
		case R.id.btn_category: // 查询分类
			// Sets the static FilterItem.filter_id before the popup opens; how FilterItem uses it
			// is outside this file.
			FilterItem.filter_id = 2;
			if (categoryFilter != null) {
				if (categoryFilter.isShowing())
					categoryFilter.dismiss();
				else {
					categoryFilter
							.showAsDropDown(findViewById(R.id.shop_filter));
					((ImageView) findViewById(R.id.img_right_near_one))
							.setImageResource(R.drawable.right_bottom_unselect);
					((TextView) findViewById(R.id.btn_space))
							.setTextColor(getResources().getColor(
									R.color.filter_title_unselect));

					((ImageView) findViewById(R.id.img_right_near_three))
							.setImageResource(R.drawable.right_bottom_unselect);
					((TextView) findViewById(R.id.btn_sort))
							.setTextColor(getResources().getColor(
									R.color.filter_title_unselect));
				}

			}
			break;
		case R.id.btn_sort: // 排序方式
			FilterItem.filter_id = 3;
			if (sortFilter != null) {
				if (sortFilter.isShowing())
					sortFilter.dismiss();
				else {
					sortFilter.showAsDropDown(findViewById(R.id.shop_filter));
					((ImageView) findViewById(R.id.img_right_near_one))
							.setImageResource(R.drawable.right_bottom_unselect);
					((TextView) findViewById(R.id.btn_space))
							.setTextColor(getResources().getColor(
									R.color.filter_title_unselect));

					((ImageView) findViewById(R.id.img_right_near_two))
							.setImageResource(R.drawable.right_bottom_unselect);
					((TextView) findViewById(R.id.btn_category))
							.setTextColor(getResources().getColor(
									R.color.filter_title_unselect));
				}

			}
			break;
		// The filter dialog is built once on first use, sized to the display width and anchored to
		// the right edge; later taps only show it again.
		case R.id.btnFilter: // 筛选按钮
			if (dialog == null) {
				dialog = new FilterDialog(this, R.layout.filter_shop_nearby);
				Window window = dialog.getWindow();
				WindowManager m = window.getWindowManager();
				Display d = m.getDefaultDisplay();
				WindowManager.LayoutParams p = dialog.getWindow()
						.getAttributes();
				p.width = d.getWidth();
				window.setAttributes(p);
				window.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				window.setWindowAnimations(R.style.filterDialogAnim);
				dialog.setCanceledOnTouchOutside(true);
				dialog.setCancelable(true);

				dialog.findViewById(R.id.filter_1).setOnClickListener(this);
				dialog.findViewById(R.id.filter_2).setOnClickListener(this);
				dialog.findViewById(R.id.filter_3).setOnClickListener(this);
				dialog.findViewById(R.id.filter_4).setOnClickListener(this);
			}
			dialog.show();
			break;
		// Each shortcut in the filter dialog applies a fixed pair of main and secondary positions,
		// for example filter_2 selects main row 2 and then secondary row 2; clickSecCate then
		// starts a new search.
		case R.id.filter_1:
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			clickMainCate(1);
			clickSecCate(0);
			break;
		case R.id.filter_2:
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			clickMainCate(2);
			clickSecCate(2);
			break;
		case R.id.filter_3:
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			clickMainCate(2);
			clickSecCate(3);
			break;
		case R.id.filter_4:
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			clickMainCate(2);
			clickSecCate(1);
			break;
		case R.id.relocate: // 重新定位
			// Relocating only restarts the location service; the list isn't searched again here,
			// and the new address arrives through baiduLocationBack.
			showLocating();
			if (mClient != null) {
				myLocation.setText("正在请求重新定位，请稍后");
				bdLocationService.reStartBDLocationService(mClient);
			}
			break;
		// Tapping the dimmed area of any popup closes whichever of the three is showing.
		case R.id.pop_filter:
		case R.id.range_selecter:
			if (spaceFilter.isShowing())
				spaceFilter.dismiss();
			if (categoryFilter.isShowing())
				categoryFilter.dismiss();
			if (sortFilter.isShowing())
				sortFilter.dismiss();
			break;
		case R.id.range_500:
			// Choosing the radius that is already active skips the new search and only closes the
			// popup.
			if (spaceIndex != 0) {
				spaceIndex = 0;
				// Sets both the radius code and index before setSpaceRange, which reads spaceIndex
				// to mark the radio icon and choose the category request.
				distance = "0";
				setSpaceRange(true);
				((TextView) findViewById(R.id.btn_space)).setText("500m");
			}
			if (spaceFilter != null && spaceFilter.isShowing())
				spaceFilter.dismiss();
			break;
		case R.id.range_1000:
			if (spaceIndex != 1) {
				spaceIndex = 1;
				distance = "1";
				setSpaceRange(true);
				((TextView) findViewById(R.id.btn_space)).setText("1000m");
			}
			if (spaceFilter != null && spaceFilter.isShowing())
				spaceFilter.dismiss();
			break;
		case R.id.range_2000:
			if (spaceIndex != 2) {
				spaceIndex = 2;
				distance = "2";
				setSpaceRange(true);
				((TextView) findViewById(R.id.btn_space)).setText("2000m");
			}
			if (spaceFilter != null && spaceFilter.isShowing())
				spaceFilter.dismiss();
			break;
		case R.id.range_3000:
			if (spaceIndex != 3) {
				spaceIndex = 3;
				distance = "3";
				setSpaceRange(true);
				((TextView) findViewById(R.id.btn_space)).setText("3000m");
			}
			if (spaceFilter != null && spaceFilter.isShowing())
				spaceFilter.dismiss();
			break;
		case R.id.range_all:
			if (spaceIndex != 4) {
				spaceIndex = 4;
				distance = null;
				setSpaceRange(true);
				((TextView) findViewById(R.id.btn_space)).setText("全城");
			}
			if (spaceFilter != null && spaceFilter.isShowing())
				spaceFilter.dismiss();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	/**
	 * Selects a main category and rebuilds the secondary column. Row 0 gets only the "all" label;
	 * other rows load the resource array FilterItem.CATESEC[position - 1], narrowed to labels
	 * containing a name in category when that list is non-empty. The row to preselect comes from
	 * cateCode, and -1 means none.
	 */
	private void clickMainCate(int position) {
		selectOne(cateMainAdapter.items, position);
		cateMainIndex = position;
		cateMainAdapter.notifyDataSetChanged();

		String strs[];
		int select = -1;
		// For row 0, the row is preselected only when cateCode parses to 0; a null or non-numeric
		// code throws inside the try and leaves select at -1.
		if (position == 0) {
			strs = new String[] { "全部分类" };
			try {
				if (Integer.parseInt(cateCode) == cateMainIndex)
					select = 0;
			} catch (Exception ex) {
				Log.w(LOG_TAG, ex);
			}
		} else {
			String[] sec = getResources().getStringArray(
					FilterItem.CATESEC[position - 1]);
			if (category.size() > 0) {
				ArrayList<String> keptEntries = new ArrayList<String>();
				for (String string : sec) {
					for (String s : category) {
						// Keeps a label if it contains any fetched name, and the break stops one
						// label from being added twice when several names match.
						if (string.contains(s)) {
							keptEntries.add(string);
							break;
						}
					}
				}
				// Slot 0 is always the "all" entry, and the kept labels follow in resource order.
				strs = new String[keptEntries.size() + 1];
				strs[0] = "全部分类";
				for (int i = 0; i < keptEntries.size(); i++)
					strs[i + 1] = keptEntries.get(i);
			} else {
				strs = getResources().getStringArray(
						FilterItem.CATESEC[position - 1]);
				if (cateCode != null) {
					// 使用 9 表示本身是二级分类
					try {
						int cateId = Integer.parseInt(cateCode);
						// A code below 100 names the main category on its own, so it is widened
						// with 9 as its secondary part. Example: "11" gives 1109, so big 2 and
						// small 0; "1012" gives big 1 and small 3.
						if (cateId < 100 && cateId != 0)
							cateId = cateId * 100 + 9;

						int big = cateId / 100 - 9;
						int small = cateId % 100 - 9;

						if (big == cateMainIndex)
							select = small;
					} catch (Exception e) {
						Log.w(LOG_TAG, e.toString());
					}

				}
			}
		}

		// 使用 9 表示本身是二级分类
		if (cateCode != null) {
			try {
				int cateId = Integer.parseInt(cateCode);
				if (cateId < 100 && cateId != 0)
					cateId = cateId * 100 + 9;

				int big = cateId / 100 - 9;
				int small = cateId % 100 - 9;

				if (big == cateMainIndex)
					select = small;
			} catch (Exception e) {
				Log.w(LOG_TAG, e.toString());
			}
		}

		// Always rebuilt with the selected color pair, unlike the initial single "all" row, which
		// keeps the normal colors when selected.
		fillItem(cateSecItem, false, select, strs, new int[] {
				R.color.filter_sec_bg, R.color.filter_sec_text,
				R.color.filter_sec_bg_selected,
				R.color.filter_sec_text_selected });
		cateSecAdapter.items = cateSecItem;
		cateSecAdapter.notifyDataSetChanged();
	}

	/**
	 * Commits a secondary category: stores its code, marks the row, closes the popup, shows the
	 * label on the category tab and searches again from page 1.
	 */
	private void clickSecCate(int position) {
		cateCode = cateSecItem.get(position).getFilterId();
		selectOne(cateSecAdapter.items, position);
		cateSecAdapter.notifyDataSetChanged();
		categoryFilter.dismiss();
		String filter = cateSecItem.get(position).filter;
		// Labels that start with the "all" prefix lose those two characters on the tab, except the
		// plain "all categories" label, which is shown whole.
		if (filter.startsWith("全部") && !"全部分类".equals(filter))
			filter = filter.substring(2);
		((TextView) findViewById(R.id.btn_category)).setText(filter);
		pageNo = 1;
		doShopSearch();
	}

	private void clickSortItem(int position) {
		// Re-picking the current sort order only closes the popup, without a new search.
		if (sortOrder != position) {
			sortOrder = position;
			selectOne(sortAdapter.items, position);
			sortAdapter.notifyDataSetChanged();
			if (position == 0) {
				((TextView) findViewById(R.id.btn_sort)).setText("推荐排序");
			} else {
				((TextView) findViewById(R.id.btn_sort)).setText(sortItem
						.get(position).filter);
			}
			pageNo = 1;
			doShopSearch();
		}
		sortFilter.dismiss();
	}

	/**
	 * Marks the radio icon that matches spaceIndex, optionally searches again, then updates the
	 * main category column. The whole-city choice restores every top-level category at once; a
	 * limited radius hides all but the first row and requests the categories present in that
	 * radius, and onSuccess adds the matching rows back.
	 */
	private void setSpaceRange(boolean needSearch) {
		View view = spaceFilter.getContentView();
		((TextView) view.findViewById(R.id.range_500))
				.setCompoundDrawablesWithIntrinsicBounds(0,
						spaceIndex == 0 ? R.drawable.rbtn_selected
								: R.drawable.rbtn_unselected, 0, 0);
		((TextView) view.findViewById(R.id.range_1000))
				.setCompoundDrawablesWithIntrinsicBounds(0,
						spaceIndex == 1 ? R.drawable.rbtn_selected
								: R.drawable.rbtn_unselected, 0, 0);
		((TextView) view.findViewById(R.id.range_2000))
				.setCompoundDrawablesWithIntrinsicBounds(0,
						spaceIndex == 2 ? R.drawable.rbtn_selected
								: R.drawable.rbtn_unselected, 0, 0);
		((TextView) view.findViewById(R.id.range_3000))
				.setCompoundDrawablesWithIntrinsicBounds(0,
						spaceIndex == 3 ? R.drawable.rbtn_selected
								: R.drawable.rbtn_unselected, 0, 0);
		((TextView) view.findViewById(R.id.range_all))
				.setCompoundDrawablesWithIntrinsicBounds(0,
						spaceIndex == 4 ? R.drawable.rbtn_selected
								: R.drawable.rbtn_unselected, 0, 0);

		if (needSearch) {
			pageNo = 1;
			doShopSearch();
		}

		// Whole city needs no category request, and setAllShow(true) also clears category so
		// secondary lists go back to the full resource arrays.
		if (spaceIndex == 4) {
			setAllShow(true);
			cateMainAdapter.notifyDataSetChanged();
		} else {
			// Id 1 routes the response to the TASK_GET_CATEGORY branch of onSuccess; onException
			// ignores this id, so on failure the main column stays cut down to its first row.
			HttpTask task = new HttpTask(1, this);
			JSONObject json = new JSONObject();
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID",
					"");
			try {
				// Missing check values are sent as empty strings rather than left out.
				json.put("CHECK_KW", kw == null ? "" : kw);
				json.put("CHECK_SID", sid == null ? "" : sid);
				json.put("VERSION", version);
				// Falls back to a default area code when none is stored in the settings.
				json.put("AREA_CODE", setting.getString("areacode", "025"));
				json.put("MAP_TYPE", "baidu");
				json.put("MAP_LONG", longitude);
				json.put("MAP_DIM", latitude);
				json.put("TAG", "1");
				json.put("DISTANCE", spaceIndex);
			} catch (Exception e) {
				Log.w(LOG_TAG, e.toString());
			}
			task.execute(new String[] {
					"http://203.0.113.1:8080/client/category", json.toString(),
					sid, kw });
		}
	}

	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		// Responses that arrive after the screen starts finishing are dropped, so no views or
		// shared lists are touched.
		if (isFinishing()) {
			return;
		}
		hideInfoProgressDialog();
		if (id == TASK_GETSHOPLIST) {
			try {
				JSONArray array = jsonObject.optJSONArray("resultlist");
				int len = 0;
				
				if (array != null) len = array.length();
				
				// An empty page marks the end of the list; the empty-state flag is set only when
				// nothing has been loaded yet, so a later empty page keeps the shops already
				// shown.
				if (len == 0) {
					if (adapter.list.size() == 0)
						adapter.empty = true;
					adapter.noMore = true;
					adapter.notifyDataSetChanged();

					return;
				}
				// Pages hold 10 shops ("ps" in doShopSearch), so a shorter page means the last
				// one. Example: 7 results set noMore, and onScroll then stops asking for more.
				if(len<10){
					adapter.noMore = true;
				}else{
					adapter.noMore = false;
				}
				
				
				for (int i = 0; i < array.length(); ++i) {
					JSONObject json = array.getJSONObject(i);
					Shop shop = readShop(json);
					if (shop != null) {
						NearShopListBaiduMap.shopList.add(shop);
					}
				}

				adapter.list = NearShopListBaiduMap.shopList;
				adapter.notifyDataSetChanged();
				// Re-arms paging only after the page is appended, because onScroll and
				// doShopSearch remove the listener to avoid a second request for the same page.
				shopList.setOnScrollListener(this);
			} catch (Exception e) {
				Log.w(LOG_TAG, "onSuccess", e);
			}

			hideInfoProgressDialog();
		} else if (id == TASK_GET_CATEGORY) {
			try {
				JSONArray array = jsonObject.getJSONArray("DATA");
				int size = array.length();
				// Hides every top-level row except the first, then adds back only rows whose label
				// equals a level-0 name from the response.
				setAllShow(false);
				ArrayList<String> list = new ArrayList<String>();
				category.clear();
				for (int i = 0; i < size; ++i) {
					JSONObject json = array.getJSONObject(i);
					// Level 0 entries are top-level category names; level 1 entries fill category,
					// which clickMainCate uses to narrow the secondary column.
					switch (json.getInt("SORT_LEVEL")) {
					case 0:
						list.add(json.getString("NAME"));
						break;
					case 1:
						category.add(json.getString("NAME"));
					}
				}
				size = cateMainItem.size();
				int length = list.size();
				for (int i = 0; i < size; ++i) {
					String filter = cateMainItem.get(i).filter;
					for (int j = 0; j < length; ++j) {
						String name = list.get(j);
						if (filter.equals(name)) {
							cateMainAdapter.items.add(cateMainItem.get(i));
							break;
						}
					}
				}
				cateMainAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				Log.w(LOG_TAG, e.toString());
			}
		}

	}

	/**
	 * Builds a Shop from one result object; id and name fall back to the alternate keys when the
	 * first key is missing or empty, and every other field is copied as the response gives it. It
	 * always returns a Shop, and the extra args are not used.
	 */
	public Shop readShop(JSONObject json, String... args) {
		Shop s = new Shop();
		try {
			s.id = json.optString("id", "");
			if(TextUtils.isEmpty(s.id)){
				s.id = json.optString("SHOP_ID", "");
			}
			s.name = json.optString("name", "");
			if(TextUtils.isEmpty(s.name)){
				s.name = json.optString("SHOP_NAME", "");
			}
			s.title = json.optString("HEAD_NAME");
			s.score = json.optString("SHOP_SCORE");
			s.photo = json.optString("index_image_id");
			s.grade = json.optString("ticket_price"); // 人均
			s.discount = json.optString("DISCOUNT");// 折扣
			s.showCount = json.optString("SHOWCOUNT");
			s.sort = json.optString("SORT");
			s.isMMS = json.optString("IS_MMS");
			s.space = json.optString("distatce"); // 距离
			s.trade = json.optString("trade_name");// 商圈
			s.region = json.optString("district_name"); // 区域

		} catch (Exception e) {
			Log.w(LOG_TAG, "readShop", e);
		}
		return s;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onException(int id) {
		// Only the shop list reacts to a failure: the adapter shows its network error state, and
		// onRetry clears that state and runs the search again.
		if (id == TASK_GETSHOPLIST) {
			hideInfoProgressDialog();
			adapter.networkError = true;
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		// Stops the shared location client when leaving this screen if it is still running.
		if (mClient != null && mClient.isStarted()) {
			mClient.stop();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Removes the click action of the "now" footer tab, since this screen is the current
		// channel.
		findViewById(R.id.foot_now).setOnClickListener(null);
		queryMessage();
		adapter.notifyDataSetChanged();
		setNowChannel("附近", R.drawable.foot_near_pressed);
	}

	/**
	 * Builds and sends one page request using pageNo, sortOrder and the resolved coordinates. When
	 * no coordinates are available it restarts location but still sends the request with whatever
	 * longitude and latitude are already held. On page 1 it then empties the shared list and shows
	 * the progress dialog until onSuccess or onException runs.
	 */
	private void doShopSearch() {
		adapter.empty = false;
		// Paging stays off while a request is in flight; onSuccess turns it back on.
		shopList.setOnScrollListener(null);
		if (shopTask != null)
			shopTask.cancel(true);
		
		
		String city = setting.getString("city", "南京");
		
		// Looks up the parent region code of the stored city, which has a default, and sends it as
		// "lci". When no match or an empty code is found, "lci" is null.
		CityDbAdapter cityDbAdapter = new CityDbAdapter(this);
		cityDbAdapter.open();
		CityModel model = cityDbAdapter.getParentRegionCode(Util
					.getCityName(city));
		String regionCode = null;
		if(model!=null&&!Util.isEmpty(model.getRegionCode())){
			regionCode = model.getRegionCode();
		}
		
		
		shopTask = new HttpTask(TASK_GETSHOPLIST, this);
		JSONObject json = new JSONObject();
		try {
			if (showPostionType == 0) { // 当前位置
				bdLocation = BaiduLocationService.bdLocation;
				// A coordinate equal to Double.MIN_VALUE is treated as having no position fix.
				if (bdLocation!=null&&bdLocation.getLongitude() != Double.MIN_VALUE
						&& bdLocation.getLatitude() != Double.MIN_VALUE) {
					longitude = String.valueOf(bdLocation.getLongitude());
					latitude = String.valueOf(bdLocation.getLatitude());
					Log.d(LOG_TAG, "hc1=" + longitude + "," + latitude);
					if (TextUtils.isEmpty(longitude)
							|| TextUtils.isEmpty(latitude)) {
						showLocating();
						if (mClient != null) {
							bdLocationService.reStartBDLocationService(mClient);
						}
					}
				}else{
					showLocating();
					if (mClient != null) {
						bdLocationService.reStartBDLocationService(mClient);
					}
				}
			} else // 住在或公司附近
			{
				// Home and company modes never use the live fix; without both stored coordinates
				// they fall back to restarting location.
				if (TextUtils.isEmpty(positionLatitude)
						|| TextUtils.isEmpty(positionLongitude)) {
					showLocating();
					if (mClient != null) {
						bdLocationService.reStartBDLocationService(mClient);
					}
				} else {
					longitude = positionLongitude;
					latitude = positionLatitude;
					Log.d(LOG_TAG, "hc2=" + longitude + "," + latitude);
				}

			}

			String q = null;

			// The coordinate query is sent only for sort orders 0 and 3; for the others "q" is
			// null.
			if(sortOrder==0 || sortOrder ==3){
				q =  "keyword:;" + "lon:" + longitude + ";"  + "lat:" + latitude;
			}
			
			json.put("VERSION", version);
			json.put("ip", "192.168.0.0");
			json.put("m", AccountInfo.terminalId);
			json.put("ua", null);
			json.put("q", q);
			json.put("ps", 10);
			json.put("pn", String.valueOf(pageNo));
			json.put("lci", regionCode);
			json.put("uci", null);
			json.put("lti", null);
			// Sent as a string, whatever radius is chosen in the radius filter.
			json.put("lbb", 3000+"");
			

			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID",
					"");
			shopTask.execute(new String[] {
					"http://203.0.113.1:8080/client_new/v1/shop/shopList",
					json.toString(), kw, sid });
			// The lists are cleared after execute is called and before any response is handled, so
			// a new first page never mixes with rows from an earlier search.
			if (pageNo == 1) {
				NearShopListBaiduMap.shopList.clear();
				adapter.list.clear();
				adapter.notifyDataSetChanged();
				showInfoProgressDialog();
			}
		} catch (Exception e) {
			adapter.networkError = false;
			adapter.notifyDataSetChanged();
			Log.w(LOG_TAG, "doShopSearch", e);
		}
	}

	/**
	 * With true, the visible main rows are refilled from cateMainItem and the fetched names are
	 * cleared. With false, every row except index 0 is removed by walking backwards so removals
	 * don't shift the indexes still to visit.
	 */
	private void setAllShow(boolean show) {
		if (show) {
			cateMainAdapter.items.clear();
			category.clear();
			for (FilterItem item : cateMainItem)
				cateMainAdapter.items.add(item);
		} else {
			int size = cateMainAdapter.items.size();
			for (int i = size - 1; i > 0; --i)
				cateMainAdapter.items.remove(i);
		}
	}

	/**
	 * Widens the radius by one step when a shop distance passes the current limit, then redraws
	 * the radio icons and category list without a new search. Example: distance "0" and space 600
	 * set spaceIndex 1. The checks read distance, not spaceIndex, so one call moves at most one
	 * step.
	 */
	private void checkDistance(int space) {
		boolean needChange = false;
		if ("0".equals(distance) && space > 500) {
			spaceIndex = 1;
			needChange = true;
		}
		if ("1".equals(distance) && space > 1000) {
			spaceIndex = 2;
			needChange = true;
		}
		if ("2".equals(distance) && space > 2000) {
			spaceIndex = 3;
			needChange = true;
		}

		if (needChange) {
			setSpaceRange(false);
		}
	}

	@Override
	public void onRetry() {
		adapter.networkError = false;
		doShopSearch();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Once the last page is known, the listener removes itself and no further pages are
		// requested.
		if (adapter.noMore) {
			shopList.setOnScrollListener(null);
		} else
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				shopList.setOnScrollListener(null);
				pageNo++;
				doShopSearch();
			}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key sets the same result as btn_return, then the default handling finishes the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent2 = new Intent();
			intent2.putExtra("firstListPosition", firstListPosition);
			intent2.putExtra("secondListPosition", secondListPosition);
			setResult(100, intent2);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reads the starting category positions, the position mode and the stored address from the
	 * intent, then applies the categories without searching, because onCreate runs the first
	 * search through setSpaceRange. Positions default to 0, and -1 for either one skips restoring
	 * them.
	 */
	private void getIntentInfo() {

		firstListPosition = getIntent().getIntExtra("firstListPosition", 0);
		secondListPosition = getIntent().getIntExtra("secondListPosition", 0);
		needSign = getIntent().getBooleanExtra("needSign", false);
		positionLatitude = getIntent().getStringExtra("positionLatitude");
		positionLongitude = getIntent().getStringExtra("positionLongitude");
		positionAddress = getIntent().getStringExtra("positionAddress");
		String showString = getIntent().getStringExtra("show");
		if (!TextUtils.isEmpty(showString) && showString.equals("home")) {
			showPostionType = 1;
			((TextView) findViewById(R.id.map_title)).setText("我家附近");
		} else if (!TextUtils.isEmpty(showString)
				&& showString.equals("company")) {
			showPostionType = 2;
			((TextView) findViewById(R.id.map_title)).setText("公司附近");
		}

		// Relocating only makes sense for the live position, so its button is hidden in home and
		// company modes.
		if (showPostionType != 0)// 除了当前位置外不能重新定位
		{
			findViewById(R.id.relocate).setVisibility(View.GONE);
		}

		if (showPostionType == 1 && !TextUtils.isEmpty(positionAddress))
			myLocation.setText("我的家：" + positionAddress);
		else if (showPostionType == 2 && !TextUtils.isEmpty(positionAddress))
			myLocation.setText("我的公司：" + positionAddress);

		if (firstListPosition != -1 && secondListPosition != -1) {
			clickMainCate(firstListPosition);
			// Repeats clickSecCate's steps without its search, so opening the screen doesn't send
			// an extra request before onCreate's own.
			cateCode = cateSecItem.get(secondListPosition).getFilterId();
			selectOne(cateSecAdapter.items, secondListPosition);
			cateSecAdapter.notifyDataSetChanged();
			categoryFilter.dismiss();
			String filter = cateSecItem.get(secondListPosition).filter;
			if (filter.startsWith("全部") && !"全部分类".equals(filter))
				filter = filter.substring(2);
			((TextView) findViewById(R.id.btn_category)).setText(filter);
		}
	}

	@Override
	public void baiduLocationBack(BDLocation loc) {
		Log.d(LOG_TAG, "baiduLocationBack");
		// Only current-position mode shows the live address; home and company modes keep their
		// labels from getIntentInfo.
		if (loc != null && !isFinishing() && showPostionType == 0)
			myLocation.setText(loc.getAddrStr());
	}

	@Override
	protected final void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Result code 100 means the other screen returned category positions; applying them
		// through clickSecCate also starts a search from page 1. Its extras are read without a
		// null check.
		if (resultCode == 100) {
			firstListPosition = data.getExtras().getInt("firstListPosition");
			secondListPosition = data.getExtras().getInt("secondListPosition");
			clickMainCate(firstListPosition);
			clickSecCate(secondListPosition);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
