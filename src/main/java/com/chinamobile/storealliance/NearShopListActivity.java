/*
 * Shows a paged list of shops near a location and lets the user narrow it by distance range, a
 * two-level category and a sort order, each chosen in its own popup window. Every filter change
 * resets pageNo to 1 and calls doShopSearch, which builds a JSON request from the filter fields
 * and the current coordinates and runs an HttpTask. onSuccess appends the parsed shops to the list
 * shared with NearShopListBaiduMap and re-arms the scroll listener, so reaching the bottom of the
 * list fetches the next page. Choosing a distance below the whole-city option also fetches the
 * category names available in that range and trims the main category list to them. The selected
 * category positions travel to and from the map screen, and back to the caller, through intent
 * extras under result code 100.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.chinamobile.storealliance.model.FilterItem;
import com.chinamobile.storealliance.model.Shop;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.ModelUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.UMengUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as listener for its own lists, HTTP tasks, scrolling, retry requests from the adapter and
 * location callbacks, so all asynchronous results come back into the methods below on this one
 * instance.
 */
public class NearShopListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, HttpTaskListener, AbsListView.OnScrollListener, RetryCallback,
		BaiduLocationBackListener {

	private static final String LOG_TAG = "NearShopListActivity";

	/**
	 * Task ids passed to HttpTask so onSuccess and onException can tell a shop page result from a
	 * category result.
	 */
	private static final int TASK_GETSHOPLIST = 0;
	private static final int TASK_GET_CATEGORY = 1;
	private PopupWindow spaceFilter;
	private PopupWindow sortFilter;
	private PopupWindow categoryFilter;
	private FilterItemAdapter2 cateMainAdapter;
	private FilterItemAdapter2 cateSecAdapter;
	private FilterItemAdapter2 sortAdapter;
	/**
	 * Full main, sub and sort item lists; cateMainAdapter.items may hold a trimmed subset of
	 * cateMainItem after a category response, while cateMainItem always keeps every entry so
	 * setAllShow(true) can restore them.
	 */
	private List<FilterItem> cateMainItem;
	private List<FilterItem> cateSecItem;
	private List<FilterItem> sortItem;
	private ListView cateMainList;
	private ListView cateSecList;
	private ListView sortList;

	private ShopListAdapter adapter;
	/**
	 * Cancelled at the start of every doShopSearch, so a slower earlier page cannot land after a
	 * newer search.
	 */
	private HttpTask shopTask;// 发起附近商户查询操作;

	private View back_trans;
	private ListView shopList;

	/**
	 * Page to request next; 1 means a fresh search that clears the shared list first, and onScroll
	 * increments it for each further page.
	 */
	private int pageNo = 1;
	
	private int cateMainIndex;
	/**
	 * Names returned with SORT_LEVEL 1 by the category request; while non-empty, clickMainCate
	 * keeps only sub-category entries containing one of these names.
	 */
	private ArrayList<String> category = new ArrayList<String>();
	/**
	 * Filter id of the chosen sub-category, sent as SORT_ID when non-empty; null until a
	 * sub-category is chosen or restored.
	 */
	private String cateCode;
	
	/**
	 * Index into the shop_sort array: 1 adds SCORE_ORDER, 2 adds COMMENT, and 0 adds neither and
	 * shows the default label.
	 */
	private int sortOrder = 0;

	/**
	 * Index 0 to 4 into range and dot; distance holds the matching "0" to "3", or null for index
	 * 4, in which case doShopSearch sends "5".
	 */
	private int spaceIndex;
	private String distance = null;

	/**
	 * Option views in the same order as dot and spaceIndex; setSpaceRange walks both arrays with
	 * the same index, so they must stay the same length.
	 */
	private int[] range = { R.id.range_500, R.id.range_1000, R.id.range_2000,
			R.id.range_3000, R.id.range_all };
	/**
	 * Location client shared through BaiduLocationService; restarted when the user relocates or
	 * when a search finds no usable fix, and stopped in onDestroy.
	 */
	private LocationClient mClient;
	private BaiduLocationService bdLocationService;
	private BDLocation bdLocation;// 百度定位结果
	private TextView myLocation;
	/**
	 * Coordinates last used for a shop search, reused by the category request and handed to the
	 * map screen.
	 */
	private String longitude;
	private String latitude;
	/**
	 * Fixed position from the intent, used instead of the device location when showPostionType is
	 * 1 or 2.
	 */
	private String positionLatitude;
	private String positionLongitude;
	private String positionAddress;
	/**
	 * Committed main and sub category positions, returned to the caller and passed to the map
	 * screen; -1 in either skips the restore in getIntentInfo.
	 */
	private int firstListPosition = 0;
	private int secondListPosition = 0;
	/**
	 * 0 uses the device location, 1 the home position and 2 the company position, as set by
	 * getIntentInfo from the "show" extra.
	 */
	private int showPostionType = 0;
	/**
	 * When true every shop request carries SHOP_SORT.
	 */
	private boolean needSign = false;
	/**
	 * Main position clicked in the category popup; it becomes firstListPosition only once a
	 * sub-category is picked, so browsing the main list without choosing leaves the remembered
	 * pair unchanged.
	 */
	private int tempPosition = -1;
	private int[] dot = { R.id.dot1, R.id.dot2, R.id.dot3, R.id.dot4, R.id.dot5 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.near_shop_list);
		myLocation = (TextView) findViewById(R.id.mylocation);

		shopList = (ListView) findViewById(R.id.near_shop_list);
		back_trans = findViewById(R.id.back_trans);
		back_trans.setOnClickListener(this);

		findViewById(R.id.btn_return).setOnClickListener(this);
		findViewById(R.id.btn_map).setOnClickListener(this);
		findViewById(R.id.relocate).setOnClickListener(this);
		findViewById(R.id.btn_space).setOnClickListener(this);
		findViewById(R.id.btn_category).setOnClickListener(this);
		findViewById(R.id.btn_sort).setOnClickListener(this);

		// The activity is passed as RetryCallback, so the adapter's retry action lands in onRetry.
		adapter = new ShopListAdapter(this, shopList, R.layout.shop_list_item,
				this);
		adapter.setEmptyString(R.string.empty_search);
		// The adapter shares the static list with NearShopListBaiduMap, so both screens show the
		// same shops; doShopSearch clears it on page 1 and onSuccess appends to it.
		adapter.list = NearShopListBaiduMap.shopList;
		shopList.setAdapter(adapter);
		shopList.setOnItemClickListener(this);
		
		String fromTitle = getIntent().getStringExtra("FROM_TITLE");
		if (!TextUtils.isEmpty(fromTitle)) {
			((TextView) findViewById(R.id.map_title)).setText(fromTitle);
		}

		// Must precede getIntentInfo, which calls clickMainCate and touches cateSecItem,
		// cateSecAdapter and categoryFilter created here.
		initPopupWindow();
		getIntentInfo();
		mClient = BaiduLocationService.mLocClient;
		bdLocation = BaiduLocationService.bdLocation;
		// Only device-location mode shows the cached address; home and company modes keep the
		// label set in getIntentInfo.
		if (showPostionType == 0 && bdLocation != null
				&& !TextUtils.isEmpty(bdLocation.getAddrStr())) {
			myLocation.setText(bdLocation.getAddrStr());
		}

		bdLocationService = new BaiduLocationService(this, this);
		bdLocationService.reStartBDLocationService(mClient);
		
		// Starts at the whole-city option; setSpaceRange with needSearch true runs the first
		// search, which already carries any cateCode restored by getIntentInfo, and index 4 shows
		// all main categories instead of requesting them.
		spaceIndex = 4;
		setSpaceRange(true, spaceIndex);
	}

	@Override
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

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Tries the location source settings screen first, falls back
									// to the general settings screen, and only if both fail shows
									// a toast asking for manual setup.
									try {
										Intent intent = new Intent(
												Settings.ACTION_LOCATION_SOURCE_SETTINGS);
										intent.addCategory(Intent.CATEGORY_DEFAULT);
										startActivityForResult(intent, 0);
									} catch (Exception ex) {
										LogUtil.w(LOG_TAG, ex.toString());
										try {
											Intent intent = new Intent(
													Settings.ACTION_SETTINGS);
											startActivityForResult(intent, 10);
										} catch (Exception ex2) {
											LogUtil.w(LOG_TAG, ex2.toString());
											Toast.makeText(
													NearShopListActivity.this,
													"开启失败，请进行手动设置", Toast.LENGTH_LONG).show();
										}
									}
								}
							})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dlog,
										int which) {
									dlog.dismiss();
								}
							}).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * Builds the distance, category and sort popups once; later code only shows, dismisses and
	 * refills them.
	 */
	private void initPopupWindow() {
		LayoutInflater inflater = getLayoutInflater();
		View v = inflater.inflate(R.layout.range_selecter, null);
		v.findViewById(R.id.range_selecter).setOnClickListener(this);
		v.findViewById(R.id.range_500).setOnClickListener(this);
		v.findViewById(R.id.range_1000).setOnClickListener(this);
		v.findViewById(R.id.range_2000).setOnClickListener(this);
		v.findViewById(R.id.range_3000).setOnClickListener(this);
		v.findViewById(R.id.range_all).setOnClickListener(this);
		// Full-size focusable popup; the background drawable set next lets touches outside the
		// content dismiss it together with setOutsideTouchable.
		spaceFilter = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		spaceFilter.setBackgroundDrawable(new BitmapDrawable(getResources()));
		spaceFilter.setOutsideTouchable(true);
		spaceFilter.setAnimationStyle(R.style.popupwindow_anim_left_style);

		v = inflater.inflate(R.layout.pop_filter2, null);
		cateMainList = (ListView) v.findViewById(R.id.list1);
		v.findViewById(R.id.pop_filter).setOnClickListener(this);

		cateMainList.setSelector(new ColorDrawable(Color.TRANSPARENT));

		cateMainItem = new ArrayList<FilterItem>();
		// Main categories come from filter_top with entry 0 selected; the four colors are handed
		// to each FilterItem.
		fillItem(cateMainItem, true, 0, getResources().getStringArray(
				R.array.filter_top), new int[] {
				R.color.filter_title_selected, R.color.filter_title_selected,
				R.color.filter_title_selected,
				R.color.filter_title_selected});
		cateMainAdapter = new FilterItemAdapter2(cateMainItem, this);
		cateMainList.setAdapter(cateMainAdapter);
		cateMainList.setOnItemClickListener(this);

		cateSecList = (ListView) v.findViewById(R.id.list2);
		cateSecItem = new ArrayList<FilterItem>();
		// The sub list starts with just the all-categories entry until clickMainCate fills it.
		fillItem(cateSecItem, false, 0, new String[] { "全部分类" }, new int[] {
				R.color.filter_title_selected, R.color.filter_title_selected,
				R.color.filter_title_selected,
				R.color.filter_title_selected });
		cateSecAdapter = new FilterItemAdapter2(cateSecItem, this);
		cateSecList.setAdapter(cateSecAdapter);
		cateSecList.setOnItemClickListener(this);

		categoryFilter = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		categoryFilter.setBackgroundDrawable(new BitmapDrawable(getResources()));
		categoryFilter.setOutsideTouchable(true);
		categoryFilter.setAnimationStyle(R.style.popupwindow_anim_middle_style);

		v = inflater.inflate(R.layout.pop_filter_simple, null);
		v.findViewById(R.id.pop_filter).setOnClickListener(this);
		sortList = (ListView) v.findViewById(R.id.list2);
		sortItem = new ArrayList<FilterItem>();
		// The sort list marks the entry at sortOrder as selected.
		fillItem(sortItem, false, sortOrder,
				getResources().getStringArray(R.array.shop_sort), new int[] {
						R.color.filter_main_bg, R.color.filter_sec_text,
						R.color.filter_main_bg_selected,
						R.color.filter_sec_text_selected });
		sortAdapter = new FilterItemAdapter2(sortItem, this);
		sortList.setAdapter(sortAdapter);
		sortList.setOnItemClickListener(this);

		sortFilter = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		sortFilter.setBackgroundDrawable(new BitmapDrawable(getResources()));
		sortFilter.setOutsideTouchable(true);
		sortFilter.setAnimationStyle(R.style.popupwindow_anim_right_style);

		// Each dismiss listener restores the arrow image and label color of the two other filter
		// buttons that onClick dimmed when this popup was opened.
		spaceFilter.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				back_trans.setVisibility(View.GONE);
				((ImageView) findViewById(R.id.img_right_near_two))
						.setImageResource(R.drawable.right_bottom_select);
				((TextView) findViewById(R.id.btn_category))
						.setTextColor(getResources().getColor(
								R.color.filter_title_selected));
				((ImageView) findViewById(R.id.img_right_near_three))
						.setImageResource(R.drawable.right_bottom_select);
				((TextView) findViewById(R.id.btn_sort)).setTextColor(
						getResources().getColor(
								R.color.filter_title_selected));
			}
		});

		categoryFilter.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				((ImageView) findViewById(R.id.img_right_near_one))
						.setImageResource(R.drawable.right_bottom_select);
				((TextView) findViewById(R.id.btn_space))
						.setTextColor(getResources().getColor(
								R.color.filter_title_selected));
				((ImageView) findViewById(R.id.img_right_near_three))
						.setImageResource(R.drawable.right_bottom_select);
				((TextView) findViewById(R.id.btn_sort)).setTextColor(
						getResources().getColor(
								R.color.filter_title_selected));
			}
		});

		sortFilter.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				back_trans.setVisibility(View.GONE);
				((ImageView) findViewById(R.id.img_right_near_one))
						.setImageResource(R.drawable.right_bottom_select);
				((TextView) findViewById(R.id.btn_space))
						.setTextColor(getResources().getColor(
								R.color.filter_title_selected));
				((ImageView) findViewById(R.id.img_right_near_two))
						.setImageResource(R.drawable.right_bottom_select);
				((TextView) findViewById(R.id.btn_category)).setTextColor(
						getResources().getColor(
								R.color.filter_title_selected));
			}
		});
		// Entry 0 gets a fixed label instead of its array text; other orders show their own text.
		if (sortOrder == 0)
			((TextView) findViewById(R.id.btn_sort)).setText("附近优先");
		else
			((TextView) findViewById(R.id.btn_sort)).setText(sortItem
					.get(sortOrder).filter);
	}

	/**
	 * Rebuilds the list in place, clear then add, so adapters holding the same list see the new
	 * entries; only index location is selected, and -1 selects none. Example: location 2 over four
	 * names marks only the third item.
	 */
	private void fillItem(List<FilterItem> item, boolean isMain,
			int location, String[] array, int[] colors) {
		item.clear();
		for (int i = 0; i < array.length; i++) {
			FilterItem f = new FilterItem(isMain, i == location, 0, array[i],
					colors, true);
			item.add(f);
		}
	}

	/**
	 * Dispatches by which ListView raised the click; any exception, such as a position outside a
	 * list, is logged and dropped.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			if (parent.equals(shopList)) {
				UMengUtil.onEvent(this, "shopListItem");
				Shop shop = adapter.list.get(position);
				Intent intent = new Intent(NearShopListActivity.this,
						ShopDetailActivity.class);
				intent.putExtra("shopid", shop.id);
				intent.putExtra("shopname", shop.name);
				intent.putExtra("SHOP", shop);
				startActivity(intent);

			} else if (parent.equals(cateMainList)) {
				clickMainCate(position);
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
		} catch (Exception ex) {
			LogUtil.w(LOG_TAG, ex);
		}
	}

	/**
	 * Clears every selection flag and sets one; an out-of-range position throws
	 * IndexOutOfBoundsException, which callers inside onItemClick catch.
	 */
	private void selectOne(List<FilterItem> list, int position) {
		for (FilterItem p : list)
			p.isSelected = false;
		list.get(position).isSelected = true;
	}

	/**
	 * Filter buttons toggle their popup; opening one dims the other two buttons, and the popup's
	 * dismiss listener undoes that.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Returns the committed category positions with result code 100, the same extras onKeyDown
		// sets for the back key.
		case R.id.btn_return:
			Intent intent = new Intent();
			intent.putExtra("firstListPosition", firstListPosition);
			intent.putExtra("secondListPosition", secondListPosition);
			setResult(100, intent);
			finish();
			break;
		case R.id.back_trans:
			v.setVisibility(View.GONE);
			break;
		// Sends the current coordinates, address text, mode and category positions; the map
		// screen's result 100 is handled in onActivityResult.
		case R.id.btn_map:
			try {
				Intent mapIntent = new Intent(this, NearShopListBaiduMap.class);
				mapIntent.putExtra("latitude", latitude);
				mapIntent.putExtra("longitude", longitude);
				mapIntent.putExtra("positionAddress", myLocation.getText().toString());
				mapIntent.putExtra("showPostionType", showPostionType);
				mapIntent.putExtra("firstListPosition", firstListPosition);
				mapIntent.putExtra("secondListPosition", secondListPosition);
				mapIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(mapIntent, 100);
			} catch (Exception ex) {
				LogUtil.w(LOG_TAG, "onClick", ex);
			}
			break;
		case R.id.btn_space:
			if (spaceFilter != null) {
				if (spaceFilter.isShowing()) {
					spaceFilter.dismiss();
				} else {
					back_trans.setVisibility(View.VISIBLE);
					spaceFilter
							.showAsDropDown(findViewById(R.id.shop_filter));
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
		case R.id.btn_category:
			// The static FilterItem.filter_id is set before the popup opens, 2 for category and 3
			// for sort.
			FilterItem.filter_id = 2;
			if (categoryFilter != null) {
				if (categoryFilter.isShowing()) {
					categoryFilter.dismiss();
				} else {
					// Unlike the distance and sort popups, opening the category popup does not
					// make back_trans visible.
					categoryFilter.showAsDropDown(findViewById(R.id.shop_filter));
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
		case R.id.btn_sort:
			FilterItem.filter_id = 3;
			if (sortFilter != null) {
				if (sortFilter.isShowing()) {
					sortFilter.dismiss();
				} else {
					back_trans.setVisibility(View.VISIBLE);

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
		// Puts a waiting text in the address label and restarts location; the new address arrives
		// through baiduLocationBack.
		case R.id.relocate:
			showLocating();
			if (mClient != null) {
				myLocation.setText("正在请求重新定位，请稍后");
				bdLocationService.reStartBDLocationService(mClient);
			}
			break;
		// A tap on the background of any popup layout closes whichever popup is showing.
		case R.id.pop_filter:
		case R.id.range_selecter:
			if (spaceFilter.isShowing())
				spaceFilter.dismiss();
			if (categoryFilter.isShowing())
				categoryFilter.dismiss();
			if (sortFilter.isShowing())
				sortFilter.dismiss();
			break;
		// Each range option re-searches and relabels only when it differs from the current index;
		// the popup is dismissed either way.
		case R.id.range_500:
			if (spaceIndex != 0) {
				spaceIndex = 0;
				distance = "0";
				setSpaceRange(true, spaceIndex);
				((TextView) findViewById(R.id.btn_space))
						.setText("500m");
			}
			if (spaceFilter != null && spaceFilter.isShowing())
				spaceFilter.dismiss();
			break;
		case R.id.range_1000:
			if (spaceIndex != 1) {
				spaceIndex = 1;
				distance = "1";
				setSpaceRange(true, spaceIndex);
				((TextView) findViewById(R.id.btn_space))
						.setText("1000m");
			}
			if (spaceFilter != null && spaceFilter.isShowing())
				spaceFilter.dismiss();
			break;
		case R.id.range_2000:
			if (spaceIndex != 2) {
				spaceIndex = 2;
				distance = "2";
				setSpaceRange(true, spaceIndex);
				((TextView) findViewById(R.id.btn_space))
						.setText("2000m");
			}
			if (spaceFilter != null && spaceFilter.isShowing())
				spaceFilter.dismiss();
			break;
		case R.id.range_3000:
			if (spaceIndex != 3) {
				spaceIndex = 3;
				distance = "3";
				setSpaceRange(true, spaceIndex);
				((TextView) findViewById(R.id.btn_space))
						.setText("3000m");
			}
			if (spaceFilter != null && spaceFilter.isShowing())
				spaceFilter.dismiss();
			break;
		case R.id.range_all:
			if (spaceIndex != 4) {
				spaceIndex = 4;
				distance = null;
				setSpaceRange(true, spaceIndex);
				((TextView) findViewById(R.id.btn_space))
						.setText("全城");
			}
			if (spaceFilter != null && spaceFilter.isShowing())
				spaceFilter.dismiss();
			break;
		default:
			super.onClick(v);
		}
	}

	/**
	 * Selects a main category and rebuilds the sub-category list shown beside it; it does not
	 * search, which waits for a sub-category pick in clickSecCate.
	 */
	private void clickMainCate(int position) {
		selectOne(cateMainAdapter.items, position);
		cateMainIndex = position;
		cateMainAdapter.notifyDataSetChanged();
		String[] strs;
		
		// Position 0 is the all entry and has no sub array, so the sub list holds only the
		// all-categories label.
		if (position == 0) {
			strs = new String[]{"全部分类"};
			try {
				int code = Integer.parseInt(cateCode);
			} catch (Exception ex) {
				LogUtil.w(LOG_TAG, ex);
			}
		} else {
			// CATESEC is offset by one because main position 0 has no sub array.
			String[] sec = getResources().getStringArray(FilterItem.CATESEC[position - 1]);
			// Keeps the sub entries containing any name from the last category response, keeping
			// the array's order, then prepends the all-categories label. Example: sub entries A1,
			// B2, C3 with category holding B give the all label plus B2.
			if (category.size() > 0) {
				ArrayList<String> keptEntries = new ArrayList<String>();
				for (String s : sec) {
					for (String s2 : category) {
						if (s.contains(s2)) {
							keptEntries.add(s);
							break;
						}
					}
				}
				
				strs = new String[keptEntries.size() + 1];
				strs[0] = "全部分类";
				for (int i = 0; i < keptEntries.size(); i++) strs[i + 1] = keptEntries.get(i);
			} else {
				strs = getResources().getStringArray(FilterItem.CATESEC[position -1]);
				if (cateCode != null) {
					try {
						int code = Integer.parseInt(cateCode);
						if (code < 100 && code != 0) code = code * 100 + 9;
						int big = code / 100 - 9;
						int small = code % 100 - 9;
					} catch (Exception ex) {
						LogUtil.w(LOG_TAG, ex.toString());
					}
				}
			}
		}
		if (cateCode != null) {
			try {
				int code = Integer.parseInt(cateCode);
				if (code < 100 && code != 0) code = code * 100 + 9;
				int big = code / 100 - 9;
				int small = code % 100 - 9;
			} catch (Exception ex) {
				LogUtil.w(LOG_TAG, ex.toString());
			}
		}
		// Restores the sub selection only when reopening the committed main position; any other
		// main position shows no sub entry selected.
		int selected = -1;
		if (firstListPosition == position) {
			selected = secondListPosition;
		}
		fillItem(cateSecItem, false, selected, strs, new int[]{
				R.color.filter_sec_bg, R.color.filter_sec_text,
				R.color.filter_sec_bg_selected,
				R.color.filter_sec_text_selected});
		cateSecAdapter.items = cateSecItem;
		cateSecAdapter.notifyDataSetChanged();
	}

	/**
	 * Applies a sub-category: stores its filter id in cateCode, marks it, closes the popup,
	 * relabels the button and searches from page 1.
	 */
	private void clickSecCate(int position) {
		cateCode = cateSecItem.get(position).getFilterId();
		selectOne(cateSecAdapter.items, position);
		cateSecAdapter.notifyDataSetChanged();
		categoryFilter.dismiss();
		String filter = cateSecItem.get(position).filter;
		// Labels starting with the two-character 全部 prefix lose it, except the generic
		// all-categories label itself.
		if (filter.startsWith("全部") && !"全部分类".equals(filter)) {
			filter = filter.substring(2);
		}
		((TextView) findViewById(R.id.btn_category))
				.setText(filter);
		pageNo = 1;
		doShopSearch();
	}

	/**
	 * Picking the current order only closes the popup; a new order relabels the button and
	 * searches from page 1.
	 */
	private void clickSortItem(int position) {
		if (sortOrder != position) {
			sortOrder = position;
			selectOne(sortAdapter.items, position);
			sortAdapter.notifyDataSetChanged();
			if (position == 0)
				((TextView) findViewById(R.id.btn_sort)).setText("附近优先");
			else
				((TextView) findViewById(R.id.btn_sort)).setText(sortItem
						.get(position).filter);
			pageNo = 1;
			doShopSearch();
		}
		sortFilter.dismiss();
	}

	/**
	 * Redraws the range option and dot at index as selected and the rest as unselected, then
	 * optionally searches and refreshes the main category list for the new range.
	 */
	private void setSpaceRange(boolean needSearch, int index) {
		View view = spaceFilter.getContentView();
		for (int i = 0; i < range.length; i++) {
			if (i == index) {
				((TextView) view.findViewById(range[i]))
						.setCompoundDrawablesWithIntrinsicBounds(0,
								R.drawable.rbtn_selected, 0, 0);
				((TextView) view.findViewById(range[i]))
						.setTextColor(getResources().getColor(
								R.color.filter_title_select));
				((TextView) view.findViewById(dot[i]))
						.setCompoundDrawablesWithIntrinsicBounds(0,
								R.drawable.dot_selected, 0, 0);
			} else {
				((TextView) view.findViewById(range[i]))
						.setCompoundDrawablesWithIntrinsicBounds(0,
								R.drawable.rbtn_unselected, 0, 0);
				((TextView) view.findViewById(range[i]))
						.setTextColor(getResources().getColor(
								R.color.filter_title_unselect));
				((TextView) view.findViewById(dot[i]))
						.setCompoundDrawablesWithIntrinsicBounds(0,
								R.drawable.dot_unselected, 0, 0);
			}
		}

		// checkDistance passes false so adjusting the highlight after a result does not start
		// another search.
		if (needSearch) {
			pageNo = 1;
			doShopSearch();
		}

		// 全城时显示全部类别，否则从服务器获取该范围内的类别
		if (spaceIndex == 4) {
			setAllShow(true);
			cateMainAdapter.notifyDataSetChanged();
		} else {
			// Category request for the current range; DISTANCE carries spaceIndex rather than the
			// distance string, and the reply is read in onSuccess under TASK_GET_CATEGORY.
			HttpTask task = new HttpTask(TASK_GET_CATEGORY, this);
			JSONObject json = new JSONObject();
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
			
			try {
				json.put("CHECK_KW", kw == null ? "" : kw);
				json.put("CHECK_SID", sid == null ? "" : sid);
				json.put("VERSION", version);
				json.put("AREA_CODE", "0510");
				json.put("MAP_TYPE", "baidu");
				json.put("MAP_LONG", longitude);
				json.put("MAP_DIM", latitude);
				json.put("TAG", "1");
				json.put("DISTANCE", spaceIndex);
			} catch (Exception e) {
				LogUtil.w(LOG_TAG, e.toString());
			}
			task.execute(new String[] {
					"http://203.0.113.10:8080/client/category", json.toString(), sid, kw });
		}
	}

	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		// Results arriving after the activity started finishing are ignored.
		if (!isFinishing()) {
			hideInfoProgressDialog();
			if (id == TASK_GETSHOPLIST) {
				try {
					JSONArray array = jsonObject.optJSONArray("DATA");
					int len = array.length();
					// An empty page stops paging; the empty state is set only when nothing was
					// loaded before, so a later empty page keeps the shops already shown.
					if (len == 0) {
						if (adapter.list.size() == 0)
							adapter.empty = true;

						adapter.noMore = true;
						adapter.notifyDataSetChanged();
						return;
					} else if (len < 10) {
						adapter.noMore = true;

					} else {
						adapter.noMore = false;
					}
					for (int i = 0; i < array.length(); i++) {
						JSONObject json = array.getJSONObject(i);
						Shop shop = ModelUtil.readShop(json);
						if (shop != null) {
							NearShopListBaiduMap.shopList.add(shop);

						}
					}
					// With no distance and no category the last shop's space text, minus its final
					// character, is parsed as a number; a parse failure is caught below and skips
					// the refresh that follows.
					if (Util.isEmpty(distance) && Util.isEmpty(cateCode)) {
						String work = NearShopListBaiduMap.shopList
								.get(NearShopListBaiduMap.shopList.size() - 1).space;
						checkDistance(Integer
								.parseInt(work.substring(0, work.length() - 1)));
					}
					adapter.list = NearShopListBaiduMap.shopList;
					adapter.notifyDataSetChanged();
					// Re-attaches the scroll listener removed by doShopSearch, so the next page
					// can only be requested after this one has arrived.
					shopList.setOnScrollListener(this);
				} catch (Exception ex) {
					LogUtil.w(LOG_TAG, ex.toString());
				}
				hideInfoProgressDialog();
			} else if (id == TASK_GET_CATEGORY) {
				try {
					// SORT_LEVEL 0 names decide which main categories stay listed; SORT_LEVEL 1
					// names replace category for sub filtering.
					JSONArray array = jsonObject.getJSONArray("DATA");
					int size = array.length();
					// Leaves only entry 0 in the adapter, then appends each main item whose name
					// matches a returned level-0 name, in cateMainItem's order.
					setAllShow(false);
					ArrayList<String> list = new ArrayList<String>();
					category.clear();
					for (int i = 0; i < size; i++) {
						JSONObject json = array.getJSONObject(i);
						switch(json.getInt("SORT_LEVEL")) {
						case 0:
							list.add(json.getString("NAME"));
							break;
						case 1:
							category.add(json.getString("NAME"));
							break;
						}
					}
					
					int mainCount = cateMainItem.size();
					int length = list.size();
					for (int i = 0; i < mainCount; i++) {
						String filter = cateMainItem.get(i).filter;
						for (int j = 0; j < length; j++) {
							String string = list.get(j);
							if (filter.equals(string)) {
								cateMainAdapter.items.add(cateMainItem.get(i));
								break;
							}
						}
					}
					cateMainAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					LogUtil.w(LOG_TAG, e.toString());
				}
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 网络连接异常回调;
	 */
	@Override
	public void onException(int id) {
		// Only shop request failures flag networkError for the adapter to show; a failed category
		// request leaves the lists as they are.
		if (id == TASK_GETSHOPLIST) {
			hideInfoProgressDialog();
			adapter.networkError = true;
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 页面销毁;
	 */
	@Override
	public void onDestroy() {
		// Stops the shared location client if it is still running when the screen is destroyed.
		if (mClient != null && mClient.isStarted()) {
			mClient.stop();
		}
		super.onDestroy();
	}

	/**
	 * 重写父类方法，刷新列表;
	 */
	@Override
	protected void onResume() {
		super.onResume();
		adapter.notifyDataSetChanged();

	}

	/**
	 * Sends one shop page request built from the current filter fields; pageNo 1 first clears the
	 * shared list and shows the progress dialog.
	 */
	private void doShopSearch() {
		adapter.empty = false;
		// Detached so scrolling cannot trigger further pages while this request is in flight.
		shopList.setOnScrollListener(null);
		if (shopTask != null) {
			shopTask.cancel(true);
		}

		shopTask = new HttpTask(TASK_GETSHOPLIST, this);
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", Util.getVersionName(this));
			json.put("AREA_CODE", setting.getString("areacode", "025"));
			// 参数MAP_LONG地图经度
			// 参数MAP_DIM地图纬度
			json.put("MAP_TYPE", "baidu");
			json.put("PAGE_NO", pageNo);
			if (sortOrder == 2)
				json.put("COMMENT", "1");
			else if (sortOrder == 1)
				json.put("SCORE_ORDER", "1");
			if (cateCode != null && cateCode.length() > 0) {
				json.put("SORT_ID", cateCode);
			}
			json.put("DISTANCE", Util.isEmpty(distance) ? "5" : distance);
			// In device mode a missing fix, or one whose coordinates equal Double.MIN_VALUE,
			// restarts location and the request goes out without MAP_LONG and MAP_DIM.
			if (showPostionType == 0) {
				bdLocation = BaiduLocationService.bdLocation;
				if (bdLocation == null
						|| bdLocation.getLongitude() == Double.MIN_VALUE
						|| bdLocation.getLatitude() == Double.MIN_VALUE) {
					showLocating();
					if (mClient != null) {
						bdLocationService.reStartBDLocationService(mClient);
					}
				} else {
					longitude = String.valueOf(bdLocation.getLongitude());
					latitude = String.valueOf(bdLocation.getLatitude());
					LogUtil.d(LOG_TAG, "hc1=" + longitude + "," + latitude);
					if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
						json.put("MAP_LONG", longitude);
						json.put("MAP_DIM", latitude);
					} else {
						LogUtil.w(LOG_TAG, "没有找到手机GPS坐标");
					}
				}
			} else if (!TextUtils.isEmpty(positionLatitude)
					&& !TextUtils.isEmpty(positionLongitude)) {
				longitude = positionLongitude;
				latitude = positionLatitude;
				LogUtil.d(LOG_TAG, "hc2=" + longitude + "," + latitude);
				json.put("MAP_LONG", longitude);
				json.put("MAP_DIM", latitude);
			} else {
				showLocating();
				if (mClient != null) {
					bdLocationService.reStartBDLocationService(mClient);
				}
			}
			if(needSign)
				json.put("SHOP_SORT", "1");
			
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
			json.put("CHECK_KW", kw == null ? "" : kw);
			json.put("CHECK_SID", sid == null ? "" : sid);
			// Clearing here, before execute, keeps pages from an earlier filter out of the new
			// result.
			if (pageNo == 1) {
				NearShopListBaiduMap.shopList.clear();
				adapter.list.clear();
				adapter.notifyDataSetChanged();
				showInfoProgressDialog();
			}

			shopTask.execute(new String[] { "http://203.0.113.10:8080/client/newsearchshop", json.toString(),
					kw, sid });
		} catch (Exception ex) {
			LogUtil.w(LOG_TAG, "doShopSearch", ex);
		}
	}

	/**
	 * true restores every main category and clears category so sub lists are no longer filtered;
	 * false removes all but entry 0, e.g. size 5 removes indices 4, 3, 2 and 1 from the end.
	 */
	private void setAllShow(boolean show) {
		if (show) {
			cateMainAdapter.items.clear();
			category.clear();
			for (FilterItem s : cateMainItem) {
				cateMainAdapter.items.add(s);
			}
		} else {
			int size = cateMainAdapter.items.size();
			for (int i = size - 1; i > 0; i--) {
				cateMainAdapter.items.remove(i);
			}
		}
	}

	/**
	 * When the last shop lies beyond the chosen radius, moves the highlight to the next range
	 * without searching. Example: distance "0" and space 620 give spaceIndex 1. distance and the
	 * button label are not changed.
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

		if (needChange)
			setSpaceRange(false, spaceIndex);
	}

	/**
	 * Called from the adapter's retry action; clears the error flag and repeats the search with
	 * the current pageNo.
	 */
	@Override
	public void onRetry() {
		adapter.networkError = false;
		doShopSearch();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Loads the next page once the last row is visible. Example: first 3, visible 7, total 10
	 * reaches the end, so pageNo grows and doShopSearch runs.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Once the adapter reports no more pages the listener detaches itself until a new result
		// re-attaches it.
		if (adapter.noMore) {
			shopList.setOnScrollListener(null);
			return;
		}
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			shopList.setOnScrollListener(null);
			pageNo++;
			doShopSearch();
		}

	}
	
	/**
	 * Sets the same result as the return button but still returns the base result, so back keeps
	 * its normal handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("firstListPosition", firstListPosition);
			intent.putExtra("secondListPosition", secondListPosition);
			setResult(100, intent);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Reads mode, position and category extras; position extras default to 0, which restores the
	 * all entry of the main list.
	 */
	private void getIntentInfo() {
		firstListPosition = getIntent().getIntExtra("firstListPosition", 0);
		secondListPosition = getIntent().getIntExtra("secondListPosition", 0);
		needSign = getIntent().getBooleanExtra("needSign", false);
		positionLatitude = getIntent().getStringExtra("positionLatitude");
		positionLongitude = getIntent().getStringExtra("positionLongitude");
		positionAddress = getIntent().getStringExtra("positionAddress");

		String showString = getIntent().getStringExtra("show");
		// "home" and "company" switch to the fixed position and hide the relocate button; any
		// other value keeps device mode.
		if (!TextUtils.isEmpty(showString) && showString.equals("home")) {
			showPostionType = 1;
			((TextView) findViewById(R.id.map_title)).setText("我家附近");
		} else if (!TextUtils.isEmpty(showString)
				&& showString.equals("company")) {
			showPostionType = 2;
			((TextView) findViewById(R.id.map_title)).setText("公司附近");
		}
		if (showPostionType != 0) {
			findViewById(R.id.relocate).setVisibility(View.GONE);
		}
		if (showPostionType == 1 && !TextUtils.isEmpty(positionAddress)) {
			myLocation.setText("我的家：" + positionAddress);
		} else if (showPostionType == 2 && !TextUtils.isEmpty(positionAddress)) {
			myLocation.setText("我的公司：" + positionAddress);
		}

		// Replays a main and sub selection like clickSecCate but without searching, since
		// onCreate's setSpaceRange runs the first search; secondListPosition indexes the sub list
		// just rebuilt by clickMainCate.
		if (firstListPosition != -1 && secondListPosition != -1) {
			clickMainCate(firstListPosition);
			cateCode = cateSecItem.get(secondListPosition).getFilterId();
			selectOne(cateSecAdapter.items, secondListPosition);
			cateSecAdapter.notifyDataSetChanged();
			categoryFilter.dismiss();
			String filter = cateSecItem.get(secondListPosition).filter;
			if (filter.startsWith("全部") && !"全部分类".equals(filter)) {
				filter = filter.substring(2);
			}
			((TextView) findViewById(R.id.btn_category))
					.setText(filter);
		}
	}

	/**
	 * Only updates the address label, and only in device mode; it does not start a search.
	 */
	@Override
	public void baiduLocationBack(BDLocation location) {
		LogUtil.d(LOG_TAG, "baiduLocationBack");
		if (location != null && !isFinishing() && showPostionType == 0) {
			myLocation.setText(location.getAddrStr());
		}
	}

	@Override
	protected final void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// Result 100 from the map screen replays both category clicks, rebuilding the sub list and
		// searching from page 1 with the returned positions.
		if (resultCode == 100) {
			firstListPosition = data.getExtras().getInt("firstListPosition");
			secondListPosition = data.getExtras().getInt("secondListPosition");
			clickMainCate(firstListPosition);
			clickSecCate(secondListPosition);
		}	
		super.onActivityResult(requestCode, resultCode, data);		
	}
	
}
