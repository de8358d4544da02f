/*
 * Shows the signed-in user's movie ticket orders in a paged list, with three filter tabs for all,
 * unpaid and paid orders. A tab click, or a login that finishes after a tab click, sets status and
 * calls selectTab, which recolours the tabs and calls doResearch. doResearch clears the list and
 * requests page 1 through getOrdersData. onSuccess appends rows and, while more pages remain,
 * attaches the scroll listener so reaching the bottom fetches the next page. The adapter's list,
 * noMore and networkError flags are the state shared between the request callbacks, the scroll
 * handler and the list's empty and retry display.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.adapter.RetryCallback;
import com.chinamobile.storealliance.adapter.SimpleOrderInfoVoAdapter;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.SimpleOrderInfoVo;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import lib.SlidingMenu;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电影票订单列表
 */
public class MChannelTicketActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, RetryCallback, HttpTaskListener,
		AbsListView.OnScrollListener {

	/**
	 * Request id passed to HttpTask and matched in onSuccess and onException to recognise the
	 * order-list response.
	 */
	private static final int GET_ORDER_DATA = 101;

	private TextView ticketAll, ticketUnpay, ticketPayed;
	private TextView remind, suggest;
	private Button resubmit;
	private LinearLayout emptyOrder;
	private ListView mListView;
	private SimpleOrderInfoVoAdapter mAdapter;
	private ImageView bar_icon;

	// 当前页码
	private int orderPageNo = 1;
	/**
	 * Current filter, sent as payStatus: -1 for all orders, 3 for unpaid, 2 for paid; selectTab
	 * and the empty-list text both branch on these three values.
	 */
	private int status;
	/**
	 * Only the latest request is kept, so getOrdersData can cancel it before starting another.
	 */
	private HttpTask task;
	private Integer totalPage;
	private Integer totalNum;
	private TextView footMovie;
    private TextView footCinema;
    private TextView footInfo;
    private TextView footMovieTicket;
    private Intent intent;
    private int clickType=-1;
    /**
     * Remembers which tab was asked for before doLogin, so changeActivity can open that tab
     * afterwards; 0 means the first load from init.
     */
    private int clickModel = 0;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_channel_ticket);
		init();
	}

	private void init() {
		setHeadTitle(R.string.mymovieticket);
		findViewById(R.id.moTuan).setVisibility(View.GONE);
		findViewById(R.id.lmTuan).setVisibility(View.GONE);
		bar_icon = (ImageView) findViewById(R.id.bar_icon);
		bar_icon.setImageResource(R.drawable.top_return);
		emptyOrder = (LinearLayout) findViewById(R.id.emptyOrder);
		remind = (TextView) findViewById(R.id.remind);
		suggest = (TextView) findViewById(R.id.suggest);
		resubmit = (Button) findViewById(R.id.resubmit);
		ticketAll = (TextView) findViewById(R.id.ticket_all);
		ticketUnpay = (TextView) findViewById(R.id.ticket_unpay);
		ticketPayed = (TextView) findViewById(R.id.ticket_payed);
		mListView = (ListView) findViewById(R.id.user_tuanList);
		mAdapter = new SimpleOrderInfoVoAdapter(MChannelTicketActivity.this,
				mListView, R.layout.movieorder_list_item, this);
		mListView.setAdapter(mAdapter);
		mAdapter.setEmptyString(R.string.empty_search);
		mListView.setVisibility(View.VISIBLE);
		emptyOrder.setVisibility(View.GONE);
		remind.setText(R.string.loading);
		resubmit.setText(R.string.empty_btn_buy);
		suggest.setText(R.string.buy_remind);
		ticketAll.setText(R.string.all_orders);
		ticketAll.setTextColor(getResources().getColor(R.color.white));
		ticketUnpay.setText(R.string.nopay_orders);
		ticketPayed.setText(R.string.pay_orders);
		status = -1;

		findViewById(R.id.btn_return).setOnClickListener(this);
		resubmit.setOnClickListener(this);
		ticketAll.setOnClickListener(this);
		ticketUnpay.setOnClickListener(this);
		ticketPayed.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		// The first page is requested only when a user is signed in; otherwise loading waits until
		// changeActivity runs with clickModel 0.
		if (isLogon()) {
			doResearch();
		} else {
			clickModel = 0;
			doLogin();
		}
		footMovie = (TextView) findViewById(R.id.footMovie);
		footCinema = (TextView) findViewById(R.id.footCinema);
		footInfo = (TextView) findViewById(R.id.footInfo);
		footMovieTicket = (TextView) findViewById(R.id.footMovieTicket);
		footMovie.setTextColor(getResources().getColor(R.color.gray));
		footCinema.setTextColor(getResources().getColor(R.color.gray));
		footInfo.setTextColor(getResources().getColor(R.color.gray));
		footMovieTicket.setTextColor(getResources().getColor(R.color.foot_selected));
		// setCompoundDrawables draws a drawable only within its bounds, so the icon comes from
		// getFootDrawable, which sets them.
		footMovieTicket.setCompoundDrawables(null, getFootDrawable(R.drawable.order_blue), null, null);
	}

	@Override
    protected final void onResume() {
      super.onResume();
    }

	/**
	 * 获取设置好边界的底部图标
	 */
	public Drawable getFootDrawable(int id) {
		Drawable unEnableDrawable = this.getResources().getDrawable(id);
		// Bounds are set to the drawable's minimum size; without bounds, setCompoundDrawables
		// would show no icon.
		unEnableDrawable.setBounds(0, 0, unEnableDrawable.getMinimumWidth(),
				unEnableDrawable.getMinimumHeight());
		return unEnableDrawable;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:// 返回
			finish();
			MakeChildDoSomething();
			break;
		case R.id.resubmit:
			// On the all-orders tab the button offers to buy tickets and opens the movie channel;
			// on a filtered tab it switches back to all orders.
			if (status == -1) {
				Intent intent = getIntent();
				// CLEAR_TOP lets an existing MovieChannelActivity in the task come to the front
				// instead of stacking a second copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(this, MovieChannelActivity.class);
				startActivity(intent);
				finish();
			} else {
				status = -1;
				selectTab();
			}
			break;
		case R.id.ticket_all:// 所有订单
			if (isLogon()) {
				// Clicking the tab that is already selected does nothing, which avoids reloading
				// the same list.
				if (status != -1) {
					status = -1;
					selectTab();
				}
			} else {
				clickModel = -1;
				doLogin();
			}
			break;
		case R.id.ticket_unpay:// 未完成订单
			if (isLogon()) {
				if (status != 3) {
					status = 3;
					selectTab();
				}
			} else {
				clickModel = 3;
				doLogin();
			}
			break;
		case R.id.ticket_payed:// 已完成订单
			if (isLogon()) {
				if (status != 2) {
					status = 2;
					selectTab();
				}
			} else {
				clickModel = 2;
				doLogin();
			}
			break;
		case R.id.footMovie:
            clickType=1;
            intent = new Intent(MChannelTicketActivity.this, MovieChannelActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            break;
        case R.id.footCinema:
            clickType=2;    
            intent = new Intent(MChannelTicketActivity.this, MChannelCinemaActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            break;
        case R.id.footInfo:
            clickType=3;
            intent = new Intent(MChannelTicketActivity.this, MChannelInfoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            break;
		default:
			super.onClick(v);
			break;
		}
	}
	
	@Override
	public void changeActivity() {
		super.changeActivity();
		// Works with the clickModel stored before doLogin: -1, 2 and 3 open that tab if it is not
		// already selected, and 0 runs the initial load.
		switch (clickModel) {
        case -1:// 所有订单
        	if (status != -1) {
				status = -1;
				selectTab();
			}
            break;
        case 0:// 所有订单
        	doResearch();
            break;
        case 2:// 已完成订单
        	if (status != 2) {
				status = 2;
				selectTab();
			}
            break;
        case 3:// 未完成订单
        	if (status != 3) {
				status = 3;
				selectTab();
			}
            break;
        default:
            break;
		}
	}

	// 根据选项卡状态刷新内容
	private void selectTab() {
		// Only the selected tab is white, and the empty-state texts are chosen to suit it; a
		// status outside -1, 2 and 3 leaves the labels as they were but still reloads.
		if (status == -1) {
			ticketAll.setTextColor(getResources().getColor(R.color.white));
			ticketUnpay.setTextColor(getResources().getColor(
					R.color.ticket_topbar_text));
			ticketPayed.setTextColor(getResources().getColor(
					R.color.ticket_topbar_text));
			remind.setText(R.string.not_buy_order);
			resubmit.setText(R.string.empty_btn_buy);
		} else if (status == 2) {
			ticketAll.setTextColor(getResources().getColor(
					R.color.ticket_topbar_text));
			ticketUnpay.setTextColor(getResources().getColor(
					R.color.ticket_topbar_text));
			ticketPayed.setTextColor(getResources().getColor(R.color.white));
			remind.setText(R.string.not_noPay_order);
			resubmit.setText(R.string.empty_btn_back);
		} else if (status == 3) {// 未完成订单
			ticketAll.setTextColor(getResources().getColor(
					R.color.ticket_topbar_text));
			ticketUnpay.setTextColor(getResources().getColor(R.color.white));
			ticketPayed.setTextColor(getResources().getColor(
					R.color.ticket_topbar_text));
			remind.setText(R.string.not_Payed_order);
			resubmit.setText(R.string.empty_btn_back);
		}
		doResearch();
	}

	private void getOrdersData() {
		// The blocking progress dialog is shown only for the first page; later pages load while
		// the list stays usable.
		if (orderPageNo == 1) {
			showInfoProgressDialog();
		}
		// Cancelling the previous task stops an older response from appending rows to a list that
		// doResearch has just cleared.
		if (this.task != null) {
			task.cancel(true);
		}

		this.task = new HttpTask(GET_ORDER_DATA, this);
		JSONObject json = new JSONObject();
		try {
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance",
					"SID", "");
			// A missing verify string or SID is sent as an empty string, so the JSON always
			// carries both keys.
			json.put("CHECK_KW", kw == null ? "" : kw);
			json.put("CHECK_SID", sid == null ? "" : sid);
			json.put("userId", AccountInfo.mallUserId);
			json.put("closeStatus", 0);
			json.put("payStatus", status);
			json.put("pageNo", orderPageNo);
			// Pages hold 10 orders; orderPageNo is 1-based and set to 1 by doResearch.
			json.put("pageSize", 10);
			String url = "http://203.0.113.10:8080/client_new/v1/movie/getMyOrders";
			// The verify string and SID are passed to the task beside the JSON body as well as
			// inside it.
			task.execute(url, json.toString(), kw, sid);
		} catch (Exception e) {
			LogUtil.w("e", e);
		}
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {

		try {
			SimpleOrderInfoVo simpleOrderInfoVo = (SimpleOrderInfoVo) parent
					.getItemAtPosition(position);
			// getItemAtPosition can return null, for example for a row that is not an order, so
			// such clicks are ignored.
			if (simpleOrderInfoVo != null) {
				// The activity's own launch intent is given the order as an extra and pointed at
				// the detail screen, instead of building a new intent.
				Intent intent = getIntent();
				intent.putExtra("simpleOrderInfoVo", simpleOrderInfoVo);
				intent.setClass(getApplicationContext(),
						MovieTicketDetailActivity.class);
				startActivity(intent);
			}
		} catch (Exception e) {
			LogUtil.w("e", e);
		}
	}

	@Override
	public final void onRetry() {
		doResearch();
	}

	private void doResearch() {

		// Resets paging before a fresh load: the list is emptied, the error and no-more flags are
		// cleared, and the page goes back to 1.
		mAdapter.list.clear();
		mAdapter.networkError = false;
		mAdapter.notifyDataSetChanged();
		mAdapter.noMore = false;
		orderPageNo = 1;
		// The scroll listener stays off until onSuccess finds more pages, so a scroll during the
		// reload cannot ask for page 2 too early.
		mListView.setOnScrollListener(null);
		getOrdersData();
	}

	@Override
	public final void onSuccess(int id, JSONObject jsonObject) {
		// A response that arrives after finish() is ignored so the views of a closing screen are
		// left alone.
		if (isFinishing()) {
			return;
		}
		hideInfoProgressDialog();
		switch (id) {
		case GET_ORDER_DATA: {
			try {
				// getInt throws if totalPage or totalNum is missing; the catch logs it and the
				// list is left unchanged.
				totalPage = jsonObject.getInt("totalPage");
				totalNum = jsonObject.getInt("totalNum");
				if (jsonObject.has("datas")) {
					mListView.setVisibility(View.VISIBLE);
					emptyOrder.setVisibility(View.GONE);
					remind.setText(R.string.loading);
					JSONArray array = jsonObject.optJSONArray("datas");
					// An empty page stops paging; the empty-state panel replaces the list only
					// when nothing has been loaded before.
					if (array == null || array.length() == 0) {
						mAdapter.noMore = true;
						if (mAdapter.list.size() == 0) {
							mListView.setVisibility(View.GONE);
							emptyOrder.setVisibility(View.VISIBLE);
							if (status == -1) {
								remind.setText(R.string.not_buy_order);
							} else if (status == 2) {
								remind.setText(R.string.not_Payed_order);
							} else if (status == 3) {
								remind.setText(R.string.not_noPay_order);
							}
						}
						mAdapter.notifyDataSetChanged();
					} else if (totalPage > orderPageNo) {
						mAdapter.noMore = false;
						parseOrderData(array);
						mListView.setOnScrollListener(this);
					} else if (totalPage == orderPageNo) {
						mAdapter.noMore = true;
						parseOrderData(array);
					}
				}
			} catch (JSONException e) {
				LogUtil.w("e", e);
			}
			break;
		}
		default:
			break;
		}
	}

	private void parseOrderData(JSONArray array) {
		try {
			int len = array.length();
			for (int i = 0; i < len; i++) {
				// Each order is parsed inside its own try, so an entry with a missing or mistyped
				// field is skipped and the rest are still added.
				try {
				JSONObject object = array.getJSONObject(i);
				SimpleOrderInfoVo simpleOrderInfoVo = new SimpleOrderInfoVo();
				simpleOrderInfoVo.b2cOrderId = object.getLong("b2cOrderId");
				simpleOrderInfoVo.closeDescription = object
						.getString("closeDescription");
				simpleOrderInfoVo.closeStatus = object.getInt("closeStatus");
				simpleOrderInfoVo.closeTime = object.getString("closeTime");
				simpleOrderInfoVo.createTime = object.getString("createTime");
				simpleOrderInfoVo.goodsId = object.getLong("goodsId");
				simpleOrderInfoVo.goodsTitle = object.getString("goodsTitle");
				simpleOrderInfoVo.orderAmount = object.getLong("orderAmount");
				simpleOrderInfoVo.payStatus = object.getInt("payStatus");
				simpleOrderInfoVo.price = object.getLong("price");
				simpleOrderInfoVo.quantity = object.getInt("quantity");
				mAdapter.list.add(simpleOrderInfoVo);
				} catch (Exception e) {
					LogUtil.w("e", e);
				}
			}

			// The adapter is notified once, after the whole page has been appended.
			mAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			LogUtil.w("e", e);
		}
	}

	@Override
	public final void onException(int id) {
		if (isFinishing()) {
			return;
		}
		hideInfoProgressDialog();
		switch (id) {
		case GET_ORDER_DATA:
			// networkError lets the adapter show its retry state; a retry arrives through onRetry,
			// which reloads from page 1.
			mAdapter.networkError = true;
			mAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Once the last page is loaded, the first scroll event removes this listener, so later
		// scrolling does no work.
		if (mAdapter.noMore) {
			mListView.setOnScrollListener(null);
			return;
		}
		// 滚动到列表底部时加载下一页
		if (firstVisibleItem + visibleItemCount == totalItemCount
				&& totalItemCount > 0) {
			// Detaching before the request ensures the bottom is handled once per page; onSuccess
			// re-attaches the listener only if further pages remain.
			mListView.setOnScrollListener(null);
			orderPageNo++;
			getOrdersData();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

		/**
		 * Sends a broadcast with a fixed action string; it is called when the return button is
		 * pressed and when the sliding menu opens or closes.
		 */
		private void MakeChildDoSomething() {
			Intent i = new Intent();
			i.setAction("com.mycompany.myApp.DO_SOMETHING");
			sendBroadcast(i);
		}

	 /**
	  * Both sliding-menu listeners do the same thing, sending the broadcast from
	  * MakeChildDoSomething.
	  */
	 SlidingMenu.OnOpenListener onOpenListener = new SlidingMenu.OnOpenListener() {

			@Override
			public void onOpen() {
				MakeChildDoSomething();
			}
		};
	 
	 SlidingMenu.OnClosedListener onClosedListener = new SlidingMenu.OnClosedListener() {

			@Override
			public void onClosed() {
				MakeChildDoSomething();
			}
		};
}
