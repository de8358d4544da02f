/*
 * Lets a logged-in user search card-issuing shops by keyword, show the results in a paged
 * pull-down list, and open either a card's detail or a shop's card list on tap. A search click
 * calls reSearch, which resets paging and adapter flags; doSearch then posts a JSON query through
 * an HttpTask, and onSuccess appends the parsed SendCardShop rows to the adapter's list. Pull-down
 * refresh restarts at page 1, while load-more raises pageNo first; failures and empty pages lower
 * it again, and needPlus lets onRetry ask for the same page. pageNo, touchType and keyword are
 * shared by every request path. Both HttpTasks report to this activity and are told apart by their
 * task id.
 */
package com.chinamobile.storealliance;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.chinamobile.storealliance.adapter.RetryCallback;
import com.chinamobile.storealliance.adapter.SendCardShopListAdapter;
import com.chinamobile.storealliance.location.BaiduLocationBackListener;
import com.chinamobile.storealliance.location.BaiduLocationService;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.FilterSortInfo;
import com.chinamobile.storealliance.model.MCardDetailModel;
import com.chinamobile.storealliance.model.SendCardShop;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.task.PullDownListOnScrollListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.ModelUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.widget.PullDownListView;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for its own list, adapter retry row and both network tasks, so one object
 * holds all paging state.
 */
