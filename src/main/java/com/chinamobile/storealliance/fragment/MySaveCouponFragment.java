/*
 * Lists the coupons saved as favourites in the local database, all in one page, and opens a
 * coupon's detail on tap. requsetOrderList opens a DBAdapter, queries all collected coupons,
 * passes the positioned cursor to setAdapter, then closes the cursor and the database. The whole
 * load runs synchronously on the calling thread, so the HTTP callback onSuccess has nothing to do.
 * An empty result shows a custom empty view whose button leads to the coupon list.
 */
package com.chinamobile.storealliance.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.chinamobile.storealliance.CouponDetailtActivity;
import com.chinamobile.storealliance.CouponListActivity;
import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.adapter.MySaveCouponListAdapter;
import com.chinamobile.storealliance.model.Coupon;
import com.chinamobile.storealliance.utils.DBAdapter;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.UMengUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MySaveCouponFragment extends MyOrderBaseFragment {

	private static final int TASK_COLLECT_LIST = 1;

	private List<Coupon> myShopList;
	private static final String LOG_TAG = "MySaveCouponFragment";
	private MySaveCouponListAdapter mAdapter;
	/**
	 * Opened at the start of each load, then closed and reset to null at its end, so every call
	 * gets a fresh connection.
	 */
	private DBAdapter dbAdapter = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myShopList = new ArrayList<Coupon>();
		// The adapter wraps myShopList rather than the inherited myOrderList, and initView
		// attaches it to the list view.
		mAdapter = new MySaveCouponListAdapter(activity, myShopList);
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		initView();
		setCacheDir("mytuan");
		requsetOrderList();
		return view;
	};

	/**
	 * Replaces whatever the empty layout held with the mysaveshop_empty view and routes its
	 * btn_save clicks to onClick.
	 */
	private void initView() {
		mOrderListView.setAdapter(mAdapter);
		mOrderEmptyLayout.removeAllViews();
		View view = inflater.inflate(R.layout.mysaveshop_empty, null);
		view.findViewById(R.id.btn_save).setOnClickListener(this);
		mOrderEmptyLayout.addView(view);
	}

	@Override
	public void requsetOrderList() {
		if (currentRequestType == REQUEST_TYPE_NORMAL) {
			showLoadingLayout();
		}
        if(dbAdapter==null){
        	dbAdapter = new DBAdapter(activity);
			dbAdapter.open();
		}
        if(dbAdapter != null) {
		    Cursor cur=dbAdapter.queryAllCollectCouponInfo();
			resetListViewStyle();
            // setAdapter's do-while reads the current row before moving on, so the cursor must
            // already sit on its first row; moveToFirst here makes sure of that.
            if(cur != null && cur.getCount() > 0 && cur.moveToFirst()) {
            	setAdapter(cur);
            } else {
				showEmptyLayout();
                setAutoLoadView();
            }
            // The cursor and the database are closed on both paths, after setAdapter has copied
            // every row out.
            if(cur != null) {
				cur.close();
			}
			if(dbAdapter != null) {
				dbAdapter.close();
				dbAdapter = null;
			}
        }
	}

	@Override
	public void onSuccess(int id, JSONObject jsonObject) {

	}

	private void setAdapter(Cursor cur) {
		// Refresh and normal loads clear the list; other request types keep the rows already
		// there.
		if (currentRequestType == REQUEST_TYPE_REFRESH || currentRequestType == REQUEST_TYPE_NORMAL) {
			myShopList.clear();
			myOrderList.clear();
		}
        // Column indexes are looked up once per load; Cursor.getColumnIndex returns -1 for a
        // missing column, so every named column must exist.
        int id_idx = cur.getColumnIndex("COUPON_ID");
        int name_idx = cur.getColumnIndex("COUPON_NAME");
        int photo_idx = cur.getColumnIndex("COUPON_PHOTO");
        int discount_idx = cur.getColumnIndex("COUPON_DISCOUNT");
        int grade_idx = cur.getColumnIndex("COUPON_END_TIME");
        int left_idx = cur.getColumnIndex("COUPON_RE_NUM");
        int trade_idx = cur.getColumnIndex("COUPON_TRADE");
        int region_idx = cur.getColumnIndex("COUPON_REGION");
        int downcnt_idx = cur.getColumnIndex("COUPON_DOWNCNT");
        int address_idx = cur.getColumnIndex("COUPON_ADDRESS");
        int phone_idx = cur.getColumnIndex("COUPON_PHONE");
		do{
            Coupon item = new Coupon();
            item.id = cur.getString(id_idx);
            item.name =  cur.getString(name_idx);
            item.img =  cur.getString(photo_idx);
            item.discount =  cur.getString(discount_idx);
           item.endTime =  cur.getString(grade_idx);
           item.leaveCnt =  cur.getString(left_idx);
            item.trade =  cur.getString(trade_idx);
            item.region =  cur.getString(region_idx);
           item.downCnt =  cur.getString(downcnt_idx);
           item.shopAddress =  cur.getString(address_idx);
           item.shopTele = cur.getString(phone_idx);
			myShopList.add(item);
		} while(cur.moveToNext());

		mAdapter.notifyDataSetChanged();

		// Every saved coupon is read at once, so there is never a next page and auto-load is
		// turned off.
		showListLayout();
		stopLoadMore();
		setAutoLoad(false);
		hasNextPage = false;
	}

	@Override
	public void goToBuy() {
		
	}

	@Override
	public void onXItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			UMengUtil.onEvent(activity, "myFavCouponItem");
			// An out-of-range position throws here and is only logged.
			Coupon c = myShopList.get(position);
			Intent intent = new Intent(activity, CouponDetailtActivity.class);
			intent.putExtra("id", c.id);
			// Passes both the id and the whole Coupon object to the detail screen.
			intent.putExtra("COUPON_DETAIL", c);
			startActivity(intent);
		} catch (Exception ex) {
			LogUtil.w(LOG_TAG, ex);
		}
	}
	
	/**
	 * Empty here, because the empty view for this screen is built in initView.
	 */
	@Override
	protected void setEmptyLayout() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			Intent intent = new Intent(activity, CouponListActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP reuses an existing coupon list activity in the task and
			// finishes the activities above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;

		}
	}
}
