/*
 * Shows up to five random shops from a nearby-shop search, started with a MODE extra. doSearch
 * resets the adapter's flags and posts the query; onSuccess replaces the list with a random pick
 * of the results and updates the title with the count. Mode 0 sends the current location and a
 * distance. When that finds nothing, the activity switches itself to mode 1 and searches again
 * without them, and only an empty mode-1 reply shows the not-found toast.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.chinamobile.storealliance.adapter.RetryCallback;
import com.chinamobile.storealliance.adapter.ShopListAdapter;
import com.chinamobile.storealliance.location.BaiduLocationService;
import com.chinamobile.storealliance.model.Shop;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.ModelUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 摇一摇显示列表
 */
public class ShakeListActivity extends BaseActivity implements RetryCallback, AdapterView.OnItemClickListener, HttpTaskListener {

	private ShopListAdapter mAdapter;

	private ListView list;
	
	/**
	 * mode is 0 for the distance search and 1 otherwise; num is the shop count the mode-0 title
	 * reports.
	 */
	private int mode, num = 0;
	
	private TextView title;

	private static final int QUERY_TASK = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake_list);
		setHeadTitle(R.string.shake);
		findViewById(R.id.btn_return).setOnClickListener(this);
		// Defaults to mode 1 when the extra is missing.
		mode = getIntent().getIntExtra("MODE", 1);
		list = (ListView) findViewById(R.id.shake_list);
		list.setOnItemClickListener(this);
		title = (TextView) findViewById(R.id.title);
		updateTitle();
		mAdapter = new ShopListAdapter(this, list, R.layout.shop_list_item, this);
		mAdapter.setEmptyString(R.string.empty_search);
		list.setAdapter(mAdapter);
		doSearch();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		}
	}
	
	private void updateTitle(){
		if (mode == 0){
			// Mode 0 formats the count into the title; when called from onCreate, num is still 0.
			title.setText(getString(R.string.shake_list_title, num));
		}else{
			title.setText(R.string.shake_list_title_s);
		}
	}

	private void doSearch() {
		// Clears the adapter's empty, error and no-more states, so a retry starts from a normal
		// loading view.
		mAdapter.empty = false;
		mAdapter.networkError = false;
		mAdapter.noMore = false;
		mAdapter.notifyDataSetInvalidated();
		HttpTask task = new HttpTask(QUERY_TASK, this);
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", version);
			json.put("AREA_CODE", setting.getString("areacode", "025"));
			// 百度地图
			json.put("MAP_TYPE", "baidu");
			json.put("SCORE_ORDER", "1");
			json.put("PAGE_NO", "1");
			BDLocation bdLocation = BaiduLocationService.bdLocation;
			if (bdLocation != null && bdLocation.getLatitude() != Double.MIN_VALUE
					&& bdLocation.getLongitude() != Double.MIN_VALUE) {
				// The fixed distance "3" and the coordinates are added only in mode 0 with a
				// usable fix, so mode 0 without a fix sends neither.
				String distance = "3";
				String mapLong = String.valueOf(bdLocation.getLongitude());
				String mapDim = String.valueOf(bdLocation.getLatitude());
				if (mode == 0) {
					if (!TextUtils.isEmpty(mapLong) && !TextUtils.isEmpty(mapDim)) {
						json.put("DISTANCE", distance);
						json.put("MAP_DIM", mapDim);
						json.put("MAP_LONG", mapLong);
					}
				}
			}
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
			// kw and sid go into the body, as empty strings when null, and are also passed to the
			// task as separate arguments.
			json.put("CHECK_KW", kw == null ? "" : kw);
			json.put("CHECK_SID", sid == null ? "" : sid);
			task.execute("http://203.0.113.10:8080/client/newsearchshop", json.toString(), kw, sid);
			// The dialog is hidden again by onSuccess or onException.
			showInfoProgressDialog();
		} catch (Exception e) {
			LogUtil.e("TAG", "err", e);
		}
	}

	@Override
	public void onRetry() {
		doSearch();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// A position with no shop throws inside the try, and the tap is ignored.
			Shop shop = mAdapter.list.get(position);
			Intent intent = new Intent(this, ShopDetailActivity.class);
			intent.putExtra("shopid", shop.id);
			intent.putExtra("shopname", shop.name);
			intent.putExtra("SHOP", shop);
			startActivity(intent);
		} catch (Exception e) {
		}
	}

	@Override
	public void onSuccess(int id, JSONObject jsonObject) {

		switch (id) {
		case QUERY_TASK:
			hideInfoProgressDialog();
			try {
				// The list is emptied first, so each reply replaces rather than appends.
				mAdapter.list.clear();
				mAdapter.list.removeAll(mAdapter.list);
				JSONArray array = jsonObject.getJSONArray("DATA");
				int len = array.length();
				// Caps the pick at five; e.g. 12 results give len 5 while array.length() stays 12.
				if (len > 5) len = 5;
				
				num = len;
				
				if (len != 0) {
					updateTitle();
					ArrayList<Shop> list = (ArrayList<Shop>) mAdapter.list;
					// Util.getRandomList receives the pick count and the total, and its entries
					// are used as indexes into DATA, so the five shown may come from anywhere
					// among the 12.
					ArrayList<Integer> result = Util.getRandomList(len, array.length());
					for (int i = 0; i < len; i++) {
						JSONObject json = array.getJSONObject(result.get(i));
						Shop shop = ModelUtil.readShop(json);
						// Entries that readShop returns as null are not added.
						if (shop != null) {
							list.add(shop);
						}
					}
					mAdapter.notifyDataSetChanged();
				}
				else {
					if (mAdapter.list.size() == 0) mAdapter.empty = true;
					// A mode-0 search with no results is repeated in mode 1; since mode is then 1,
					// a second empty reply ends in the toast instead of another search.
					if (mode == 0) {
						mode = 1;
						updateTitle();
						doSearch();
					} else {
						mAdapter.notifyDataSetChanged();
						Toast.makeText(this, "抱歉，附近没有找到合适商户！", Toast.LENGTH_LONG).show();
					}
				}
			} catch (Exception e) {
				LogUtil.e("TAG", "err:", e);
				// A malformed reply, such as one with no DATA array, makes getJSONArray throw and
				// marks the adapter as having no more items.
				mAdapter.noMore = true;
				mAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	public void onException(int id) {
		hideInfoProgressDialog();
		// This error flag is cleared again when onRetry calls doSearch.
		mAdapter.networkError = true;
		mAdapter.notifyDataSetChanged();
	}
}