public class ElectronicCardShopSearchActivity extends BaseActivity implements
		View.OnClickListener, RetryCallback, HttpTaskListener, AdapterView.OnItemClickListener,
		PullDownListView.OnRefreshListioner, View.OnTouchListener,BaiduLocationBackListener {

	/**
	 * TASK_CARD_DETAIL and ELECTRONIC_CARD are the task ids that onSuccess and onException switch
	 * on.
	 */
	private static final int TASK_CARD_DETAIL = 100;
	private static final String LOG_TAG = "ElectronicCardActivity";
	public static final int RESULT = 200;
	private static final int ELECTRONIC_CARD = 0;

	/**
	 * Status string from the last search response; only "00-00" is treated as success.
	 */
	private String flag = "00-00";
	private View viewEmptyInfo;
	private LinearLayout deletImg;
	private String sort = "0";
	/**
	 * One-based page number sent as "page". It is raised before a load-more request and lowered
	 * again when that request fails or returns no rows.
	 */
	private int pageNo = 1;
	/**
	 * Read from preferences in onCreate, with "320500" used when the preference is absent.
	 */
	private String regionCode = null;

	private PullDownListView mFlayout;

	private SendCardShopListAdapter mAdapter;

	private HttpTask task;
	private HttpTask mCardDetailTask;
	private Intent intent;

	/**
	 * Holds UP_LOAD or DOWN_UPDATA. It decides whether a failure rolls back pageNo and which
	 * progress indicator is shown.
	 */
	private int touchType;

	private EditText searchEdit;
	private LinearLayout btnReturn;
	private Button mToTopBtn;
	private FilterSortInfo instance;
	private SendCardShop sendCardShop;
	private String cardId, distance;

	/**
	 * totalCount from the latest response; compared with the list size to decide whether more
	 * pages exist.
	 */
	private int totalResult = 0;

	/** 是否上拉 */
	private int UP_LOAD = 0;

	/** 是否是下拉 */
	private int DOWN_UPDATA = 1;

	private boolean isLoading = false;

	private String keyword;

	/**
	 * 是否需要将页面+1,如果网络出现异常或无响应，将其设置为true,这样重连的话将上送正确的page
	 */
	private boolean needPlus = false;

	/** 当前位置的经纬度 */
	private BDLocation bdLocation;
	private String mapDim;
	private String mapLong;
	private boolean state;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.electronic_card_search_activity);
		LogUtil.e(LOG_TAG, "进入到搜索发卡商户页面");
		// Without a session, login is started and this screen is closed.
		if (!isLogon()) {
			this.doLogin();
			this.finish();
		}

		instance = FilterSortInfo.getInstance(ElectronicCardShopSearchActivity.this);

		// Filter indexes are cleared here and again in onDestroy, so this screen neither inherits
		// nor leaves behind a selection.
		instance.cleanIndex();

		viewEmptyInfo = findViewById(R.id.layoutEmptyInfo);

		viewEmptyInfo.setVisibility(View.GONE);

		TextView emptyInfo = (TextView) findViewById(R.id.emptyInfo);
		TextView emptyTitle = (TextView) findViewById(R.id.emptyTitle);
		emptyTitle.setText("没有符合条件的商户");

		emptyInfo.setVisibility(View.GONE);

		mFlayout = (PullDownListView) findViewById(R.id.fl_layout);
		// The list stays invisible until a search succeeds or fails.
		mFlayout.setVisibility(TextView.INVISIBLE);

		regionCode = setting.getString("areacodeMall", "320500");

		// Passing this activity as the RetryCallback lets the adapter's network-error row call
		// onRetry.
		mAdapter = new SendCardShopListAdapter(this, mFlayout.mListView,
				R.layout.electronic_card_item, this);
		mAdapter.setEmptyString(R.string.empty_search);

		mFlayout.mListView.setAdapter(mAdapter);
		mFlayout.mListView.setOnItemClickListener(this);
		mFlayout.setRefreshListioner(this);
		mToTopBtn = (Button) findViewById(R.id.top_blue);
		mToTopBtn.setOnClickListener(this);
		mFlayout.setListener(new MyOnScrollListener());

		initTitle();
	}

	@Override
	protected void cancelTask() {
		
		// Only the search task is cancelled here. The detail task is cancelled only when a newer
		// detail request replaces it.
		if (task != null) {
			task.cancel(true);
		}
	}

	private void initTitle() {
		searchEdit = (EditText) findViewById(R.id.search_edit);
		deletImg = (LinearLayout) findViewById(R.id.delete_edit);
		deletImg.setOnClickListener(this);
		findViewById(R.id.search_text).setOnClickListener(this);
		btnReturn = (LinearLayout) findViewById(R.id.btn_return);
		btnReturn.setOnClickListener(this);

		searchEdit.setFocusable(true);
		searchEdit.setFocusableInTouchMode(true);
		searchEdit.requestFocus();
		searchEdit.addTextChangedListener(watcher);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_blue:
			mToTopBtn.startAnimation(Util.getFadeOutAnimation());
			mToTopBtn.setVisibility(View.GONE);
			mFlayout.mListView.setSelection(0);
			break;
		case R.id.btn_return:
			// When state is true, the return button hides the keyboard instead of closing the
			// screen.
			if(state){
				hideSoftInput(v.getWindowToken());
			}else{
				finish();
			}
			break;
		case R.id.delete_edit:
			searchEdit.setText("");
			searchEdit.setError(null);
			break;
		case R.id.card_package:
			if (isLogon()) {
				Intent i = new Intent(this, MemberCardActivity.class);
				startActivity(i);
			} else {
				this.doLogin();
			}
			break;
		case R.id.search_text:// 搜索事件
			// The list is cleared before the keyword is checked, so an empty keyword leaves an
			// empty list and sends no request.
			touchType = UP_LOAD;
			mAdapter.list.clear();
			mAdapter.list.removeAll(mAdapter.list);
			keyword = searchEdit.getText().toString().trim();
			if (isSuccessString(keyword)) {
				reSearch();
			}
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	/**
	 * Resets the adapter's empty, error and no-more flags so no stale footer row survives a new
	 * search.
	 */
	private void reSearch() {
		pageNo = 1;
		mAdapter.empty = false;
		mAdapter.networkError = false;
		mAdapter.noMore = false;
		mFlayout.setHasMore(true);
		mAdapter.notifyDataSetInvalidated();
		doSearch();
	}

	private void doSearch() {
		viewEmptyInfo.setVisibility(View.GONE);

		// Both search kinds share the ELECTRONIC_CARD id, so the older request is cancelled to
		// keep its late response from mixing into the new list.
		if (task != null) {
			task.cancel(true);
		}

		// Pull-down has its own header indicator, so the dialog is hidden. Only a first-page
		// button search shows the dialog; later pages show neither.
		if (touchType == DOWN_UPDATA) {
			LogUtil.e(LOG_TAG, "下拉加载，不显示小人动画");
			this.hideInfoProgressDialog();
		}

		else if (pageNo == 1) {
			LogUtil.e(LOG_TAG, "如果是第一页显示小人加载");
			this.showInfoProgressDialog();
		}

		task = new HttpTask(ELECTRONIC_CARD, this);
		JSONObject json = new JSONObject();
		try {

			String uid = AccountInfo.mallUserId != null ? AccountInfo.mallUserId
					: "";
			String sign = Util.getVerifyString();
			String ssid = PreferenceUtil.getValue(this, "store_alliance",
					"SID", "");
			// 商户搜索接口

			String url = "http://203.0.113.10:8080/client_new/v1/ecard/getCardShopList";

			json.put("uid", uid);
			json.put("mapType", "0");
			json.put("sortType", sort);
			json.put("page", String.valueOf(pageNo));
			json.put("pageSize", 10);
			json.put("regionCode", regionCode);
			json.put("searchContent", keyword);
			bdLocation = BaiduLocationService.bdLocation;
			// Coordinates are sent only when the location service has a fix and neither value
			// equals Double.MIN_VALUE.
			if (bdLocation != null) {
				if (bdLocation.getLongitude() != Double.MIN_VALUE && bdLocation.getLatitude() != Double.MIN_VALUE) {
					json.put("mapLong", bdLocation.getLongitude());
					json.put("mapDim", bdLocation.getLatitude());
				}
			}
			task.execute(url, json.toString(), sign, ssid);

		} catch (JSONException e) {
			LogUtil.w(LOG_TAG, "Exception");
		}
	}

	/***
	 * 获取卡详情和会员信息 参数： cardId：会员卡Id
	 * uid：会员的id,可为空
	 * 
	 * **/
	private void requestDataFromServer(String cardId) {
		if (!isFinishing()) {
			this.showInfoProgressDialog();

			if (mCardDetailTask != null) {
				mCardDetailTask.cancel(true);
			}

			String url;
			mCardDetailTask = new HttpTask(TASK_CARD_DETAIL, this);

			url = "http://203.0.113.10:8080/client_new/v1/ecard/getCardDetail";

			JSONObject json = new JSONObject();
			try {
				String sign = Util.getVerifyString();
				String ssid = PreferenceUtil.getValue(this,
						"store_alliance", "SID", "");
				json.put("cardId", cardId);
				json.put("uid",
						AccountInfo.mallUserId != null ? AccountInfo.mallUserId
								: "");
				// From HONEYCOMB on, plain execute runs AsyncTasks one at a time, so the
				// thread-pool executor lets the detail request run alongside other tasks.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					mCardDetailTask.execute(url, json.toString(), sign, ssid);
				} else {
					mCardDetailTask.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, url,
							json.toString(), sign, ssid);
				}

			} catch (JSONException e) {
				LogUtil.w(LOG_TAG, e.toString());
			}
		}
	}

	@Override
	public void onRetry() {
		mAdapter.networkError = false;
		mAdapter.notifyDataSetChanged();
		// For example, if loading page 3 fails, onException sets pageNo to 2 and needPlus to true,
		// and this retry raises it back to 3.
		if (needPlus) {
			pageNo++;
		}
		doSearch();
	}

	@Override
	public void onDestroy() {
		instance.cleanIndex();
		super.onDestroy();
	}

	@Override
	public void onException(int id) {
		if (!isFinishing()) {
			LogUtil.e(LOG_TAG, "onException");
			// A failed detail request only removes the dialog; list state is left alone.
			if (id == TASK_CARD_DETAIL) {
				this.hideInfoProgressDialog();
				return;
			}
			mFlayout.setVisibility(View.VISIBLE);
			this.hideInfoProgressDialog();
			// Only a load-more failure rolls back pageNo. Refresh and first-page failures keep it
			// and clear needPlus.
			if (touchType == UP_LOAD) {
				pageNo--;
				needPlus = true;
			} else {
				needPlus = false;
			}
			mAdapter.networkError = true;
			mAdapter.notifyDataSetChanged();
			mFlayout.onRefreshComplete();
		}
	}

	@Override
	public void onSuccess(int id, JSONObject jsonObject) {

		if (!isFinishing()) {
			switch (id) {
			case ELECTRONIC_CARD:
				this.hideInfoProgressDialog();
				mFlayout.onRefreshComplete();
				try {
					flag = jsonObject.optString("flag");
					LogUtil.e(LOG_TAG, "flag = : " + flag);

					if ("00-00".equals(flag)) {
						if (jsonObject.has("data")) {

							JSONArray data = jsonObject.getJSONArray("data");
							totalResult = jsonObject.optInt("totalCount");

							if (data == null || data.length() == 0) {

								// An empty page undoes the load-more increment; rows already shown
								// are kept.
								if (touchType == UP_LOAD) {
									pageNo--;
								}
								showToast("没有数据，请稍后尝试！");
								mFlayout.onRefreshComplete();
								return;
							}

							// Page 1 replaces the old rows; later pages append to them.
							if (pageNo == 1) {
								clearList();
							}

							mFlayout.setVisibility(TextView.VISIBLE);

							int length = data.length();
							JSONObject json;
							// The cast relies on the adapter's list being an ArrayList.
							ArrayList<SendCardShop> list = (ArrayList<SendCardShop>) mAdapter.list;
							for (int i = 0; i < length; i++) {
								json = data.getJSONObject(i);
								SendCardShop shopInfo = ModelUtil
										.readSendCardShop(json);
								// Rows that ModelUtil.readSendCardShop returns as null are
								// skipped.
								if (shopInfo != null) {
									list.add(shopInfo);
								}
							}

							// For example, with totalCount 23 and ten rows per page, page 3 brings
							// the list to 23 and paging stops.
							if (list.size() >= totalResult) {
								mAdapter.noMore = true;
								mFlayout.setHasMore(false);
							} else {
								mAdapter.noMore = false;
								mFlayout.setHasMore(true);
							}

							mAdapter.notifyDataSetChanged();

							if (pageNo == 1 && mFlayout.mListView.getCount() > 1) {
								mFlayout.onRefreshComplete();
							}
							return;

						} else {
							if (touchType == UP_LOAD) {
								pageNo--;
							}
							mFlayout.onRefreshComplete();
							return;
						}
					} else {
						if (touchType == UP_LOAD) {
							pageNo--;
						}
						mFlayout.onRefreshComplete();
						showToast("数据异常，请稍后尝试！");
						return;
					}

				} catch (JSONException e) {
					// An unparsable response ends paging. On page 1 the adapter also shows its
					// empty state.
					if (pageNo == 1) {
						mAdapter.empty = true;
					}
					mAdapter.noMore = true;
					mAdapter.notifyDataSetChanged();
					mFlayout.setHasMore(false);
					mFlayout.onRefreshComplete();
					LogUtil.w(LOG_TAG, "Exception");
				}
				break;
			case TASK_CARD_DETAIL:
				try {
					// The whole response object is mapped onto MCardDetailModel.
					Gson gson = new Gson();
					MCardDetailModel cardDetailModel = gson.fromJson(
							jsonObject.toString(), MCardDetailModel.class);
					if (null != cardDetailModel) {
						// Receive status 1 opens MemberCardActivity in detail mode. Any other
						// status opens GetMemberCardActivity with the distance saved from the
						// tapped row.
						if (1 == cardDetailModel.getReceiveStatus()) {
							intent = new Intent(this, MemberCardActivity.class);
							intent.putExtra("show", "detail");
							intent.putExtra("bean", cardDetailModel);
						} else {
							intent = new Intent(this, GetMemberCardActivity.class);
							intent.putExtra("bean", cardDetailModel);
							intent.putExtra("distance", distance);
						}
					}
					startActivity(intent);
				} catch (Exception e) {
					return;
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Hides the dialog so it does not stay up after another screen has been opened.
		this.hideInfoProgressDialog();
	}

	private void clearList() {
		mAdapter.list.clear();
		// The list was already emptied by clear(), so this call removes nothing more.
		mAdapter.list.removeAll(mAdapter.list);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		// Pull-down restarts the current keyword at page 1 through reSearch.
		if (!isLoading) {
			touchType = DOWN_UPDATA;
			reSearch();
		}
	}

	@Override
	public void onLoadMore() {
		if (!isLoading) {
			touchType = UP_LOAD;
			// The page is advanced before the request; onException or an empty result lowers it
			// again.
			pageNo++;
			doSearch();
		}
	}

	/*
	 * 搜索条件变化时监听事件
	 */
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The delete button is shown only while the field has text.
			if (s.length() > 0) {
				deletImg.setVisibility(View.VISIBLE);
			} else {
				deletImg.setVisibility(View.GONE);
			}

		}

		/***
		 * 文本内容输入前
		 */
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private boolean isSuccessString(String str) {
		// A null or empty keyword puts an error on the field and blocks the search.
		if (TextUtils.isEmpty(str)) {
			searchEdit.setError(Util.getTextError(this
					.getString(R.string.null_keyword)));
			return false;
		}
		return true;
	}
	
	private void hideSoftInput(IBinder token) {
		// A null window token is ignored.
		if (token != null) {
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// position indexes mAdapter.list directly. Any exception from the lookup or the
			// navigation is logged and the tap ignored.
			sendCardShop = mAdapter.list.get(position);

			cardId = sendCardShop.getCardId();
			distance = sendCardShop.getDistance();
			// A shop without a cardId opens its card list by storeId. Otherwise the card detail is
			// fetched, and distance is kept in a field for onSuccess to forward.
			if (Util.isEmpty(cardId)) {
				LogUtil.e(LOG_TAG, "跳到商户会员卡列表！");
				intent = new Intent(this, MCardOfShopActivity.class);
				intent.putExtra("storeId", sendCardShop.getId());
				intent.putExtra("distance", distance);
				startActivity(intent);
			} else {
				requestDataFromServer(cardId);
			}

		} catch (Exception e) {
			LogUtil.w(LOG_TAG, "onItemClick()",e);
		}
	}

	@Override
	public void baiduLocationBack(BDLocation bdLocation) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	class MyOnScrollListener implements PullDownListOnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVISibleItem,
				int vISibleItemCount, int totalItemCount) {
			// The back-to-top button appears when the first visible item is exactly index 2 and
			// hides at index 0. The visibility checks keep the fade animation from restarting on
			// every scroll event.
			if (firstVISibleItem == 2
					&& mToTopBtn.getVisibility() == View.GONE) {
				mToTopBtn.startAnimation(Util.getFadeInAnimation());
				mToTopBtn.setVisibility(View.VISIBLE);
			} else if (firstVISibleItem == 0
					&& mToTopBtn.getVisibility() == View.VISIBLE) {
				mToTopBtn.startAnimation(Util.getFadeOutAnimation());
				mToTopBtn.setVisibility(View.GONE);
			}
		}
	}

}
