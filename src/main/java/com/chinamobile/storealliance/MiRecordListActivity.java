/*
 * Shows a paged list of records fetched from the server and can download a record's coupon.
 * reSearch clears the adapter and fetches page 1 through doSearch. onSuccess appends the page's
 * records and re-attaches the scroll listener when the page had at least 10. On reaching the
 * bottom and going idle, the listener detaches itself, increments pageNo and fetches the next
 * page. Detaching it while a request runs stops repeated page loads, and onException rolls pageNo
 * back and re-attaches it. downCoupon sends a separate request whose FLAG reply becomes a toast.
 */
package com.chinamobile.storealliance;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.chinamobile.storealliance.adapter.RecordListAdapter;
import com.chinamobile.storealliance.adapter.RetryCallback;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.RecordModel;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 掌机营销记录列表 界面
 */
public class MiRecordListActivity extends BaseActivity implements RetryCallback,
		HttpTaskListener, AbsListView.OnScrollListener {
	/**
	 * The two request ids tell a coupon download reply apart from a page reply in onSuccess and
	 * onException.
	 */
	private static final int TASK_DOWNLOAD = 1;
	// 搜索
	private final static int TASK_SEARCH = 2;
	private RecordListAdapter mAdapter;
	private ListView list;
	// 当前页号
	private int pageNo = 1;
	// HTTP网络操作类
	private HttpTask task;
	/**
	 * Set by onScroll when the last item is visible; read when scrolling stops to decide whether
	 * to load the next page.
	 */
	private boolean isScrollable = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mi_record_list);
		setHeadTitle(R.string.mi_record);
		findViewById(R.id.btn_return).setOnClickListener(this);

		list = (ListView) findViewById(R.id.lv_record_list);
		mAdapter = new RecordListAdapter(this, list, R.layout.record_list_item,
				this);
		mAdapter.setEmptyString(R.string.empty_search);
		list.setAdapter(mAdapter);

		// 初始化界面数据
		reSearch();
	}

	/** 重新搜索 */
	private void reSearch() {
		pageNo = 1;
		// Resets the adapter's footer states and detaches the scroll listener so no next-page load
		// starts before page 1 arrives.
		mAdapter.empty = false;
		mAdapter.networkError = false;
		mAdapter.noMore = false;
		mAdapter.list.clear();
		list.setOnScrollListener(null);
		mAdapter.notifyDataSetInvalidated();
		showInfoProgressDialog();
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

	/** 获取搜索结果 */
	private void doSearch() {
		// Any earlier search task is cancelled before a new one is created, so task only ever
		// holds the latest search.
		if (task != null)
			task.cancel(true);

		task = new HttpTask(TASK_SEARCH, this);
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", Util.getVersionName(this));
			// The page number is sent as a string; it starts at 1 and is raised only in
			// onScrollStateChanged.
			json.put("PAGE_NO", String.valueOf(pageNo));
			json.put("U_ID", AccountInfo.uid == null ? "" : AccountInfo.uid);
			
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
			
			json.put("CHECK_KW", kw == null ? "" : kw);
			json.put("CHECK_SID", sid == null ? "" : sid);

			task.execute(new String[] { "http://203.0.113.10:8080/client/getLuckyList",
					json.toString(), kw, sid });
		} catch (Exception e) {
		}
	}

	/** 执行下载优惠券 */
	public void downCoupon(RecordModel record) {
		HttpTask downloadTask = new HttpTask(TASK_DOWNLOAD, this);
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", Util.getVersionName(this));
			// Area code comes from the BaseActivity setting preferences, with "025" used when none
			// is stored.
			json.put("AREA_CODE", setting.getString("areacode", "025"));
			json.put("TERMINAL_ID", AccountInfo.terminalId == null ? ""
					: AccountInfo.terminalId);
			json.put("USER_ID", AccountInfo.userId == null ? ""
					: AccountInfo.userId);
			json.put("YHQ_ID", record.id);
			json.put("YHQ_TYPE", "2");
			json.put("U_ID", AccountInfo.uid == null ? "" : AccountInfo.uid);
			json.put("EXT_ID", record.extid == null ? "" : record.extid);
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance",
					"SID", "");
			json.put("CHECK_KW", kw == null ? "" : kw);
			json.put("CHECK_SID", sid == null ? "" : sid);
			downloadTask.execute(new String[] { "http://203.0.113.10:8080/client/mmsdown",
					json.toString(), kw, sid });
		} catch (Exception e) {
		}
	}

	@Override
	public void onRetry() {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		// Replies arriving after the activity has started finishing are dropped.
		if (!isFinishing()) {
			switch (id) {
			case TASK_SEARCH:
				hideInfoProgressDialog();
				try {
					JSONArray array = jsonObject.getJSONArray("DATA");

					// Page 1 replaces the list contents; later pages append.
					if (pageNo == 1) {
						mAdapter.list.clear();
						mAdapter.list.removeAll(mAdapter.list);
					}
					int len = array.length();

					// An empty page ends paging; if there are no earlier rows, the adapter is
					// marked empty so it can show the empty text set in onCreate.
					if (len == 0) {
						if (mAdapter.list.size() == 0) {
							mAdapter.empty = true;
						}
						mAdapter.noMore = true;
						mAdapter.notifyDataSetChanged();
						return;
					}

					ArrayList<RecordModel> rlist = (ArrayList<RecordModel>) mAdapter.list;

					for (int i = 0; i < len; i++) {
						JSONObject json = array.getJSONObject(i);
						RecordModel rmodel = readJSON(json);
						if (rmodel != null) {
							rlist.add(rmodel);
						}
					}

					// 出现新的分页时，重新将滚动监听器绑定在ListView上
					if (len < 10) {
						mAdapter.noMore = true;
						list.setOnScrollListener(null);
					} else {
						mAdapter.noMore = false;
						list.setOnScrollListener(this);
					}

					mAdapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
				break;
			// 下载优惠券
			case TASK_DOWNLOAD:
				try {
					// FLAG values "0" to "6" each map to a toast; any other value shows nothing.
					String flag = jsonObject.getString("FLAG");
					if ("0".equals(flag)) {
						showToast("下载成功！");
					} else if ("1".equals(flag)) {
						showToast("下发失败");
					} else if ("2".equals(flag)) {
						showToast("超过个人最大下载量");
					} else if ("3".equals(flag)) {
						showToast("超过折扣卷最大下载量");
					} else if ("4".equals(flag)) {
						showToast("只有定制用户才能下载");
					} else if ("5".equals(flag)) {
						showToast("超过每天最大下载量");
					} else if ("6".equals(flag)) {
						showToast("下载折扣卷用户积分不足");
					}
				} catch (JSONException e) {
				}
				break;
			}
		}
	}

	/**
	 * 将接收到的JSONObject转为对象并保存
	 * 
	 * @param json
	 *            json数据
	 * @return 掌机营销对象
	 */
	private RecordModel readJSON(JSONObject json) {
		RecordModel model = new RecordModel();
		try {
			// Fields are read in this order. A missing key stops the reads and leaves the later
			// fields unset, yet the partly filled model is still returned.
			model.id = json.getString("ID");
			model.remark = json.getString("REMARK");
			model.time = json.getString("TIME");
			model.type = json.getString("TYPE");
			model.extid = json.getString("EXTID");
		} catch (Exception e) {
		}
		return model;
	}

	@Override
	public void onException(int id) {
		hideInfoProgressDialog();
		// A failed later page steps pageNo back, so the next scroll to the bottom requests the
		// same page again; a failed page 1 leaves the listener detached.
		if (id == TASK_SEARCH && pageNo > 1) {
			pageNo--;
			list.setOnScrollListener(this);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& isScrollable) {
			list.setOnScrollListener(null);
			pageNo++;
			doSearch();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// True when the last item is on screen: with 10 items, first visible 5 and 5 visible gives
		// 10 > 9.
		if ((firstVisibleItem + visibleItemCount) > (totalItemCount - 1)) {
			isScrollable = true;
		} else {
			isScrollable = false;
		}
	}
}
