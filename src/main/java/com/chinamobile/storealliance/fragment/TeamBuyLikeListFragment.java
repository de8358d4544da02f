/*
 * Fetches one "guess you like" list of group-buy deals from the server and shows it in a pull-down
 * list, with a gallery adapter as the other display mode, chosen by isBig. onActivityCreated wires
 * the views, both adapters and the Baidu location service, then calls doSearch. doSearch builds a
 * JSON request from paging, area codes and optional coordinates and runs it on an HttpTask. The
 * result comes back through onSuccess or onException, and onSuccess hands the DATA array to
 * paresJSON, which filters the items and appends them to the list adapter. Refresh, retry and
 * load-more all go back through doSearch, so they share pageNo and the single tuanTask.
 */
package com.chinamobile.storealliance.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.chinamobile.storealliance.BaseActivity;
import com.chinamobile.storealliance.GroupPurchaseDetailsActivity;
import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.adapter.RetryCallback;
import com.chinamobile.storealliance.adapter.TeamBuyListBigAdapter;
import com.chinamobile.storealliance.adapter.TeamBuyListNewAdapter;
import com.chinamobile.storealliance.location.BaiduLocationBackListener;
import com.chinamobile.storealliance.location.BaiduLocationService;
import com.chinamobile.storealliance.model.FilterItem;
import com.chinamobile.storealliance.model.TeamBuyNew;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.ModelUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.widget.PullDownListView;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamBuyLikeListFragment extends Fragment
		implements RetryCallback, HttpTaskListener,
		AdapterView.OnItemClickListener, PullDownListView.OnRefreshListioner, View.OnTouchListener,BaiduLocationBackListener {
	private static final String TAG = "TeamBuyLikeListFragment";

	/**
	 * Request id passed to HttpTask and matched again in onSuccess to choose the handler.
	 */
	private static final int TASK_TUAN = 101;
	private Activity activity;

	private Gallery gallery;
	private LinearLayout teamListLl;
	private PullDownListView mFlayout;
	private TeamBuyListNewAdapter mAdapter;
	private HttpTask tuanTask;
	private Integer totalPage;
	private LocationClient mClient;
	private BaiduLocationService bdLocationService;
	private BDLocation bdLocation = null;
	/**
	 * One-based page number sent as PAGE_NO; reSearch resets it to 1 and onLoadMore increments it.
	 */
	private int pageNo = 1;
	private ImageView changeToBigImage;
	/**
	 * Chooses which adapter the refresh, error and retry paths update: false means the list
	 * adapter mAdapter, true means the gallery adapter bigAdapter. paresJSON only appends rows
	 * while it is false.
	 */
	private boolean isBig = false;
	private TeamBuyListBigAdapter bigAdapter;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.teambuy_like_list_fragment,
				container, false);
		return v;
	}

	/**
	 * The adapters are created in onActivityCreated, which the fragment lifecycle runs before
	 * onResume, so the active one is non-null here and is redrawn each time the fragment returns
	 * to the foreground.
	 */
	@Override
	public void onResume() {
		if (isBig) {
			bigAdapter.notifyDataSetChanged();
		} else {
		mAdapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		// These lookups go through the activity rather than the inflated view, so the ids must be
		// reachable from the activity's view hierarchy at this point.
		changeToBigImage = (ImageView) activity.findViewById(R.id.changeToBigImage);
		teamListLl = (LinearLayout) activity.findViewById(R.id.team_like_list_ll);
		bdLocationService = new BaiduLocationService(activity, this);
		// The location client is a static field of BaiduLocationService, and doSearch and
		// paresJSON later read the static BaiduLocationService.bdLocation rather than the
		// baiduLocationBack callback.
		mClient = BaiduLocationService.mLocClient;
		bdLocationService.reStartBDLocationService(mClient);
		mFlayout = (PullDownListView) activity.findViewById(R.id.fl_like_layout);
		mAdapter = new TeamBuyListNewAdapter(activity,
				mFlayout.mListView, R.layout.teambuy_list_itemnew, this);
		mFlayout.mListView.setAdapter(mAdapter);
		mAdapter.setEmptyString(R.string.empty_search);
		mFlayout.mListView.setOnItemClickListener(this);
		mFlayout.setRefreshListioner(this);
		
		gallery = (Gallery) activity.findViewById(R.id.like_gallery);
		bigAdapter = new TeamBuyListBigAdapter(activity, gallery, R.layout.teambuy_list_itembig, this, 1);
		bigAdapter.setEmptyString(R.string.empty_search);
		gallery.setAdapter(bigAdapter);
		gallery.setOnItemClickListener(this);
		gallery.setOnTouchListener(this);
		String city = ((BaseActivity)activity).setting.getString("city", "南京");
		if(city.endsWith("市")){
			city = city.substring(0, city.length() - 1);
		}
		
		// pageNo is still 1 here, so this first search shows the progress dialog.
		doSearch();
	}
	
	private void doSearch() {
		// Only the first page blocks the screen with a dialog; load-more requests run without one.
		if (pageNo == 1) {
			((BaseActivity) activity).showInfoProgressDialog();
		}
		// Cancelling before replacing keeps tuanTask pointing at the newest request only, which
		// onDestroy relies on.
		if (tuanTask != null)
			tuanTask.cancel(true);
		tuanTask = new HttpTask(TASK_TUAN, this);

		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", Util.getVersionName(activity));
			json.put("PAGE_NO", pageNo);
			json.put("AREA_CODE", 
					PreferenceUtil.getValue(activity, "store_alliance", "areacode", 
							"0512"));
			json.put("REGION_CODE", 
					PreferenceUtil.getValue(activity, "store_alliance", "areacodeMall", 
							"320500"));
			json.put("PAGE_SIZE", 10);
			bdLocation = BaiduLocationService.bdLocation;
			// Coordinates are added only when a location object exists and neither value equals
			// Double.MIN_VALUE; otherwise the request is sent without any MAP_* keys.
			if (bdLocation != null && bdLocation.getLatitude() != Double.MIN_VALUE && bdLocation.
					getLongitude() != Double.MIN_VALUE) {
				json.put("MAP_TYPE", "0");
				json.put("MAP_DIM", bdLocation.getLatitude());
				json.put("MAP_LONG", bdLocation.getLongitude());
			}

			json.put("SORT_CODE", "1");
			
			String url = "http://203.0.113.64:8080/client_new/v1/groupbuy/groupBuyGuessYLike"  ;
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(activity, "store_alliance", "SID", "");
			// The arguments are the endpoint, the JSON body, a verify string from Util and the
			// session id stored in preferences.
			tuanTask.execute(	url, json.toString(), kw,
					sid );
		} catch (JSONException e) {
			LogUtil.w(TAG, "doSearch()", e);
		}
	}

	/**
	 * Converts each DATA element with ModelUtil.readTeamBuyNew, passing the current coordinates as
	 * a two-element array with longitude first. The same Double.MIN_VALUE test as doSearch decides
	 * whether real coordinates are available.
	 */
	private void paresJSON(JSONArray array) {
		try {
			
			String mapLong = "";
			String mapDim = "";
			bdLocation = BaiduLocationService.bdLocation;
			if (bdLocation != null && bdLocation.getLatitude() != Double.MIN_VALUE 
					&& bdLocation.getLongitude() != Double.MIN_VALUE) {
				mapLong = String.valueOf(bdLocation.getLongitude());
				mapDim = String.valueOf(bdLocation.getLatitude());
			}
			
			int len = array.length();
			for (int i = 0; i < len; i++) {
				JSONObject json = array.getJSONObject(i);
				TeamBuyNew tuan = ModelUtil.readTeamBuyNew(json, new String[]{mapLong, mapDim});
				// SUPPORT_SCORE is checked before SUPPORT_COIN. For example, with both extras
				// true, only items whose scoreAbleFlag is "Y" are kept and seniorPayFlag is
				// ignored; with neither extra set, every item is kept.
				if (activity.getIntent().getBooleanExtra("SUPPORT_SCORE", false)) {
					if (("Y").equals(tuan.scoreAbleFlag)) {
						if (!isBig) {
							mAdapter.list.add(tuan);
						}
					}
				} else if (activity.getIntent().getBooleanExtra("SUPPORT_COIN", false)) {
					if (("Y").equals(tuan.seniorPayFlag)) {
						if (!isBig) {
							mAdapter.list.add(tuan);
						}
					}
				} else {
					if (!isBig) {
						mAdapter.list.add(tuan);
					}
				}
			}
		} catch (JSONException ex) {
			// A malformed element ends the loop early, and items appended before it stay in the
			// list.
			LogUtil.e(TAG, "paresJSON()", ex);
		}
		
		// Any failure while hiding the dialog is swallowed so that parsing results are never lost
		// to it.
		try {
			((BaseActivity) activity).hideInfoProgressDialog();
		} catch (Exception e) {
		}
	}

	/**
	 * 重新查询
	 */
	public final void reSearch() {
		// Resets the active adapter's flags and rows before fetching page 1 again. The list path
		// re-enables load-more, while the gallery path leaves noMore true.
		if (!isBig) {
			mAdapter.list.clear();
			mAdapter.empty = false;
			mAdapter.networkError = false;
			mAdapter.noMore = false;
			mAdapter.list.clear();
			mFlayout.setHasMore(true);
			mAdapter.notifyDataSetChanged();
		} else {
			bigAdapter.list.clear();
			bigAdapter.empty = false;
			bigAdapter.networkError = false;
			bigAdapter.noMore = true;
			bigAdapter.list.clear();
			bigAdapter.notifyDataSetChanged();
		}
		pageNo = 1;
		doSearch();
	}

	private void selectOne(List<FilterItem> list, int selectPosition) {
		Iterator<FilterItem> it = list.iterator();
		while (it.hasNext()) {
			it.next().isSelected = false;
		}
		list.get(selectPosition).isSelected = true;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;

		case MotionEvent.ACTION_UP:
			break;
		}

		return false;
	}

	@Override
	public final void onRefresh() {
		reSearch();
	}

	@Override
	public final void onLoadMore() {
		// Results append to the existing rows because paresJSON adds to mAdapter.list without
		// clearing it.
		pageNo++;
		doSearch();
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
		try {
			// The clicked position is used directly as an index into the matching adapter's list.
			// Any exception from the lookup or from the launch is logged, not thrown.
			if (parent.equals(mFlayout.mListView)) {
				Intent intent = new Intent(activity, GroupPurchaseDetailsActivity.class);
				intent.putExtra("ID", mAdapter.list.get(position).tuanId);
				intent.putExtra("AREA_CODE", "0512");
//				新增来源referer区分
				if (Util.isNotEmpty(mAdapter.list.get(position).refererId)) {
					intent.putExtra("refererId", mAdapter.list.get(position).refererId);
				} 
				startActivity(intent);
			} else if (parent.equals(gallery)) {
				Intent intent = new Intent(activity, GroupPurchaseDetailsActivity.class);
				intent.putExtra("ID", bigAdapter.list.get(position).tuanId);
				intent.putExtra("AREA_CODE", "0512");
				startActivity(intent);
			}
			
		} catch (Exception e) {
			LogUtil.w(TAG, "onItemClick()", e);
		}
	}

	@Override
	public final void onSuccess(int taskId, JSONObject json) {
		try {
			((BaseActivity) activity).hideInfoProgressDialog();
			if (activity.isFinishing())
				return;
			switch (taskId) {
			case TASK_TUAN:
				mFlayout.onRefreshComplete();
				totalPage = json.optInt("PAGE_COUNT");
				if (json.has("DATA")) {
					JSONArray array = json.optJSONArray("DATA");
					if (!isBig) {
						// A non-empty page is appended and then marked as the last one (noMore,
						// setHasMore(false)), so pull-up never asks for a second page. An empty or
						// missing array sets networkError with a message for the adapter to show
						// in place of rows.
						if (array != null && array.length() != 0) {
							paresJSON(array);
							mAdapter.noMore = true;
							mFlayout.setHasMore(false);
						} else {
							int size = mAdapter.list.size();
							mAdapter.networkError = true;
							mAdapter.message = "暂时没有适合您的商品，请稍后再试";
							mAdapter.notifyDataSetChanged();
							mFlayout.onRefreshComplete();
						}
					}
					mAdapter.notifyDataSetChanged();
					if(pageNo==1){
			            if(mFlayout.mListView.getCount()>1){
			            	mFlayout.onRefreshComplete();
			            }
			        }
				} else {
					mAdapter.notifyDataSetChanged();
					mFlayout.onRefreshComplete();
				}
				break;
			}
		} catch (Exception e) {
			// Any exception while handling the response, including one thrown inside paresJSON's
			// callers, falls back to the same error state as onException for the active adapter.
			if (!isBig) {
				mAdapter.networkError = true;
				mAdapter.notifyDataSetChanged();
				mFlayout.onRefreshComplete();
			} else {
				bigAdapter.networkError = true;
				bigAdapter.notifyDataSetChanged();
			}
			LogUtil.e(TAG, "onSuccess()#TASK_TUAN", e);
		}
	}

	@Override
	public final void onDestroy() {
		// Cancels any request still running so that no new result is started for a destroyed
		// fragment.
		if (tuanTask != null) {
			tuanTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public final void onException(int taskId) {
		try {
			if (activity.isFinishing())
				return;
			((BaseActivity) activity).hideInfoProgressDialog();
			// Marks the active adapter as failed. For the list this also ends the pull-to-refresh
			// animation.
			if (!isBig) {
				mAdapter.networkError = true;
				mAdapter.notifyDataSetChanged();
				mFlayout.onRefreshComplete();
			} else {
				bigAdapter.networkError = true;
				bigAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "onException()#TASK_TUAN", e);
		}
	}

	@Override
	public final void onRetry() {
		// pageNo is not reset, so a failed load-more retries the same page instead of starting
		// over.
		if (!isBig) {
			mAdapter.networkError = false;
			mAdapter.notifyDataSetChanged();
		} else {
			bigAdapter.networkError = false;
			bigAdapter.notifyDataSetChanged();
		}
		doSearch();
	}

	@Override
	public void baiduLocationBack(BDLocation bdLocation) {

	}
	
}
