/*
 * Searches one store's goods by keyword and shows them in a pull-to-refresh grid that loads
 * further pages. The store id comes from the "storeId" intent extra. Tapping the search text
 * resets to page 1 and calls doSearch, which posts area code, page, keyword and store id through
 * an HttpTask. The reply lands in onSuccess or onException, which fill or roll back myOrderList
 * and pageNo and clear isLoading through requestOver. Pull-down calls refresh and reaching the
 * last item calls loadMore; touchType records which action started a request, and that decides
 * whether results replace or extend the list.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.storealliance.adapter.BusinessSeacherListGridViewAdapter;
import com.chinamobile.storealliance.model.Good;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.ModelUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessSearchActivity extends BaseActivity implements
		HttpTaskListener,AdapterView.OnItemClickListener {
	private static final String TAG = "BusinessSearchActivity";
	/** 搜索任务id */
	private static final int TASK_SEARCH = 101;

	private EditText searchEdit;
	private LinearLayout netErrLayout;
	private LinearLayout conEmpLayout;
	private LinearLayout gridLayout;
	private LinearLayout mFootLayout;
	private TextView mFootHintView;
	private ImageView mProgressBar;
	private LinearLayout deleteImg;
	private String searchKeyString;
	/** 搜索任务 */
	private HttpTask searchTask;
	protected PullToRefreshGridView mPullRefreshGridView;
	private Button mToTopBtn;
	protected GridView mGridView;
	/** 适配器 */
	private BusinessSeacherListGridViewAdapter adapter;
	/**
	 * Starts true, so paging and pull-down do nothing until the first reply; doSearch sets it and
	 * requestOver, reached from both onSuccess and onException, clears it.
	 */
	protected boolean isLoading = true;
	/**
	 * Saved by a pull-down refresh so onException can put pageNo back if that refresh fails.
	 */
	private int pageReNo;// 储存刷新时页数
	/**
	 * The adapter is built on this same list, so changes here reach the grid after
	 * notifyDataSetChanged.
	 */
	protected List<Good> myOrderList;
	/** 页数 */
	private int pageNo = 1;
	/** 总条数 */
	private int totalResult;
	/** 是否存在下一页 */
	private boolean hasNextPage = true;
	/**
	 * Holds UP_LOAD, DOWN_UPDATA or SEARCH: doSearch shows the progress dialog only for SEARCH,
	 * onSuccess replaces the list only for DOWN_UPDATA, and onException uses it to choose how to
	 * restore pageNo.
	 */
	private int touchType;
	private int UP_LOAD = 0;
	private int DOWN_UPDATA = 1;
	private int SEARCH = 3;
	private String shopId;// 店铺Id

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_search_list);
		// The list is created before the adapter so both share one instance.
		myOrderList = new ArrayList<Good>();
		adapter = new BusinessSeacherListGridViewAdapter(this, myOrderList);
		initUI();
	}

	/**
	 * 初始化ui控件
	 */
	private void initUI() {
		// Every request sends this id as SHOP_ID, so a missing extra finishes the activity.
		shopId = getIntent().getStringExtra("storeId");
		if (shopId == null) {
			finish();
		}
		searchEdit = (EditText) findViewById(R.id.search_edit);
		searchEdit.setHint(R.string.search_business_keyword_hint);
		netErrLayout = (LinearLayout) findViewById(R.id.llLoading);
		conEmpLayout = (LinearLayout) findViewById(R.id.xlistview_empty_ll);
		gridLayout = (LinearLayout) findViewById(R.id.gridLayout);
		mFootLayout = (LinearLayout) findViewById(R.id.xlistview_footer_ll);
		deleteImg = (LinearLayout) findViewById(R.id.delete_edit);
		deleteImg.setOnClickListener(this);
		// 加载中的进度条
		initFootView();
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		// Only pull from the start is enabled; further pages are requested when the last item
		// becomes visible, not by pulling up.
		mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshGridView.setOnRefreshListener(new MyOnRefreshListener());
		mPullRefreshGridView
				.setOnLastItemVisibleListener(new MyOnLastItemVisibleListener());
		mPullRefreshGridView.setOnScrollListener(new MyOnScrollListener());
		mGridView = mPullRefreshGridView.getRefreshableView();
		mGridView.setAdapter(adapter);
		// A transparent selector removes the default press highlight on grid items.
		mGridView.setSelector(new ColorDrawable(0));
		mGridView.setOnItemClickListener(this);
		findViewById(R.id.btn_retry).setOnClickListener(this);
		findViewById(R.id.btn_return).setOnClickListener(this);
		findViewById(R.id.search_text).setOnClickListener(this);
		mToTopBtn = (Button) findViewById(R.id.top_blue);
		mToTopBtn.setOnClickListener(this);
		// Error, empty and footer views start hidden until a reply decides which one to show.
		hideAllLayout();
		searchEdit.setFocusable(true);
		searchEdit.requestFocus();
		// The watcher shows the clear button only while the field has text.
		searchEdit.addTextChangedListener(watcher);
	}

	/**
	 * 加载中的进度条
	 */
	private void initFootView() {
		mProgressBar = (ImageView) findViewById(R.id.xlistview_footer_progressbar);
		mFootHintView = (TextView) findViewById(R.id.xlistview_footer_hint_textview);
		mFootHintView.setText(R.string.xlistview_header_hint_loading);
		// Four frames at 150 ms each, repeating because one-shot is turned off.
		AnimationDrawable animationDrawable = new AnimationDrawable();
		animationDrawable.addFrame(
				getResources().getDrawable(R.drawable.loading1), 150);
		animationDrawable.addFrame(
				getResources().getDrawable(R.drawable.loading2), 150);
		animationDrawable.addFrame(
				getResources().getDrawable(R.drawable.loading3), 150);
		animationDrawable.addFrame(
				getResources().getDrawable(R.drawable.loading4), 150);
		animationDrawable.setOneShot(false);
		mProgressBar.setImageDrawable(animationDrawable);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:// 返回
			finish();
			break;
		case R.id.top_blue: // 返回顶部
			mToTopBtn.startAnimation(Util.getFadeOutAnimation());
			mToTopBtn.setVisibility(View.GONE);
			mGridView.setSelection(0);
			break;
		case R.id.search_text: // 搜索店铺商品
			// A new search starts at page 1 and empties the list first, so rows from the previous
			// keyword don't remain.
			pageNo = 1; // 重置页数
			searchKeyString = searchEdit.getText().toString().trim();
			hideSoftInput(v.getWindowToken());
			myOrderList.clear();
			myOrderList.removeAll(myOrderList);
			adapter.notifyDataSetChanged();
			// SEARCH makes doSearch show the blocking progress dialog, which onSuccess or
			// onException hides.
			touchType = SEARCH;
			doSearch();
			break;
		case R.id.btn_retry:// 网络异常
			netErrLayout.setVisibility(View.GONE);
			// Retry reloads page 1 with the last searched keyword.
			refresh();
			break;
		case R.id.delete_edit: // 清除输入框
			searchEdit.setError(null);
			searchEdit.setText("");
			break;
		default:
			// Ids not handled here go to BaseActivity.
			super.onClick(v);
			break;
		}
	}

	/**
	 * 按关键字搜索店铺商品
	 */
	private void doSearch() {
		// Shows the grid and hides the empty and error views before every request.
		conEmpLayout.setVisibility(View.GONE);
		netErrLayout.setVisibility(View.GONE);
		gridLayout.setVisibility(View.VISIBLE);
		isLoading = true;
		// 输入信息验证
		if (isSuccessString(searchKeyString)) {
			// The adapter gets the keyword of the current search before the request is made.
			adapter.setKeyWord(searchKeyString);
			if (touchType == SEARCH) {
				showInfoProgressDialog();
			}
			// A request still running is cancelled before a replacement task is created.
			if (searchTask != null) {
				searchTask.cancel(true);
			}
			searchTask = new HttpTask(TASK_SEARCH, this);
			// Example: page 2 for keyword "tea" sends AREA_CODE from settings or its default,
			// PAGE_NO "2" as a string, KEY_WORD "tea", SORT "0" and SHOP_ID.
			JSONObject json = new JSONObject();
			try {
				// 获取地区
				json.put("AREA_CODE",
						setting.getString("areacodeMall",
								"320500"));
				json.put("PAGE_NO", String.valueOf(pageNo));
				json.put("KEY_WORD", searchKeyString);
				json.put("SORT", "0");
				json.put("SHOP_ID", shopId);
				// 校验字符串
				String kw = Util.getVerifyString();
				String sid = PreferenceUtil.getValue(this, "store_alliance",
						"SID", "");
				// The task receives four parameters in this order: URL, JSON body, the verify
				// string and the stored SID.
				searchTask.execute(new String[] {
						"http://203.0.113.10:8080/client_new/v1/goods/getGoodsList",
						json.toString(), kw, sid });
			} catch (Exception e) {
				// Errors building the request are only logged.
				LogUtil.e(TAG, "doSearch()", e);
			}
		}
	}

	/**
	 * 上拉加载更多
	 *
	 */
	class MyOnLastItemVisibleListener implements PullToRefreshBase.OnLastItemVisibleListener {
		@Override
		public void onLastItemVisible() {
			// Ignored while a request is running or after the last page, so reaching the end twice
			// does not skip a page.
			if (hasNextPage && !isLoading) {
				touchType = UP_LOAD;
				loadMore();
			}
		}
	}

	/**
	 * 下拉刷新
	 *
	 */
	class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener<GridView> {
		@Override
		public void onRefresh(PullToRefreshBase<GridView> refreshView) {
			// During a running request the pull indicator is just closed; otherwise the current
			// page is saved for rollback and page 1 is reloaded.
			if (isLoading == false) {
				touchType = DOWN_UPDATA;
				pageReNo = pageNo;
				refresh();
			} else {
				onRefreshComplete();
			}
		}
	}

	/**
	 * 监听滚动条
	 *
	 */
	class MyOnScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The to-top button fades in when index 2 becomes the first visible item and fades out
			// back at index 0; the visibility checks stop the animation restarting on every scroll
			// event.
			if (firstVisibleItem == 2 && mToTopBtn.getVisibility() == View.GONE) {
				mToTopBtn.startAnimation(Util.getFadeInAnimation());
				mToTopBtn.setVisibility(View.VISIBLE);
			} else if (firstVisibleItem == 0
					&& mToTopBtn.getVisibility() == View.VISIBLE) {
				mToTopBtn.startAnimation(Util.getFadeOutAnimation());
				mToTopBtn.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// Positions index myOrderList directly because the adapter shows that list; the good
			// is tagged "search" before the detail screen opens.
			Good good = myOrderList.get(position);
			good.source = "search";
			good.remark = "search";
			Intent intent = new Intent(this, B2CDetailActivity.class);
			intent.putExtra("GOOD", good);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		// Replies that arrive while the activity is finishing are dropped without touching views.
		if (isFinishing()) {
			return;
		}
		switch (id) {
		case TASK_SEARCH: // 根据关键字查询店铺商品
			hideInfoProgressDialog();
			try {
				// Only flag "00-00" counts as success; any other flag goes through onException
				// like a network failure.
				if ("00-00".equals(jsonObject.opt("flag"))) {
					JSONArray array = jsonObject.optJSONArray("datas");
					totalResult = jsonObject.optInt("totalcount");
					// An empty page shows the empty layout only when nothing is listed; rows from
					// earlier pages stay.
					if (array == null || array.length() == 0) {
						if (myOrderList.size() == 0) {
							showEmptyLayout();
						}
					} else {
						int len = array.length();
						// Pull-down replaces the list; load-more appends, and a new search appends
						// to the list onClick already emptied.
						if (touchType == DOWN_UPDATA) {
							myOrderList.clear();
							myOrderList.removeAll(myOrderList);
						}
						for (int i = 0; i < len; i++) {
							JSONObject json = array.optJSONObject(i);
							Good shop = ModelUtil.readBusinessGood(json);
							// Entries that ModelUtil returns as null are skipped.
							if (shop != null)
								myOrderList.add(shop);
						}
						// Example: totalcount 25 with pages of 10 gives 10, 20, then 25 rows; the
						// third page has len 5 < 10, so hasNextPage becomes false. A full page
						// also ends paging once the list reaches totalcount.
						if (len < 10 || myOrderList.size() >= totalResult) {
							hasNextPage = false;
						} else {
							hasNextPage = true;
						}
						adapter.notifyDataSetChanged();
					}
					onRefreshComplete();
					requestOver();
				} else {
					onException(id);
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "Exception", e);
			}
			break;
		default:
			break;
		}
	}

	protected void showEmptyLayout() {
		if (myOrderList.size() == 0) {
			gridLayout.setVisibility(View.GONE);
			conEmpLayout.setVisibility(View.VISIBLE);
			netErrLayout.setVisibility(View.GONE);
		}
	}

	protected void onRefreshComplete() {
		mPullRefreshGridView.onRefreshComplete();
	}

	/**
	 * 请求到数据后调用一次
	 * 
	 */
	private void requestOver() {
		// Reached on success and failure alike; clearing isLoading re-enables paging and
		// pull-down, and the load-more footer is hidden.
		isLoading = false;
		onRefreshComplete();
		showListLayout();
	}

	protected void showListLayout() {
		mPullRefreshGridView.setVisibility(View.VISIBLE);
		hideFootView();
	}

	protected void showFootView() {
		// The footer appears only under existing rows.
		if (myOrderList.size() > 0) {
			mFootLayout.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	protected void hideFootView() {
		mFootLayout.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void onException(int id) {
		hideInfoProgressDialog();
		requestOver();
		// With nothing listed on page 1 the error layout with its retry button appears; otherwise
		// a toast is shown and pageNo goes back to pageReNo after a pull-down or down by one after
		// load-more, so the failed page is asked for again. Example: failing page 3 leaves pageNo
		// at 2.
		if (pageNo == 1 && myOrderList.size() == 0) {
			showErrorEmptyLayout();
		} else {
			if (touchType == DOWN_UPDATA) {
				pageNo = pageReNo;
			} else {
				pageNo--;
			}
			Toast.makeText(this, R.string.connect_server_failed,
					Toast.LENGTH_SHORT).show();
		}
	}

	public void refresh() {
		pageNo = 1;
		doSearch();
	}

	public void loadMore() {
		// pageNo moves ahead before the request; onException moves it back if the request fails.
		pageNo++;
		showFootView();
		doSearch();
	}

	protected void showErrorEmptyLayout() {
		if (myOrderList.size() == 0) {
			gridLayout.setVisibility(View.GONE);
			netErrLayout.setVisibility(View.VISIBLE);
			conEmpLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置软键盘消失
	 * 
	 * @param token
	 *            触摸控件的token
	 */
	private void hideSoftInput(IBinder token) {
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 隐藏所有布局
	 */
	private void hideAllLayout() {
		netErrLayout.setVisibility(View.GONE);
		conEmpLayout.setVisibility(View.GONE);
		mFootLayout.setVisibility(View.GONE);
	}

	/**
	 * 判断是否为空
	 * 
	 * @param keyString
	 *            需要判断的字符串
	 * @return 不为空时返回true
	 */
	private boolean isSuccessString(String keyString) {
		boolean isInputRight = true;
		// The keyword was trimmed in onClick, so a blank entry also fails here; the field shows an
		// error and doSearch sends nothing.
		if (TextUtils.isEmpty(keyString)) {
			isInputRight = false;
			searchEdit.setError(Util
					.getTextError(getString(R.string.null_keyword)));
		}
		return isInputRight;
	}

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Visibility and clickability of the clear button follow whether the field holds any
			// text.
			if (s.length() > 0) {
				deleteImg.setVisibility(View.VISIBLE);
				deleteImg.setClickable(true);
			} else {
				deleteImg.setClickable(false);
				deleteImg.setVisibility(View.GONE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
}
