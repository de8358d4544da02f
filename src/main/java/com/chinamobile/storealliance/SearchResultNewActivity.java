/*
 * Shows a paged search result list of one of three kinds, chosen by the "type" intent extra: "2"
 * lists shops, "3" lists coupons, and any other value lists goods, with the sort pop-up shown only
 * for "1". init creates only the adapter for that type and sends the first request; each request
 * posts a JSON body through HttpTask, and onSuccess or onException receive the reply by task id
 * and then fill or flag that adapter. onScroll detaches itself before raising pageNum and fetching
 * the next page, and a successful reply re-attaches it, so at most one page request is pending at
 * a time. onRetry resends the current page after a network error. pageNum, sortOrder, keyWord and
 * the adapters are the state all these methods share.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.chinamobile.storealliance.adapter.CouponListAdapter;
import com.chinamobile.storealliance.adapter.OrderSelectListAdapter;
import com.chinamobile.storealliance.adapter.RetryCallback;
import com.chinamobile.storealliance.adapter.SearchResultAdapter;
import com.chinamobile.storealliance.adapter.ShopListAdapter;
import com.chinamobile.storealliance.model.Coupon;
import com.chinamobile.storealliance.model.Good;
import com.chinamobile.storealliance.model.OrderTypeBean;
import com.chinamobile.storealliance.model.SearchResult;
import com.chinamobile.storealliance.model.Shop;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.ModelUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultNewActivity extends BaseActivity implements HttpTaskListener, AbsListView.OnScrollListener, RetryCallback,AdapterView.OnItemClickListener {
	private static String Tag = "SearchResunltNewActivity";
	/**
	 * 商品搜索结果
	 */
	private static final int TASK_GET_LIST = 0;
	/**
	 * 商家搜索结果
	 */
	private static final int TASK_GET_SHOP_LIST = 1;
	/**
	 * 兑换券搜索结果
	 */
	private static final int TASK_GET_COUPON_LIST = 2;

	/** 关键字 */
	private String keyWord;

	/** 页码 */
	private int pageNum = 1;

	/** 排序:0综合 2价格从高到低 3价格从低到高 */
	private int sortOrder = 0;

	/**
	 * Goods adapter, created only when type is neither "2" nor "3"; refresh and the TASK_GET_LIST
	 * reply branch use it without a null check.
	 */
	protected SearchResultAdapter adapter;

	/**
	 * Shop and coupon adapters stay null unless their type was chosen, which is why onScroll tests
	 * each for null before reading networkError.
	 */
	private ShopListAdapter shopAdapter;

	private CouponListAdapter couponAdapter;

	private ListView list;

	private LinearLayout sortArea;

	private ImageView sortImage;
	
	/**
	 * The three sort options backing the pop-up; list index 0, 1 and 2 map to sortOrder 0, 2 and
	 * 3.
	 */
	public OrderSelectListAdapter mAdapter;
	public List<OrderTypeBean> mOrderSelectList;
	private String type;
	private PopupWindow pop;
	/**
	 * The layout must be set before init, because init looks up its views.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result_new);
		init();
	}

	private void init() {
		setHeadTitle("搜索结果");
		sortArea = (LinearLayout) findViewById(R.id.teambuy_share);
		// Taps on the sort area reach onClick, which drops the pop-up down below it.
		sortArea.setOnClickListener(this);
		sortImage = (ImageView) findViewById(R.id.pic_head_right);
		keyWord = getIntent().getStringExtra("SEARCH");
		type=getIntent().getStringExtra("type");
		// Only the goods search with type "1" shows the sort control.
		if("1".equals(type)){
			sortImage.setBackgroundResource(R.drawable.icon_search_res_sort);
			sortArea.setVisibility(View.VISIBLE);
		}
		// The pop-up is built for every type, even when its trigger stays hidden.
		popUp();
		list = (ListView) findViewById(R.id.search_list);
		// Shop and coupon searches take no sort order; every other type, including a missing one,
		// falls through to the goods search.
		if ("2".equals(type)) {
			shopAdapter=new ShopListAdapter(this,list,R.layout.shop_list_item, this);
			shopAdapter.setEmptyString(R.string.empty_search);
			list.setAdapter(shopAdapter);
			searchShopList();
		} else if("3".equals(type)) {
			couponAdapter = new CouponListAdapter(this, list,
					R.layout.coupon_list_item, this);
			couponAdapter.setEmptyString(R.string.empty_search);
			list.setAdapter(couponAdapter);
			searchCouponList();
		}else {
			adapter = new SearchResultAdapter(this, list,
					R.layout.search_result_item, this);
			adapter.setEmptyString(R.string.empty_search);
			list.setAdapter(adapter);
			doSearch();
		}
		list.setOnItemClickListener(this);
	}

	/**
	 * Builds the sort pop-up: a 160 by 155 dp window holding the option list, marked as selected
	 * to match the current sortOrder.
	 */
	private void popUp() {

		View view = LayoutInflater.from(this).inflate(
				R.layout.order_select_pop_view, null);
		ListView tempList = (ListView) view.findViewById(R.id.order_select_list);
		tempList.setVerticalScrollBarEnabled(true);
		mOrderSelectList = new ArrayList<OrderTypeBean>();
	    OrderTypeBean bean1 = new OrderTypeBean("1", "综合排序");
		OrderTypeBean bean2 = new OrderTypeBean("2", "价格从高到低");
		OrderTypeBean bean3 = new OrderTypeBean("3", "价格从低到高");
		// sortOrder is 0 when this runs from init, so the first option starts out selected.
		if(sortOrder == 0){
			bean1.setSelect(true);
		}else if(sortOrder == 2){
			bean2.setSelect(true);
		}else if(sortOrder == 3){
			bean3.setSelect(true);
		}
		mOrderSelectList.add(bean1);
		mOrderSelectList.add(bean2);
		mOrderSelectList.add(bean3);
		mAdapter = new OrderSelectListAdapter(SearchResultNewActivity.this, mOrderSelectList);
		tempList.setAdapter(mAdapter);
		tempList.setOnItemClickListener(itemClick);
		pop = new PopupWindow(view,
				Util.dip2px(SearchResultNewActivity.this, 160), Util.dip2px(
						SearchResultNewActivity.this, 155), false);
		// A background drawable is set so that a touch outside the window can dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);		
		pop.setFocusable(true);
		
	}

	/**
	 * Tapping the option that is already selected only closes the window. Otherwise the selection
	 * moves and the position is mapped to sortOrder; for example, tapping position 2 sets
	 * sortOrder 3, and refresh then reloads page 1 in that order.
	 */
	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			for (int i = 0; i < mOrderSelectList.size(); i++) {
				OrderTypeBean bean = mOrderSelectList.get(i);
				if (i == position) {
					if (bean.isSelect()) {
						pop.dismiss();
						return;
					} else {
						bean.setSelect(true);
					}
				} else {
					bean.setSelect(false);
				}
			}
			if (position == 0) {
				sortOrder = 0;
			} else if (position == 1) {
				sortOrder = 2;
			} else if (position == 2) {
				sortOrder = 3;
			}
			refresh();
			pop.dismiss();
		}
	};
	/**
	 * Posts the shop search for the current pageNum. The verify string and SID go both into the
	 * body, with null replaced by an empty string, and to the task as extra arguments.
	 */
	private void searchShopList() {
		HttpTask task = new HttpTask(TASK_GET_SHOP_LIST, this);
		String kw = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", version);
			json.put("AREA_CODE", setting.getString("areacode", "025"));
			json.put("MAP_TYPE", "baidu");
			json.put("SEARCH", keyWord);
			json.put("PAGE_NO", pageNum);
			json.put("CHECK_KW", kw == null ? "" : kw);
			json.put("CHECK_SID", sid == null ? "" : sid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		task.execute("http://203.0.113.1:8080/client/newsearchshop", json.toString(), kw, sid);
		// Only the first page clears the old rows and shows the progress dialog; later pages are
		// appended without a dialog.
		if (pageNum == 1) {
			shopAdapter.list.clear();
			showInfoProgressDialog();
		}
	}
	
	
	/**
	 * Coupon search, built like the shop search but with the keyword under "KW" and the version
	 * from Util.getVersionName. A JSONException is caught silently, so whatever keys were already
	 * put are still sent.
	 */
	private void searchCouponList() {
		HttpTask task = new HttpTask(TASK_GET_COUPON_LIST, this);
		JSONObject json = new JSONObject();
		String kw = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
		try {
			json.put("VERSION", Util.getVersionName(this));
			json.put("AREA_CODE", setting.getString("areacode", "025"));
			json.put("PAGE_NO", pageNum);
			json.put("KW", keyWord);
			json.put("CHECK_KW", kw == null ? "" : kw);
			json.put("CHECK_SID", sid == null ? "" : sid);
		} catch (JSONException e) {
		}
		task.execute("http://203.0.113.1:8080/client/selectmms", json.toString(), kw, sid);
		if (pageNum == 1) {
			couponAdapter.list.clear();
			showInfoProgressDialog();
		}
		
	}
	
	@Override
	public void onClick(View v) {
		// The base class handles the click first; only the sort area is handled here.
		super.onClick(v);

		switch (v.getId()) {
		case R.id.teambuy_share:
			pop.showAsDropDown(findViewById(R.id.teambuy_share));
			break;
		default:
			break;
		}
	}
	/**
	 * Goods search: it sends sortOrder and reads the area code from the "areacodeMall" preference
	 * instead of "areacode".
	 */
	private void doSearch() {
		HttpTask task = new HttpTask(TASK_GET_LIST, this);
		JSONObject json = new JSONObject();
		String kw = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
		try {
			json.put("VERSION", version);
			json.put("MAP_TYPE", "baidu");
			json.put("AREA_CODE", setting.getString("areacodeMall", "320500"));
			json.put("SORT", sortOrder);
			json.put("KEY_WORD", keyWord);
			json.put("PAGE_NO", pageNum);
		} catch (Exception e) {
			e.printStackTrace();
		}
		task.execute("http://203.0.113.1:8080/client_new/v1/search/getGoodsList", json.toString(), kw, sid);
		if (pageNum == 1) {
			adapter.list.clear();
			showInfoProgressDialog();
		}
	}
	/**
	 * Restarts the goods search at page 1 after a sort change. The old rows are cleared before the
	 * request is sent, and PAGE_NO goes out as the string "1". Only the goods adapter is used.
	 */
	private void refresh() {
		pageNum = 1;
		HttpTask task = new HttpTask(TASK_GET_LIST, this);
		JSONObject json = new JSONObject();
		String kw = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
		try {
			json.put("VERSION", version);
			json.put("AREA_CODE", setting.getString("areacodeMall", "320500"));
			json.put("SORT", sortOrder);
			json.put("KEY_WORD", keyWord);
			json.put("PAGE_NO", "1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		adapter.list.clear();
		task.execute("http://203.0.113.1:8080/client_new/v1/search/getGoodsList", json.toString(), kw, sid);
		showInfoProgressDialog();
	}

	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		// The dialog is hidden for every reply, and the task id then picks the branch that parses
		// it.
		hideInfoProgressDialog();
		switch (id) {
		case TASK_GET_LIST:
			try {
				// When the flag is anything but "00-00", the server message is shown and the goods
				// adapter is marked with a network error through onException. Parsing still goes
				// on with the "datas" array.
				if(!"00-00".equals(jsonObject.optString("flag"))){
					showToast(jsonObject.optString("msg"));
				    this.onException(id);
				}
				JSONArray array = jsonObject.getJSONArray("datas");

				int len = array.length();
				if (pageNum == 1) {
					adapter.list.clear();
				}
				// An empty page hides the sort area if no results exist at all, then marks the
				// list empty and finished. The break skips re-attaching the scroll listener, so
				// paging stays off.
				if (len == 0) {
					if (adapter.list.size() == 0) {
						sortArea.setVisibility(View.INVISIBLE);
					}
					adapter.empty = true;
					adapter.noMore = true;
					adapter.notifyDataSetChanged();
					break;
				}
				for (int i = 0; i < len; i++) {
					SearchResult item = new SearchResult();
					JSONObject json = array.getJSONObject(i);
					item.setId(json.optString("id"));
					item.setImage(json.optString("image"));
					item.setIseckill(json.optString("iseckill"));
					item.setMallPrice(json.optDouble("mallPrice"));
					item.setMarketPrice(json.optDouble("marketPrice"));
					item.setName(json.optString("name"));
					item.setSoldCount(json.optString("soldCount"));
					item.setType(json.optString("type"));

					adapter.list.add(item);
				}
				// Pages hold up to 10 items. A page of 7 ends paging, while a full page of 10
				// leaves noMore false, so scrolling to the bottom asks for the next page.
				if (len < 10) {
					adapter.noMore = true;
				} else {
					adapter.noMore = false;
				}
				adapter.notifyDataSetChanged();
				// Re-attaching the listener turns paging back on after onScroll removed it.
				list.setOnScrollListener(this);
			} catch (Exception e) {
			}
			break;

		case TASK_GET_SHOP_LIST:
			JSONArray array;
			try {
				// Shop and coupon replies carry their items under "DATA", goods replies under
				// "datas".
				array = jsonObject.getJSONArray("DATA");
				if (pageNum == 1) {
					shopAdapter.list.clear();
					shopAdapter.list.removeAll(shopAdapter.list);
				}
				int len = array.length();
				if (len != 0) {
					for (int i=0;i<len;i++) {
						JSONObject json = array.getJSONObject(i);
						// A null from readShop is skipped, so fewer than len rows may be added.
						// noMore still depends on len alone.
						Shop shop = ModelUtil.readShop(json);
						if (shop != null) {
							shopAdapter.list.add(shop);
						}
					}
					// This branch only sets noMore and never clears it.
					if (len < 10) {
						shopAdapter.noMore = true;
					} 
				} else {	
					if (shopAdapter.list.size() == 0) { 
						shopAdapter.empty = true;
					}
					shopAdapter.noMore = true;
					shopAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				// A parse failure on the first page shows the empty state; on a later page the
				// rows already shown are kept.
				if (pageNum == 1) {
					shopAdapter.empty = true;
					shopAdapter.noMore = true;
				}
			}
			shopAdapter.notifyDataSetChanged();
			// The listener is re-attached even after an empty page; the next onScroll call removes
			// it again because noMore is set.
			list.setOnScrollListener(this);
			break;

		case TASK_GET_COUPON_LIST:
			try {
				array = jsonObject.getJSONArray("DATA");
				int len = array.length();
				// An empty coupon page breaks out before the listener is re-attached.
				if (len == 0) {
					if (couponAdapter.list.size() == 0) {
						couponAdapter.empty = true;
					}
					couponAdapter.noMore = true;
					couponAdapter.notifyDataSetChanged();
					break;
				}
				for (int i = 0; i < len; i++) {
					JSONObject json = array.getJSONObject(i);
					Coupon coupon = ModelUtil.readCoupon(json);
					if (coupon != null) {
						couponAdapter.list.add(coupon);
					}
				}
				if (len < 10) {
					couponAdapter.noMore = true;
				}
			}
			catch (Exception e) {
				if (pageNum == 1) {
					couponAdapter.empty = true;
					couponAdapter.noMore = true;
				} 
			}
			couponAdapter.notifyDataSetChanged();
			list.setOnScrollListener(this);

			break;

		default:
			break;
		}
	}

	/**
	 * Removing the scroll listener stops paging while the error flag is set on the adapter
	 * matching the task id. onRetry clears that flag.
	 */
	@Override
	public void onException(int id) {
		hideInfoProgressDialog();
		list.setOnScrollListener(null);
		if (id == TASK_GET_SHOP_LIST) {
			shopAdapter.networkError = true;
			shopAdapter.notifyDataSetChanged();
		} else if (id == TASK_GET_COUPON_LIST) {
			couponAdapter.networkError = true;
			couponAdapter.notifyDataSetChanged();
		} else if (id == TASK_GET_LIST) {
			adapter.networkError = true;
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Clears the error flag and resends the request without changing pageNum, so the page that
	 * failed is fetched again. The goods search is retried only for type "1".
	 */
	@Override
	public void onRetry() {
		if ("2".equals(type)) {
			shopAdapter.networkError = false;
			shopAdapter.notifyDataSetChanged();
			searchShopList();
		} else if("1".equals(type)) {
			adapter.networkError = false;
			adapter.notifyDataSetChanged();
			doSearch();
		}else if("3".equals(type)) {
			couponAdapter.networkError = false;
			couponAdapter.notifyDataSetChanged();
			searchCouponList();
		}
	}

	/**
	 * Opens the detail screen for the tapped row. A position at or past the end of the adapter's
	 * list is ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = null;
		if ("2".equals(type)) {
			if (shopAdapter.list.size() == 0) {
				return;
			}
			intent = new Intent(this, ShopDetailActivity.class);
			if (position >= shopAdapter.list.size()) { 
				return;
			}
			Shop sp = shopAdapter.list.get(position);
			intent.putExtra("shopid", sp.id); 
			intent.putExtra("shopname", sp.name); 
			intent.putExtra("SHOP", sp);
		} else if ("3".equals(type)) {
			if (couponAdapter.list.size() == 0) {
				return;
			}
			intent = new Intent(this, CouponDetailtActivity.class);
			if (position >= couponAdapter.list.size()) {
				return;
			}
			Coupon c = couponAdapter.list.get(position);
			intent.putExtra("id", c.id);
			intent.putExtra("name", c.name);
			intent.putExtra("enddate", c.endTime);
			intent.putExtra("downcnt", c.downCnt);
			intent.putExtra("img", c.img);
			intent.putExtra("COUPON_DETAIL", c);
		} else {
			if (adapter.list.size() == 0 || position >= adapter.list.size()) {
				return;
			}
			// The goods item type picks the screen. Type "1" passes a Good carrying the id, source
			// "search" and the keyword. Type "2" passes the id and area code. Type "3" passes the
			// id with FLAG_ACTIVITY_CLEAR_TOP. Any other type leaves intent null, so nothing
			// starts.
			if ("1".equals(adapter.list.get(position).getType())) {
				//点击了B2C商品
				intent = new Intent(this, B2CDetailActivity.class);
				Good tempgood=new Good();
				tempgood.id=adapter.list.get(position).getId();
				tempgood.source="search";
				tempgood.remark=keyWord;
				intent.putExtra("GOOD", tempgood);
			} else if ("2".equals(adapter.list.get(position).getType())) {
				//点击了团购商品
				intent = new Intent(this, GroupPurchaseDetailsActivity.class);
				intent.putExtra("ID", adapter.list.get(position).getId());
				intent.putExtra("AREA_CODE", setting.getString("areacode", "025"));
			} else if ("3".equals(adapter.list.get(position).getType())) {
				//点击了电子卡券
				intent=new Intent(this, ElectronicCardVoucherDeatilActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("ID", adapter.list.get(position).getId());
			}
		}
		if (intent != null) {
			startActivity(intent);
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Loads the next page once the last row becomes visible, unless any existing adapter shows a
	 * network error. For example, with firstVisibleItem 5, visibleItemCount 6 and totalItemCount
	 * 11, the sum reaches the total. The listener is removed before the request, so repeated
	 * scroll callbacks cannot send duplicate pages.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// When the current type has no more pages, the listener is removed for good. A type
		// outside "1", "2" and "3" never matches here.
		if (("2".equals(type)&&shopAdapter.noMore) ||("3".equals(type)&&couponAdapter.noMore)||("1".equals(type)&&adapter.noMore)) { 
			list.setOnScrollListener(null);
		} else if ((firstVisibleItem + visibleItemCount == totalItemCount)
				&& (adapter == null || !adapter.networkError)
				&& (couponAdapter == null || !couponAdapter.networkError)
				&& (shopAdapter == null || !shopAdapter.networkError)) {
			list.setOnScrollListener(null);
			pageNum++;
			if ("2".equals(type)) {
				searchShopList();
			} else if("3".equals(type)) {
				searchCouponList();
			} else {
				doSearch();
			}
		}
	}

}
