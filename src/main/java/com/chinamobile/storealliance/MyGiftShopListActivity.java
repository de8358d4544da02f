/*
 * Lists the items a gift voucher can be spent on, in one of three kinds picked by the TYPE extra:
 * "1" team-buy and "2" e-voucher entries in a ListView, or "3" goods in a GridView. The ARRAYID
 * extra (a JSON array as text) is sent with the type, the page number and a page size of 10 to the
 * goods-list endpoint. Each reply is appended to the active adapter's list, and pageNo then
 * advances. For types 1 and 2, onScroll drives paging: the scroll listener is detached before each
 * request and re-attached only after a full page, so only one page request runs at a time.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.chinamobile.storealliance.adapter.ElectronicCardVoucherAdapter;
import com.chinamobile.storealliance.adapter.GoodsGiftListAdapter;
import com.chinamobile.storealliance.adapter.GroupPurchaseAdapter;
import com.chinamobile.storealliance.adapter.RetryCallback;
import com.chinamobile.storealliance.model.Good;
import com.chinamobile.storealliance.model.TeamBuyNew;
import com.chinamobile.storealliance.model.VoucherNew;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.ModelUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电子卡、 团购、 b2c列表
 * 
 */
public class MyGiftShopListActivity extends BaseActivity implements HttpTaskListener, RetryCallback, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	private static final String TAG = "MyGiftShopListActivity";

	/**
	 * Request id for HttpTask; onSuccess processes only replies carrying this id.
	 */
	private static final int TASK = 101;
	
	private GoodsGiftListAdapter goodsGiftListAdapter;

	private ListView mApplyToGiftList;
	private GridView mGoodsGridview;
	private GroupPurchaseAdapter groupPurchaseAdapter;
	// 电子卡券
	private ElectronicCardVoucherAdapter electronicCardVoucherAdapter;

	/**
	 * Read from settings with "025" as the default, and passed only to the team-buy detail screen.
	 */
	private String areaCode = null;
	private String arrayId, type;
	private List<Good> mGoodsList;

	private HttpTask httpTask;
	/**
	 * 1-based page number. It advances only after a non-empty page, so onRetry asks again for the
	 * page that was not received.
	 */
	private int pageNo = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initUI must run before setDate, because setDate shows the views found here and attaches
		// adapters to them.
		initUI();

		setDate();

	}

	private void initUI() {
		setContentView(R.layout.activity_my_gift_shop_list);

		mApplyToGiftList = (ListView) findViewById(R.id.apply_to_gift_list);
		mApplyToGiftList.setVisibility(View.GONE);
		mGoodsGridview = (GridView) findViewById(R.id.goods_gridview);
		mGoodsGridview.setVisibility(View.GONE);
		
	}

	private void setDate() {

		areaCode = setting.getString("areacode", "025");

		arrayId = getIntent().getStringExtra("ARRAYID");
		type = getIntent().getStringExtra("TYPE");

		// Only one adapter is created and the others stay null, which is why later code checks
		// type before touching any adapter. An unknown TYPE leaves both views hidden but still
		// sends the request.
		if ("1".equals(type)) {
			setHeadTitle("团购列表");
			mApplyToGiftList.setVisibility(View.VISIBLE);
			groupPurchaseAdapter = new GroupPurchaseAdapter(this, mApplyToGiftList, R.layout.group_purchase_item, this);
			groupPurchaseAdapter.setEmptyString(R.string.empty_search);
			mApplyToGiftList.setAdapter(groupPurchaseAdapter);
		} else if ("2".equals(type)) {//电子卡券列表
			setHeadTitle("电子卡券列表");
			mApplyToGiftList.setVisibility(View.VISIBLE);
			electronicCardVoucherAdapter = new ElectronicCardVoucherAdapter(this, mApplyToGiftList, R.layout.group_purchase_item, this);
			electronicCardVoucherAdapter.setEmptyString(R.string.empty_search);
			mApplyToGiftList.setAdapter(electronicCardVoucherAdapter);
			
		} else if ("3".equals(type)) {
			setHeadTitle("购物列表");
			mGoodsGridview.setVisibility(View.VISIBLE);
			
			mGoodsList = new ArrayList<Good>();
			goodsGiftListAdapter = new GoodsGiftListAdapter(this, mGoodsList);
			mGoodsGridview.setAdapter(goodsGiftListAdapter);

		}

		doSearch();

	}

	private void doSearch() {

		// The blocking dialog appears only for the first page; later pages load without it.
		if (pageNo == 1) {
			showInfoProgressDialog();
		}

		// Detaching the listener keeps onScroll from starting another doSearch while this page is
		// loading; onSuccess re-attaches it when more pages may exist.
		mApplyToGiftList.setOnScrollListener(null);

		if (httpTask != null) {
			httpTask.cancel(true);
		}
		httpTask = new HttpTask(TASK, this);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("goodsIds", arrayId);
			jsonObject.put("type", type);
			jsonObject.put("page", pageNo);
			jsonObject.put("pageSize", 10);

			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");

			httpTask.execute("http://203.0.113.10:8080/28_client_new/v1/giftVoucher/getVoucherGoodsList", jsonObject.toString(), kw, sid);
		} catch (JSONException e) {
			LogUtil.e(TAG, "dosearch", e);
		}

	}

	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		if (isFinishing()) {
			return;
		}

		switch (id) {
		case TASK:
			try {
				String flag = jsonObject.optString("flag");
				if ("00-00".equals(flag)) {

					JSONArray array = jsonObject.optJSONArray("data");

					int len;
					if ("1".equals(type)) {
						// An empty reply sets the adapter's empty flag; setDate gave the adapter
						// R.string.empty_search for that case.
						if (array == null || array.length() == 0) {
							groupPurchaseAdapter.empty = true;

							groupPurchaseAdapter.notifyDataSetChanged();

						} else {
							paresJSON(array);

							len = array.length();
							// A short page ends paging. For example, 7 items set noMore and leave
							// the listener detached, while exactly 10 re-attach it so that
							// reaching the bottom fetches the next page.
							if (len < 10) {
								groupPurchaseAdapter.noMore = true;

							} else {
								groupPurchaseAdapter.noMore = false;
								mApplyToGiftList.setOnScrollListener(this);
							}
							groupPurchaseAdapter.notifyDataSetChanged();
							pageNo++;
						}
					} else if ("2".equals(type)) {

						if (array == null || array.length() == 0) {
							electronicCardVoucherAdapter.empty = true;

							electronicCardVoucherAdapter.notifyDataSetChanged();

						} else {
							paresJSON(array);

							len = array.length();
							if (len < 10) {
								electronicCardVoucherAdapter.noMore = true;

							} else {
								electronicCardVoucherAdapter.noMore = false;
								mApplyToGiftList.setOnScrollListener(this);
							}
							electronicCardVoucherAdapter.notifyDataSetChanged();
							pageNo++;
						}
					} else if("3".equals(type)) {
						// Goods replies are only appended. No scroll listener is ever attached for
						// type 3, so no further page is requested.
						if (array != null && array.length() != 0) {

							paresJSON(array);
							len = array.length();

							goodsGiftListAdapter.notifyDataSetChanged();
							pageNo++;
						}
					}

				} else {
					// Any other flag is passed to onException with the same id.
					onException(id);
				}

			} catch (Exception e) {

				LogUtil.e(TAG, "onSuccess()#TASK", e);
			}
			break;
		}

		// This runs after every reply that is not ignored for finishing, so the first-page dialog
		// is always closed.
		hideInfoProgressDialog();

	}

	/**
	 * Parses each element with the ModelUtil parser for the current type and appends it to the
	 * matching list. Appending without clearing is how pages build up. A malformed element stops
	 * the loop, keeping the elements already added.
	 */
	private void paresJSON(JSONArray array) {
		try {
			int len = array.length();
			if ("1".equals(type)) {
				for (int i = 0; i < len; i++) {

					TeamBuyNew teamBuyNew = ModelUtil.paresGroupPurchase(array.getJSONObject(i));
					groupPurchaseAdapter.list.add(teamBuyNew);
				}
				groupPurchaseAdapter.notifyDataSetChanged();
			}else if ("2".equals(type)) {
				for (int i = 0; i < len; i++) {
					VoucherNew voucherNew = ModelUtil.paresElectronicCardVoucher(array.getJSONObject(i));
					electronicCardVoucherAdapter.list.add(voucherNew);
				}
				electronicCardVoucherAdapter.notifyDataSetChanged();
			}else if ("3".equals(type)) {
				for (int i = 0; i < len; i++) {
					Good good = ModelUtil.paresGoods(array.getJSONObject(i));
					mGoodsList.add(good);
				}
				goodsGiftListAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			LogUtil.e(TAG, "paresJSON()", e);
		}
	}

	@Override
	public void onException(int id) {

		if ("1".equals(type)) {
		} else if("2".equals(type)) {
		} else if("3".equals(type)) {
		}
	}

	@Override
	public void onRetry() {
		doSearch();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if ("1".equals(type)) {
			if (position < groupPurchaseAdapter.list.size()) {
				Intent intent = new Intent(this, GroupPurchaseDetailsActivity.class);

				TeamBuyNew teamBuyNew = groupPurchaseAdapter.list.get(position);
				if (teamBuyNew != null) {
					intent.putExtra("ID", teamBuyNew.tuanId);
					intent.putExtra("AREA_CODE", areaCode);
					intent.putExtra("nowSales", teamBuyNew.nowSales);
					startActivity(intent);
				}
			}
		} else if("2".equals(type)) {
			if (position < electronicCardVoucherAdapter.list.size()) {
				// Voucher rows open the same detail activity as team-buy rows, but pass id and
				// saleNum instead of tuanId and nowSales.
				Intent intent = new Intent(this, GroupPurchaseDetailsActivity.class);

				VoucherNew voucherNew = electronicCardVoucherAdapter.list.get(position);
				if (voucherNew != null) {
					intent.putExtra("ID", voucherNew.id);
					intent.putExtra("saleNum", voucherNew.saleNum);
					startActivity(intent);
				}
			}
		} else if("3".equals(type)) {
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
		if ("1".equals(type)) {
			// Once noMore is set, the listener removes itself, so no more scroll callbacks arrive.
			if (groupPurchaseAdapter.noMore) {
				mApplyToGiftList.setOnScrollListener(null);
			} else {
				// The bottom is reached when the first visible item plus the visible count equals
				// the total, for example 0 + 10 == 10. No request is sent while the adapter
				// reports a network error, and doSearch detaches this listener at once, so
				// repeated callbacks cannot start duplicate requests.
				if ((firstVisibleItem + visibleItemCount == totalItemCount) && !groupPurchaseAdapter.networkError) {
					doSearch();
				}
			}
		}else if ("2".equals(type)) {
			if (electronicCardVoucherAdapter.noMore) {
				mApplyToGiftList.setOnScrollListener(null);
			} else {
				if ((firstVisibleItem + visibleItemCount == totalItemCount) && !electronicCardVoucherAdapter.networkError) {
					doSearch();
				}
			}
		}else if ("3".equals(type)) {
			
		}
		
	}
}
