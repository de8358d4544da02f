/*
 * Loads a store page through two requests fired together in onCreate. The store-info response
 * fills the list with a header row followed by the recommended goods, and it may build the share
 * data. The shelf response supplies the groups and children for the right sliding menu. The
 * responses can arrive in either order, so both paths call setShelfMenu, which only fills the menu
 * once both are usable. Pull-to-refresh and a return from login re-request store info only. A
 * TASK_COLLECT response flips the favourite flag kept in mBInfoBean.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.adapter.BusinessAdapter;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.BusinessBean;
import com.chinamobile.storealliance.model.BusinessCateBean;
import com.chinamobile.storealliance.model.BusinessCateInfoBean;
import com.chinamobile.storealliance.model.BusinessInfoBean;
import com.chinamobile.storealliance.model.BusinessRecommendTypeBean;
import com.chinamobile.storealliance.model.EntryImageBean;
import com.chinamobile.storealliance.model.ShareModel;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.widget.PullDownListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import lib.app.SlidingActivityForBusinessRight;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺首页：店铺信息、收藏与分享、各推荐货架的商品，右侧滑出店铺分类
 */
public class BusinessActivity extends SlidingActivityForBusinessRight implements
		HttpTaskListener, PullDownListView.OnRefreshListioner {

	private final static String LOG_TAG = "BusinessActivity";
	private final static int TASK_STORE_INFO = 1;
	private final static int TASK_SHELF = 2;
	private final static int TASK_COLLECT = 3;
	/**
	 * onActivityResult matches this request code to refetch store info after a login.
	 */
	private final static int REQUEST_LOGIN = 100;

	private String mStoreId;
	private PullDownListView mFlayout;
	private BusinessAdapter mAdapter;
	private View mTypeMenu;
	private BusinessInfoBean mBInfoBean;
	private BusinessCateInfoBean mBCateInfoBean;
	/**
	 * True only when the shelf response carried at least one category; setShelfMenu checks it
	 * first.
	 */
	private boolean mShelfDataCompleted;
	private ShareModel mShareModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_main);
		mStoreId = getIntent().getStringExtra("storeId");
		((TextView) findViewById(R.id.cate_title)).setText(getIntent().getStringExtra("storeName"));
		findViewById(R.id.back_btn).setOnClickListener(this);
		mTypeMenu = findViewById(R.id.show_slidemenu);
		mTypeMenu.setOnClickListener(this);
		// The menu button stays hidden, and the touch mode above stays at 2, until setShelfMenu
		// has both data sets and switches it to 0.
		mTypeMenu.setVisibility(View.INVISIBLE);
		slidingMenu.setTouchModeAbove(2);

		mFlayout = (PullDownListView) findViewById(R.id.fl_layout);
		// There is no paging, which matches the empty onLoadMore.
		mFlayout.setHasMore(false);
		mFlayout.setRefreshListioner(this);
		// The adapter starts with no rows; the store-info response adds them.
		mAdapter = new BusinessAdapter(this, null, new ArrayList<EntryImageBean>(), Util.getWidth(this));
		mFlayout.mListView.setAdapter(mAdapter);

		showInfoProgressDialog();
		// Both requests run at once, so their results may arrive in either order.
		request(TASK_STORE_INFO, "storeInfo");
		request(TASK_SHELF, "shelfList");
	}

	/**
	 * Builds the JSON body shared by the store endpoints and posts it to path under the store base
	 * URL. id routes the response to onSuccess or onException. A null verify string, SID or mall
	 * user id is sent as an empty string. A JSONException is only logged, and then no request is
	 * made.
	 */
	private void request(int id, String path) {
		HttpTask task = new HttpTask(id, this);
		JSONObject json = new JSONObject();
		try {
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
			json.put("CHECK_KW", kw == null ? "" : kw);
			json.put("CHECK_SID", sid == null ? "" : sid);
			json.put("storeId", mStoreId);
			json.put("userId", AccountInfo.mallUserId == null ? "" : AccountInfo.mallUserId);
			json.put("VERSION", Util.getVersionName(this));
			// kw and sid go into the body and are also passed as separate task arguments.
			task.execute("http://203.0.113.10:8080/client_new/v1/store/" + path, json.toString(), kw, sid);
		} catch (JSONException e) {
			LogUtil.w(LOG_TAG, e.toString());
		}
	}

	/**
	 * Returns null before the first store-info response, and also when the last response had no
	 * storeInfo.
	 */
	public BusinessBean getStoreInfoBean() {
		return mBInfoBean == null ? null : mBInfoBean.storeInfo;
	}

	public BusinessCateInfoBean getBCateInfoBean() {
		return mBCateInfoBean;
	}

	public boolean ismShelfDataCompleted() {
		return mShelfDataCompleted;
	}

	public ShareModel getShareModel() {
		return mShareModel;
	}

	public ListView getPullRefreshListView() {
		return mFlayout.mListView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.show_slidemenu:
			slidingMenu.showSecondaryMenu();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		switch (id) {
		case TASK_STORE_INFO:
			hideInfoProgressDialog();
			mFlayout.onRefreshComplete();
			// The response is parsed before the flag check, so even a failed response replaces
			// mBInfoBean.
			mBInfoBean = new Gson().fromJson(jsonObject.toString(), BusinessInfoBean.class);
			// A flag other than "00-00", or a missing storeInfo, shows the server msg (or a
			// default text) and leaves the list and menu as they were.
			if (!"00-00".equals(mBInfoBean.flag) || mBInfoBean.storeInfo == null) {
				showToast(Util.isEmpty(mBInfoBean.msg) ? "店铺信息获取失败" : mBInfoBean.msg);
				return;
			}
			((TextView) findViewById(R.id.cate_title)).setText(mBInfoBean.storeInfo.NAME);
			String shareContent = jsonObject.optString("shareContent");
			// The share model is only rebuilt when shareContent is non-empty. Otherwise
			// getShareModel keeps its earlier value, which is null on the first load.
			if (Util.isNotEmpty(shareContent)) {
				mShareModel = new ShareModel();
				mShareModel.setShareContent(shareContent);
				mShareModel.setShareTitle(mBInfoBean.storeInfo.NAME);
				mShareModel.setShareImgUrl(mBInfoBean.storeInfo.SHOP_PIC_URL);
				mShareModel.setShareUrl(jsonObject.optString("shareUrl"));
			}
			// 第一行为店铺头部，其后每个推荐货架的商品两两一行
			List<EntryImageBean> rows = new ArrayList<EntryImageBean>();
			// A placeholder of type 1 occupies the first row, ahead of every goods row.
			rows.add(new EntryImageBean(null, null, 1));
			// Each recommend type's goods are turned into rows by EntryImageBean.getEntryImages
			// and appended in server order. Missing lists are skipped, leaving only the header
			// row.
			if (mBInfoBean.goodList != null && mBInfoBean.goodList.list != null) {
				for (BusinessRecommendTypeBean type : mBInfoBean.goodList.list) {
					rows.addAll(EntryImageBean.getEntryImages(type.list));
				}
			}
			// The rows are cleared first, so a refresh replaces the rows instead of appending to
			// them.
			mAdapter.clearData();
			mAdapter.addData(rows);
			mAdapter.addBusinessInfo(mBInfoBean);
			mAdapter.notifyDataSetChanged();
			// This call fills the menu when the shelf response arrived before store info.
			setShelfMenu();
			break;
		case TASK_SHELF:
			mBCateInfoBean = new Gson().fromJson(jsonObject.toString(), BusinessCateInfoBean.class);
			// Missing or empty data leaves the flag false, so the menu button never appears.
			mShelfDataCompleted = mBCateInfoBean.data != null && mBCateInfoBean.data.size() > 0;
			// This call fills the menu when store info arrived first; it returns without effect if
			// store info is still missing.
			setShelfMenu();
			break;
		case TASK_COLLECT:
			Util.closeProgressDialog();
			if ("00-00".equals(jsonObject.optString("flag"))) {
				// The local flag is flipped instead of being read from the response, so each
				// successful response inverts it once.
				mBInfoBean.collectFlag = !mBInfoBean.collectFlag;
				mAdapter.notifyDataSetChanged();
				showToast(mBInfoBean.collectFlag ? "收藏成功" : "已取消收藏");
			} else {
				showToast(jsonObject.optString("msg", "操作失败"));
			}
			break;
		default:
			break;
		}
	}

	/** 店铺信息和分类都到了后，填右侧分类菜单并允许划出 */
	private void setShelfMenu() {
		// Both responses are required, so whichever arrives second does the filling.
		if (!mShelfDataCompleted || mBInfoBean == null || mBInfoBean.storeInfo == null) {
			return;
		}
		mTypeMenu.setVisibility(View.VISIBLE);
		slidingMenu.setTouchModeAbove(0);
		// Both arrays are cleared first, so a store-info refresh does not duplicate groups.
		// Appending each group together with its sons keeps group i aligned with child list i.
		mRightFragment.getGroupArray().clear();
		mRightFragment.getChildArray().clear();
		for (BusinessCateBean cate : mBCateInfoBean.data) {
			mRightFragment.getGroupArray().add(cate);
			mRightFragment.getChildArray().add(cate.sons);
		}
		mRightFragment.getAdapter().notifyDataSetChanged();
		BusinessBean store = mBInfoBean.storeInfo;
		mRightFragment.setTitle(store.NAME);
		mRightFragment.getPlace().setText(store.AREA);
		// The area label is hidden when the area is empty; the introduction label below is handled
		// the same way.
		mRightFragment.getPlaceName().setVisibility(Util.isEmpty(store.AREA) ? View.GONE : View.VISIBLE);
		if (Util.isNotEmpty(store.HOMEPAGE_WORD)) {
			mRightFragment.getIntroduce().setText(Html.fromHtml(store.HOMEPAGE_WORD));
		}
		mRightFragment.getIntroduceName().setVisibility(Util.isEmpty(store.HOMEPAGE_WORD) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onException(int id) {
		// Shelf failures fall to default: no toast, and the menu stays hidden.
		switch (id) {
		case TASK_STORE_INFO:
			hideInfoProgressDialog();
			mFlayout.onRefreshComplete();
			showToast("网络异常，请下拉刷新");
			break;
		case TASK_COLLECT:
			Util.closeProgressDialog();
			showToast("网络异常");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 登录后刷新店铺信息（收藏状态与用户有关）
		if (requestCode == REQUEST_LOGIN && AccountInfo.isLogon) {
			request(TASK_STORE_INFO, "storeInfo");
		}
	}

	@Override
	public void onRefresh() {
		// A pull refreshes the store info only; the shelf categories already loaded stay as they
		// are.
		request(TASK_STORE_INFO, "storeInfo");
	}

	@Override
	public void onLoadMore() {
	}
}
