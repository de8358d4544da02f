/*
 * Lists recently viewed shops, read from the local database through DBAdapter, and opens
 * ShopDetailActivity when one is tapped. getRecord runs on create and again whenever the detail
 * screen returns. The database is open only while getRecord runs, and onDestroy closes it if it is
 * still open.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.chinamobile.storealliance.adapter.RetryCallback;
import com.chinamobile.storealliance.adapter.ShopListAdapter;
import com.chinamobile.storealliance.model.Shop;
import com.chinamobile.storealliance.utils.DBAdapter;

import java.util.ArrayList;

/**
 * 最近浏览
 */
public class ShopLastView extends BaseActivity implements RetryCallback,
		AdapterView.OnItemClickListener, View.OnClickListener {

	private ListView mListView;
	private ShopListAdapter mAdapter;
	/**
	 * Null whenever no query is running.
	 */
	private DBAdapter dbAdapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_lastview_list);
		findViewById(R.id.btn_return).setOnClickListener(this);
		findViewById(R.id.fav_head).setVisibility(View.GONE);
		setHeadTitle(R.string.history);
		mListView = (ListView) findViewById(R.id.lv_shop_lastview_list);
		mAdapter = new ShopListAdapter(this, mListView, R.layout.shop_list_item,
				this);
		// Text the adapter shows when its empty flag is set.
		mAdapter.setEmptyString(R.string.empty_lastview);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		getRecord();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			this.finish();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (dbAdapter != null) {
			dbAdapter.close();
			dbAdapter = null;
		}
		super.onDestroy();
	}

	/** 从数据库中获取浏览店铺 */
	private void getRecord() {
		if (dbAdapter == null) {
			dbAdapter = new DBAdapter(this);
			dbAdapter.open();
		}
		if (dbAdapter != null) {
			Cursor cur = dbAdapter.queryAll();
			if (cur != null && cur.getCount() > 0) {
				if (cur.moveToFirst()) {
					// Fills the adapter's own list, cast to ArrayList. Clearing it first keeps a
					// reload from adding duplicate rows.
					ArrayList<Shop> list = (ArrayList<Shop>) mAdapter.list;
					list.clear();
					// Column indexes are looked up once, before the loop.
					int id_idx = cur.getColumnIndex("ID");
					int name_idx = cur.getColumnIndex("NAME");
					int photo_idx = cur.getColumnIndex("PHOTO");
					int score_idx = cur.getColumnIndex("SCORE");
					int grade_idx = cur.getColumnIndex("GRADE");
					int address_idx = cur.getColumnIndex("ADDRESS");
					int region_idx = cur.getColumnIndex("SHOP_REGION");
					int trade_idx = cur.getColumnIndex("SHOP_TRADE");
					do {
						Shop item = new Shop();
						item.id = cur.getString(id_idx);
						item.name = cur.getString(name_idx);
						item.photo = cur.getString(photo_idx);
						item.score = cur.getString(score_idx);
						item.grade = cur.getString(grade_idx);
						item.address = cur.getString(address_idx);
						item.region = cur.getString(region_idx);
						item.trade = cur.getString(trade_idx);
						list.add(item);
					} while (cur.moveToNext());
				}
			} else {
				mAdapter.empty = true;
			}
			// Set in every case because the whole history is loaded at once; there is no paging.
			mAdapter.noMore = true;
			if (cur != null) {
				cur.close();
			}
			// Closed right after the query, so the database is not held open while the list is
			// displayed.
			if (dbAdapter != null) {
				dbAdapter.close();
				dbAdapter = null;
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {
		try {
			Shop shop = mAdapter.getItem(position);
			Intent intent = new Intent(this, ShopDetailActivity.class);
			intent.putExtra("shopid", shop.id);
			intent.putExtra("shopname", shop.name);
			intent.putExtra("SHOP", shop);
			// Request code 10111 is matched in onActivityResult, which reloads the list whatever
			// the result code.
			startActivityForResult(intent, 10111);
		} catch (Exception e) {

		}
	}

	/**
	 * Required by RetryCallback; it does nothing here.
	 */
	@Override
	public void onRetry() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 10111) {
			getRecord();
		}
	}
}
