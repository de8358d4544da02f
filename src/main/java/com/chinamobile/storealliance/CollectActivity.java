/*
 * Shows the user's favorites in two tabs that share one ListView: shops, loaded page by page from
 * the server, and coupons, read from the local database. The field type picks the tab, and
 * initListType resets paging, swaps in a matching adapter and starts the load. Shop pages arrive
 * in onSuccess, which appends them and enables onScroll. onScroll asks for the next page when the
 * last row shows, until a short or empty page sets noMore. Coupons are read in one pass by
 * getRecord. An empty result replaces the list with a view whose button leads to browsing shops or
 * coupons.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.adapter.AsyncListAdapter;
import com.chinamobile.storealliance.adapter.CouponListAdapter;
import com.chinamobile.storealliance.adapter.RetryCallback;
import com.chinamobile.storealliance.adapter.ShopListAdapter;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.Coupon;
import com.chinamobile.storealliance.model.Shop;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.DBAdapter;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.UMengUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏页面
 *
 */
public class CollectActivity extends BaseActivity implements RetryCallback,
		AdapterView.OnItemClickListener, HttpTaskListener, AbsListView.OnScrollListener {
	private static final String LOG_TAG = "CollectActivity";
	/**
	 * Request ids that tell onSuccess which HttpTask a result belongs to.
	 */
	private static final int TASK_COLLECT_LIST = 0;
	private static final int TASK_DELETE_SHOP = 1;
	private ListView mListView;
	private LinearLayout empty;
	private AsyncListAdapter<?, ?> mAdapter;
	private TextView coupon, shop;

	/**
	 * Opened lazily by getRecord and closed at the end of every read. onDestroy closes it too if a
	 * read left it open.
	 */
	private DBAdapter dbAdapter = null;
	/**
	 * Page number for the shop request, starting at 1. Page 1 replaces the list and shows the
	 * progress dialog; later pages append.
	 */
	private int pageNum = 1;
	private int type = 0; // 0:店铺 1:优惠券

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_lastview_list);
		setHeadTitle(R.string.my_collect);
		empty = (LinearLayout) findViewById(R.id.ll_empty);
		mListView = (ListView) findViewById(R.id.lv_shop_lastview_list);
		findViewById(R.id.btn_return).setOnClickListener(this);
		shop = (TextView) findViewById(R.id.fav_shop);
		shop.setOnClickListener(this);
		coupon = (TextView) findViewById(R.id.fav_coupon);
		coupon.setOnClickListener(this);
		initListType();
	}

	private void initListType() {
		mListView.setVisibility(View.VISIBLE);
		empty.setVisibility(View.GONE);
		pageNum = 1;
		// Paging stays off until the first shop page arrives; onSuccess attaches the listener
		// again.
		mListView.setOnScrollListener(null);
		if (type == 0) {
			mAdapter = new ShopListAdapter(this, mListView,
					R.layout.shop_list_item, this);
			doSearch();
		} else {
			mAdapter = new CouponListAdapter(this, mListView,
					R.layout.coupon_list_item, this);
			getRecord();
		}
		// The selected tab gets the checked background and the other gets the unchecked one.
		shop.setBackgroundResource(type == 0 ? R.drawable.myorder_checked
				: R.drawable.myorder_unchecked);
		coupon.setBackgroundResource(type == 1 ? R.drawable.myorder_checked
				: R.drawable.myorder_unchecked);
		mAdapter.setEmptyString(R.string.empty_collect);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void onDestroy() {
		if (dbAdapter != null) {
			dbAdapter.close();
			dbAdapter = null;
		}
		super.onDestroy();
	}

	/**
	 * 获取收藏店铺列表.
	 */
	private void doSearch() {
		try {
			HttpTask task = new HttpTask(TASK_COLLECT_LIST, CollectActivity.this);
			JSONObject obj = new JSONObject();
			obj.put("VERSION", Util.getVersionName(this));
			obj.put("PAGE_NO", pageNum);
			// A missing user id is sent as an empty string.
			obj.put("USER_ID", AccountInfo.uid != null ? AccountInfo.uid : "");
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance",
					"SID", "");
			// Null check values go into the body as empty strings, while the raw values are also
			// passed to execute as extra arguments.
			obj.put("CHECK_KW", kw == null ? "" : kw);
			obj.put("CHECK_SID", sid == null ? "" : sid);
			String url = "http://203.0.113.10:8080/client/ucLlistFav";
			task.execute(url, obj.toString(), kw, sid);
			// Only the first page shows the blocking dialog, so pages loaded by scrolling don't
			// cover the screen.
			if (pageNum == 1) {
				showInfoProgressDialog();
			}

		} catch (Exception e) {

		}
	}

	/**
	 * 从数据库中获取优惠券收藏.
	 */
	private void getRecord() {
		// A new DBAdapter is opened here because every earlier read closed and cleared the old
		// one.
		if (dbAdapter == null) {
			dbAdapter = new DBAdapter(this);
			dbAdapter.open();
		}
		// The type check matters because mAdapter.list is cast to a coupon list below, which only
		// fits the coupon tab's adapter.
		if (dbAdapter != null && 1 == type) {
			Cursor cur = dbAdapter.queryAllCollectCouponInfo();
			// A cursor with no rows marks the adapter empty and shows the empty view instead.
			if (cur != null && cur.getCount() > 0 && cur.moveToFirst()) {
				ArrayList<Coupon> list = (ArrayList<Coupon>) mAdapter.list;
				list.clear();
				// Column positions are looked up once, before the loop, and reused for every row.
				final int id_idx = cur.getColumnIndex("COUPON_ID");
				final int name_idx = cur.getColumnIndex("COUPON_NAME");
				final int photo_idx = cur
						.getColumnIndex("COUPON_PHOTO");
				final int discount_idx = cur
						.getColumnIndex("COUPON_DISCOUNT");
				final int grade_idx = cur
						.getColumnIndex("COUPON_END_TIME");
				final int left_idx = cur
						.getColumnIndex("COUPON_RE_NUM");
				final int trade_idx = cur
						.getColumnIndex("COUPON_TRADE");
				final int region_idx = cur
						.getColumnIndex("COUPON_REGION");
				final int downcnt_idx = cur
						.getColumnIndex("COUPON_DOWNCNT");
				final int address_idx = cur
						.getColumnIndex("COUPON_ADDRESS");
				final int phone_idx = cur
						.getColumnIndex("COUPON_PHONE");
				do {
					Coupon item = new Coupon();
					item.id = cur.getString(id_idx);
					item.name = cur.getString(name_idx);
					item.img = cur.getString(photo_idx);
					item.discount = cur.getString(discount_idx);
					item.endTime = cur.getString(grade_idx);
					item.leaveCnt = cur.getString(left_idx);
					item.trade = cur.getString(trade_idx);
					item.region = cur.getString(region_idx);
					item.downCnt = cur.getString(downcnt_idx);
					item.shopAddress = cur.getString(address_idx);
					item.shopTele = cur.getString(phone_idx);
					list.add(item);
				} while (cur.moveToNext());

			} else {
				mAdapter.empty = true;
				showEmpty();
			}
			// All coupons are loaded in one pass, so noMore is set every time to stop further
			// loading.
			mAdapter.noMore = true;
			if (cur != null) {
				cur.close();
			}
			if (dbAdapter != null) {
				dbAdapter.close();
				dbAdapter = null;
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 
	 * 没有数据时，显示无内容.
	 */
	private void showEmpty() {
		mListView.setVisibility(View.GONE);
		empty.setVisibility(View.VISIBLE);
		int title;
		if (type == 0) {
			title = R.string.empty_collect_shop;
		} else {
			title = R.string.empty_collect_coupon;
		}
		// The empty view is built once. On later tab switches only its title text is changed.
		if (empty.getChildCount() == 0) {
			View view = Util.showEmptySim(this, this, title, 0,
					R.string.empty_collect_btn);
			empty.addView(view);
		} else {
			((TextView) empty.findViewById(R.id.empty_title)).setText(title);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> av, View arg1, int position,
			long arg3) {
		try {
			Object obj = av.getItemAtPosition(position);
			if (type == 0) {// 商铺项点击---进入商铺详情界面
				UMengUtil.onEvent(this, "myFavShopItem");
				Shop shop = ((Shop) obj);
				Intent intent = new Intent(this, ShopDetailActivity.class);
				intent.putExtra("shopid", shop.id);
				intent.putExtra("shopname", shop.name);
				intent.putExtra("SHOP", shop);
				// Request code 10111 makes onActivityResult reload the list when the shop detail
				// screen closes.
				this.startActivityForResult(intent, 10111);
			} else if (type == 1) {// 优惠券项---进入优惠券详情界面
				UMengUtil.onEvent(this, "myFavCouponItem");
				Coupon c = ((Coupon) obj);
				Intent intent = new Intent(this, CouponDetailtActivity.class);
				intent.putExtra("id", c.id);
				intent.putExtra("COUPON_DETAIL", c);
				this.startActivity(intent);
			}
		} catch (Exception e) {

		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.btn_empty:
			Intent intent = null;
			// The shop list opens only when Util.isInJs returns true; otherwise the click does
			// nothing.
			if (type == 0) {// 我的收藏店铺界面为空时点击---进入店铺列表界面
				if (Util.isInJs(this)) {
					intent = new Intent(this, ShopListActivity.class);
				}
			} else {// 我的收藏优惠券界面为空时点击---进入优惠券列表界面
				intent = new Intent(this, CouponListActivity.class);
			}
			if (intent != null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			break;
		case R.id.fav_shop:
			// Tapping the tab that is already selected does nothing, so the current list is not
			// reloaded.
			if (type == 1) {
				type = 0;
				initListType();
			}
			break;
		case R.id.fav_coupon:
			if (type == 0) {
				type = 1;
				initListType();
			}
			break;
		default:
			break;
		}
		// BaseActivity's handler is called for every click, after the cases above.
		super.onClick(v);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UMengUtil.onEvent(this, "myFavList");
	
	}

	@Override
	public void onRetry() {
		if (type == 0) {// 我的收藏店铺界面网络断开时重新连接
			doSearch();
		} else if (type == 1) {// 我的收藏优惠券界面网络断开时重新连接
			getRecord();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The list reloads from page 1, so changes made on the shop detail screen show up.
		if (requestCode == 10111) {// 从店铺详情界面返回时，刷新我的收藏
			initListType();
		}
	}

	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		// Results that arrive after the activity has started finishing are ignored.
		if (isFinishing()) {
			return;
		}
		hideInfoProgressDialog();
		if (id == TASK_COLLECT_LIST) {
			if (type == 0) {
				try {
					JSONArray array = jsonObject.getJSONArray("DATA");
					// On page 1 the old rows are removed first, so a reload replaces the list
					// instead of appending to it.
					if (pageNum == 1) {
						mAdapter.list.removeAll(mAdapter.list);
					}
					int len = array.length();
					if (len != 0) {
						ArrayList<Shop> list = (ArrayList<Shop>) mAdapter.list;
						for (int i = 0; i < len; i++) {
							JSONObject json = array.getJSONObject(i);
							Shop shop = new Shop();
							shop.id = json.getString("SHOP_ID");
							shop.name = json.getString("SHOP_NAME");
							shop.sort = json.getString("SORT");
							shop.grade = json.getString("GRADE");
							shop.address = json.getString("SHOP_ADDRESS");
							if (json.has("SHOP_HEAD_NAME")) {
								shop.title = json.getString("SHOP_HEAD_NAME");
							}
							// An image value that already starts with http is kept as is.
							// Otherwise it is treated as a file name and joined to a fixed upload
							// path.
							if (json.optString("SHOP_WEBIMG").startsWith("http")) {
								shop.photo = json.optString("SHOP_WEBIMG");
							} else {
								shop.photo = "http://img.example/shlm/upload/"
										+ json.optString("SHOP_WEBIMG");
							}
							shop.grade = json.getString("GRADE");
							shop.showCount = json.getString("SHOP_SHOWCOUNT");
							shop.trade = json.getString("BLOCK");
							if (shop != null) {
								list.add(shop);
							}
						}
						// Fewer than 10 rows marks the last page. For example, a page of 7 stops
						// paging. A page of exactly 10 keeps it on, and the next, empty page then
						// sets noMore.
						if (len < 10) {
							mAdapter.noMore = true;
						}
						mAdapter.notifyDataSetChanged();
						// The scroll listener comes back only after a page has been added, so only
						// one page request is ever pending.
						mListView.setOnScrollListener(this);
					} else {
						// An empty later page, such as page 3 after two full pages, keeps the rows
						// already shown and only stops paging.
						if (mAdapter.list.size() == 0) {
							mAdapter.empty = true;
							showEmpty();
						}
						mAdapter.noMore = true;
						mAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					// A parse error also stops paging, so a bad response is not requested again by
					// scrolling.
					mAdapter.noMore = true;
					mAdapter.notifyDataSetChanged();
					LogUtil.w(LOG_TAG, "Exception");
				}
			}
		} else if (id == TASK_DELETE_SHOP) {// 删除收藏店铺的结果
			try {
				// FLAG "0" means the delete succeeded; any other value shows the failure toast.
				if ("0".equals(jsonObject.getString("FLAG"))) {
					showToast("删除收藏成功");
				} else {
					showToast("删除收藏失败");
				}
			} catch (Exception e) {
				hideInfoProgressDialog();
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onException(int id) {
		hideInfoProgressDialog();
		// Marks a network error on the adapter and redraws it. onRetry then repeats the load for
		// the current tab.
		mAdapter.networkError = true;
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Once noMore is set, the listener detaches itself and no further pages are requested.
		if (mAdapter.noMore) {
			mListView.setOnScrollListener(null);
			return;
		}
		// The last row is visible when first plus visible equals total, for example 5 + 5 == 10,
		// which loads page 2. The listener is removed first so repeated scroll events don't send
		// duplicate requests.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			mListView.setOnScrollListener(null);
			pageNum++;
			doSearch();
		}
	}
}
