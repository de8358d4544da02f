/*
 * Shows the signed-in user's lottery orders as a paged list, filtered by game and by a time
 * window. Game buttons and time filter buttons each clear the list, reset page to 1 and call
 * requestData. requestData builds request parameters from gameid, current_type, page and st, then
 * appends each returned row to the adapter. Scrolling to the last row while idle calls requestData
 * again for the next page, and isStartGetData keeps a second request from starting while one is
 * running. Tapping a row opens LotteryOrderDetailActivity with that row's map.
 */
package com.brinofen.store.lotto;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brinofen.store.lotto.adapter.LotteryOrderListAdapter;
import com.brinofen.store.lotto.entity.User;
import com.brinofen.store.lotto.operate.BaseOperate;
import com.brinofen.store.lotto.operate.GetLettoryOrderListOperate;
import com.brinofen.store.lotto.util.DialogUtil;
import com.brinofen.store.lotto.util.DigestUtil;
import com.brinofen.store.lotto.util.Resource;
import com.brinofen.store.lotto.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LotteryOrderListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	ListView listView;
	LotteryOrderListAdapter adapter;

	/**
	 * Time window codes: requestData maps each one to how far back the start date lies. filter
	 * holds them in the same order as filterButtons, so index i gives the code for button i.
	 */
	private final int TYPE_DAY = 100;
	private final int TYPE_WEEK = 101;
	private final int TYPE_MONTH = 102;
	private final int TYPE_ALL = 103;

	/**
	 * Next page to fetch. It is reset to 1 on each new filter and replaced by getNextPage after
	 * each response. The list loads more at its bottom only while this is above 0.
	 */
	int page = 1;

	/**
	 * Selected game id taken from gameIds, or 0 for no game filter, in which case no gameid
	 * parameter is sent.
	 */
	int gameid = 0;
	/**
	 * Extra read from the launching intent and sent as the st parameter with every request. A
	 * value of "1" also changes the title text.
	 */
	String st;
	GetLettoryOrderListOperate getLettoryOrderListOperate;
	int[] gameIds = new int[] { 1, 2, 3 };
	int[] filter = new int[] { TYPE_DAY, TYPE_WEEK, TYPE_MONTH, TYPE_ALL };

	/**
	 * Position one past the last visible row, kept up to date by onScroll. It is compared with the
	 * adapter count to tell when the last row is on screen.
	 */
	int mLastCount = 0;
	
	/**
	 * True while a request is in flight. It stops the scroll listener from starting a second one.
	 */
	boolean isStartGetData = false;
	Button[] lottButtons;
	Button[] filterButtons;

	User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Resource.getResourceByName(mLayoutClass, "cp_lottery_order_list"));
		bindViewClickToBack(findViewById(Resource.getResourceByName(mIdClass, "back")));

		adapter = new LotteryOrderListAdapter(this, new ArrayList<Map<String,Object>>());
		listView = (ListView) findViewById(Resource.getResourceByName(mIdClass, "listView"));

		lottButtons = new Button[3];
		lottButtons[0] = (Button) findViewById(Resource.getResourceByName(mIdClass, "loBtn1"));
		lottButtons[1] = (Button) findViewById(Resource.getResourceByName(mIdClass, "loBtn2"));
		lottButtons[2] = (Button) findViewById(Resource.getResourceByName(mIdClass, "loBtn3"));

		lottButtons[0].setOnClickListener(this);
		lottButtons[1].setOnClickListener(this);
		lottButtons[2].setOnClickListener(this);

		filterButtons = new Button[4];
		filterButtons[0] = (Button) findViewById(Resource.getResourceByName(mIdClass, "btn_day"));
		filterButtons[1] = (Button) findViewById(Resource.getResourceByName(mIdClass, "btn_week"));
		filterButtons[2] = (Button) findViewById(Resource.getResourceByName(mIdClass, "btn_month"));
		filterButtons[3] = (Button) findViewById(Resource.getResourceByName(mIdClass, "btn_all"));

		filterButtons[0].setOnClickListener(this);
		filterButtons[1].setOnClickListener(this);
		filterButtons[2].setOnClickListener(this);
		filterButtons[3].setOnClickListener(this);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// 当不滚动时
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// 判断是否滚动到底部
					if (adapter.getCount() == mLastCount) {
						
						// Example: with 20 rows loaded, first visible 12 and 8 visible, mLastCount
						// is 20 and matches the count, so the next page is requested unless one is
						// already loading.
						if (!isStartGetData && page > 0){
							requestData(current_type);
						}
					}

				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mLastCount = firstVisibleItem + visibleItemCount;
			}
		});

		st = getIntent().getStringExtra("st");
		user = getLotto().getUser(getApplicationContext());
		
		if ("1".equals(st)) {
			((TextView) findViewById(Resource.getResourceByName(mIdClass, "titleText"))).setText("中奖查询");
		}
		// The adapter was just created empty, so the first page for the default TYPE_DAY window is
		// always requested here.
		if (adapter.getCount() == 0){
			requestData(current_type);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == Resource.getResourceByName(mIdClass, "loBtn1")
				|| id == Resource.getResourceByName(mIdClass, "loBtn2")
				|| id == Resource.getResourceByName(mIdClass, "loBtn3")) {
			toggleLoButton((Button) v);

		} else if (id == Resource.getResourceByName(mIdClass, "btn_day")
				|| id == Resource.getResourceByName(mIdClass, "btn_week")
				|| id == Resource.getResourceByName(mIdClass, "btn_month")
				|| id == Resource.getResourceByName(mIdClass, "btn_all")) {
			filterButtons((Button) v);

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		@SuppressWarnings("unchecked")
		HashMap<String, Object> map = (HashMap<String, Object>) adapter.getItem(position);
		// Rows without a selectType entry pass -1.
		gotoDetailPage(map, false, Integer.valueOf(map.get("selectType") == null ? "-1" : map.get("selectType").toString()));
	}

	/**
	 * 打开详情页面
	 */
	public void gotoDetailPage(HashMap<String, Object> map,
			boolean isPurchasePage, int selecttype) {
		Bundle bundle = new Bundle();
		bundle.putString("ORDER_ID", (String) map.get("orderId"));
		bundle.putString("GAME_ID", (String) map.get("gameid"));
		bundle.putString("ISSUENO", (String) map.get("issueno"));
		// The whole row map goes along as a Serializable extra, next to the three id strings read
		// from it.
		bundle.putSerializable("item", map);

		bundle.putBoolean("buyflag", isPurchasePage);
		bundle.putInt("selecttype", selecttype);
		startOtherActivity(LotteryOrderDetailActivity.class, bundle, false);
	}

	/**
	 * Behaves like a radio group that can be deselected. A null tag counts as unselected. Tapping
	 * the selected button clears gameid back to 0, which means all games. The list is then cleared
	 * and reloaded from the first page with the new choice.
	 */
	private void toggleLoButton(Button view) {
		// Starts at no filter. Only the branch that turns the tapped button on sets it again, so
		// deselecting leaves 0.
		gameid = 0;
		for (int i = 0; i < lottButtons.length; i++) {
			
			// Every other button is cleared, so at most one game button is highlighted.
			if (lottButtons[i] != view) {
				lottButtons[i].setTag(false);
				lottButtons[i]
						.setBackgroundResource(Resource.getResourceByName(mDrawableClass, "cp_bg_border_light"));
			} else {
				
				// Buttons start with no tag, so the first tap on any of them selects it.
				if (view.getTag() == null) {
					gameid = gameIds[i];
					System.out.println("p1: " + i);
					lottButtons[i].setTag(true);
					lottButtons[i].setBackgroundResource(Resource.getResourceByName(mDrawableClass, "cp_bg_border_red"));
					continue;
				}
				
				boolean selected = (Boolean) view.getTag();
				
				if (selected) {
					lottButtons[i].setTag(false);
					lottButtons[i].setBackgroundResource(Resource.getResourceByName(mDrawableClass, "cp_bg_border_light"));
				} else {
					gameid = gameIds[i];
					System.out.println("p2: " + i);
					lottButtons[i].setTag(true);
					lottButtons[i].setBackgroundResource(Resource.getResourceByName(mDrawableClass, "cp_bg_border_red"));
				}

			}

		}
		adapter.clear();
		page = 1;
		requestData(current_type);
	}
	
	/**
	 * Active time window, TYPE_DAY until a filter button is tapped.
	 */
	int current_type = TYPE_DAY;

	/**
	 * Selects one time filter like a radio group. Tapping the button that is already selected does
	 * nothing, while any other tap clears the list and loads page 1 for that window. The default
	 * day button has no tag at first, so its first tap also reloads.
	 */
	private void filterButtons(Button view) {
		

		for (int i = 0, length = filterButtons.length; i < length; i++) {
			if (filterButtons[i] != view) {
				filterButtons[i].setTag(false);
				filterButtons[i].setBackgroundResource(Resource.getResourceByName(mDrawableClass, "cp_bg_border_light"));
			} else {

				if (!(view.getTag() != null && (Boolean) view.getTag())){
					current_type = filter[i];
					adapter.clear();
					page = 1;
					requestData(current_type);
					
					filterButtons[i].setTag(true);
					filterButtons[i].setBackgroundResource(Resource.getResourceByName(mDrawableClass, "cp_bg_border_red"));
				}

			}

		}
	}

	/**
	 * Sends page, st, gameid and the date window asynchronously. The callback stores the next
	 * page, clears the busy flag and the dialog, and appends rows only when the response check
	 * passes.
	 */
	private void requestData(int type) {
		isStartGetData = true;
		showProgressDialog();

		// 根据状态设置日期
		long endTime = System.currentTimeMillis();
		long startTime = endTime;
		String startVal = StringUtils.formatDate(new Date(startTime),
				"yyyyMMddHHmmss");
		String endVal = StringUtils
				.formatDate(new Date(endTime), "yyyyMMddHHmmss");

		// Day, week and month windows end now and start 1, 7 or 30 days earlier. For month that is
		// 30 × 86,400,000 = 2,592,000,000 ms, which is beyond int range, so the factors start with
		// a long literal.
		switch (type) {
		case TYPE_DAY:
			startTime -= 24L * 60 * 60 * 1000;
			startVal = StringUtils.formatDate(new Date(startTime),
					"yyyyMMddHHmmss");
			break;
		case TYPE_WEEK:
			startTime -= 7L * 24 * 60 * 60 * 1000;
			startVal = StringUtils.formatDate(new Date(startTime),
					"yyyyMMddHHmmss");
			break;
		case TYPE_MONTH:
			startTime -= 30L * 24 * 60 * 60 * 1000;
			startVal = StringUtils.formatDate(new Date(startTime),
					"yyyyMMddHHmmss");
			System.out.println("startVal  " + startVal);
			break;
		case TYPE_ALL:
			// Empty dates make the isBlank check below skip sdate and edate, so no date range is
			// sent.
			startVal = endVal = "";
			break;
		}

		getLettoryOrderListOperate = new GetLettoryOrderListOperate();

		Map<String, String> params = new HashMap<String, String>();

		params.put("page", page + "");
		params.put("st", st);
		if (gameid > 0) {
			params.put("gameid", gameid + "");
		}

		// A start later than the end stops here before any request is sent, closing the dialog and
		// showing a toast.
		if (!StringUtils.isBlank(startVal) && !StringUtils.isBlank(endVal)) {

			if (StringUtils.getLongTime(startVal, "yyyyMMddHHmmss") > StringUtils
					.getLongTime(endVal, "yyyyMMddHHmmss")) {
				closeProgressDialog();
				DialogUtil.showToastMsg(this, "开始时间不能晚于结束时间");
				return;
			}

			params.put("sdate", startVal.trim());
			params.put("edate", endVal.trim());
		}

		params.put("PartnerCode", "241");
		// The param value is derived by DigestUtil from the stored user's mobile and password.
		params.put("param",
				DigestUtil.getUserParamVal(user.getMobile(), user
						.getPassword()));

		getLettoryOrderListOperate
				.asyncRequest(
						params,
						new BaseOperate.AsyncRequestCallBack() {

							@Override
							public void callBack() {
								// page is taken from the operate before the response check runs.
								page = getLettoryOrderListOperate.getNextPage();
								isStartGetData = false;
								closeProgressDialog();
								if (getLettoryOrderListOperate != null
										&& getLettoryOrderListOperate
												.checkResponseAndShowMsg(
														getApplicationContext())) {
									List<Map<String, Object>> dataList = getLettoryOrderListOperate
											.getDataList();
									for (Map<String, Object> map : dataList) {
										adapter.add(map);
									}

								}
							}

						});

	}

	ProgressDialog dialog = null;

	/**
	 * Dismisses any earlier dialog first, so only the newest one is held in dialog.
	 */
	private void showProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = DialogUtil.showProgressDialog(this, "", "正在获取信息...");
	}

	private void closeProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
