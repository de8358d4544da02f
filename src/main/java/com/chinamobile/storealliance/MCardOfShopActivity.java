/*
 * Lists the membership cards offered by one store, given by the "storeId" and "distance" intent
 * extras. onCreate binds an empty adapter and starts a request through requestDataFromServer.
 * onSuccess parses the reply with Gson into MShopCardInfo and appends its cards, while onException
 * shows a retry panel. A refresh clears the adapter and requests again; it is started either by
 * the retry button or by a BROADCAST_ACTION_SHOPCARDLIST broadcast, which the activity receives
 * between onCreate and onDestroy. Tapping a card opens its detail if it has already been received,
 * and otherwise opens the screen for getting it.
 */
package com.chinamobile.storealliance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.storealliance.adapter.MCardOfShopsAdapter;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.MShopCardInfo;
import com.chinamobile.storealliance.model.MShopCardModel;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MCardOfShopActivity extends BaseActivity implements
		HttpTaskListener, AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Other screens can send this action to make an open list reload.
	 */
	public static final String BROADCAST_ACTION_SHOPCARDLIST = "com.chinamobile.storealliance.MCARD_OF_SHOP_LIST_UPDATE";
	private static final String LOG_TAG = MCardOfShopActivity.class
			.getSimpleName();
	private MCardOfShopsAdapter mAdapter;
	private String mStoreId;
	private String mDistance;
	private LinearLayout mNetErrorView;
	private static final int CARD_LIST_TASK = 100;
	private HttpTask mCardListTask;
	private PullToRefreshListView mPullToRefreshListView;
	private TextView mTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_card_list);
		mStoreId = getIntent().getStringExtra("storeId");
		mDistance = getIntent().getStringExtra("distance");
		mNetErrorView = (LinearLayout) findViewById(R.id.error_lay);
		mNetErrorView.findViewById(R.id.btn_retry).setOnClickListener(this);

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.list);
		// The pull gesture is turned off, so reloads come only from the retry button or the
		// broadcast.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		// The adapter starts with an empty card list so it can be bound before any data arrives.
		MShopCardInfo mShopCardInfo = new MShopCardInfo();
		mShopCardInfo.setData(new ArrayList<MShopCardModel>());
		mAdapter = new MCardOfShopsAdapter(this, mShopCardInfo);
		mAdapter.setDistance(mDistance);
		mPullToRefreshListView.setAdapter(mAdapter);
		mPullToRefreshListView.setOnItemClickListener(this);

		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("会员卡");
		if (mStoreId == null) {
			finish();
		}

		findViewById(R.id.back_btn).setOnClickListener(this);
		showInfoProgressDialog();
		requestDataFromServer();

		IntentFilter filter = new IntentFilter();
		filter.addAction(BROADCAST_ACTION_SHOPCARDLIST);
		// This registration is paired with unregisterReceiver in onDestroy, which throws
		// IllegalArgumentException for a receiver that is not registered.
		registerReceiver(mBroadcastReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (BROADCAST_ACTION_SHOPCARDLIST.equals(intent.getAction())) {
				refreshCardList();
			}
		}
	};

	/**
	 * Any card-list task still held is cancelled before a new one is created, so at most one
	 * request is started from here at a time.
	 */
	private void requestDataFromServer() {
		if (mCardListTask != null) {
			mCardListTask.cancel(true);
		}
		mCardListTask = new HttpTask(CARD_LIST_TASK, MCardOfShopActivity.this);

		JSONObject json = new JSONObject();
		try {
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this,
					"store_alliance", "SID", "");
			json.put("storeId", mStoreId);
			// An empty string is sent as uid when no mall user id is known.
			json.put("uid", AccountInfo.mallUserId != null ? AccountInfo.mallUserId: "");	
			json.put("VERSION", Util.getVersionName(this));
			// From Honeycomb on, plain execute runs tasks one at a time on a shared serial
			// executor. Naming the thread pool executor keeps this request from waiting behind
			// other tasks; older versions already ran tasks in parallel with execute.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				mCardListTask.execute("http://203.0.113.10:8080/client_new/v1/ecard/getShopCardsList",
						json.toString(), kw, sid);
			} else {
				mCardListTask
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
								"http://203.0.113.10:8080/client_new/v1/ecard/getShopCardsList",
								json.toString(), kw, sid);
			}

		} catch (JSONException e) {
			LogUtil.w(LOG_TAG, e.toString());
		}
	}

	/**
	 * Cards are appended with addData rather than replacing the list, so callers must clear the
	 * adapter first, as refreshCardList does. A null reply or an empty or missing data list counts
	 * as a load failure and shows a toast.
	 */
	private void parseJsonCardList(String string) {
		Gson gson = new Gson();
		MShopCardInfo mMShopCardInfo = gson.fromJson(string,
				MShopCardInfo.class);
		if (mMShopCardInfo != null && mMShopCardInfo.getData() != null
				&& mMShopCardInfo.getData().size() > 0) {
			mAdapter.addData(mMShopCardInfo.getData());
			mAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(MCardOfShopActivity.this, "加载数据失败",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		switch (id) {
		case CARD_LIST_TASK: {
			hideInfoProgressDialog();
			// The whole response object is turned back into a string so Gson can map it onto
			// MShopCardInfo.
			parseJsonCardList(jsonObject.toString());
			mNetErrorView.setVisibility(View.GONE);
			break;
		}
		}
	}

	@Override
	public void onException(int id) {
		switch (id) {
		case CARD_LIST_TASK: {
			hideInfoProgressDialog();
			mNetErrorView.setVisibility(View.VISIBLE);
			break;
		}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		 MShopCardModel shopCardModel = (MShopCardModel) ((Adapter) parent
		 .getAdapter()).getItem(position);
		 if (shopCardModel != null) {
		 Intent intent;
		 // A receive status of "1" opens MemberCardActivity with only the card id. Any other
		 // value, including null, opens GetMemberCardActivity with the whole model and the
		 // distance.
		 if ("1".equals(shopCardModel.getReceiveStatus())) {
		 intent = new Intent(this, MemberCardActivity.class);
		 intent.putExtra("show", "detail");
		 intent.putExtra("cardId", shopCardModel.getCardId());
		 } else {
		 intent = new Intent(this, GetMemberCardActivity.class);
		 intent.putExtra("model", shopCardModel);
		 intent.putExtra("distance", mDistance);
		
		 }

		 startActivity(intent);
		 }
	}

	@Override
	public void onClick(View v) {
		// BaseActivity handles its own clicks first, before the ids handled here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.btn_retry:
			mNetErrorView.setVisibility(View.GONE);
			showInfoProgressDialog();
			refreshCardList();
			break;
		}
	}

	/**
	 * Clearing before the request keeps the append in parseJsonCardList from showing the same
	 * cards twice.
	 */
	private void refreshCardList() {
		mAdapter.clearData();
		requestDataFromServer();
	}
}
