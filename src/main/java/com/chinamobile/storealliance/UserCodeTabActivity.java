/*
 * Shows the user's codes in three swipeable tabs, filtered by a category footer, and loads them
 * from a server one page at a time. Taps on the tab titles and swipes both change the ViewPager
 * page. onPageSelected then sets state, setState moves the indicator bar and rebinds list and
 * adapter to that page's ListView, and reSearch clears the list and doSearch starts an HttpTask.
 * onSuccess or onException fills or flags the adapter, and onScroll asks for the next page at the
 * bottom. The state field is both the page index and the status sent to the server.
 */
package com.chinamobile.storealliance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.adapter.CodeListAdapter;
import com.chinamobile.storealliance.adapter.RetryCallback;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.CodeModel;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserCodeTabActivity extends BaseActivity implements
		View.OnClickListener, RetryCallback, AdapterView.OnItemClickListener,
		HttpTaskListener, AbsListView.OnScrollListener {

	private TextView unUse, tvUse, tvFail;

	/**
	 * Indicator bar under the tab titles; its width is set to a third of the screen and it is slid
	 * with TranslateAnimation.
	 */
	protected ImageView mSectionBar;

	protected int bmpW;

	/**
	 * Tab the indicator last rested on, used by setState as the start position of the slide.
	 */
	private int currentIndex = 0;

	/**
	 * Never reassigned in this class, so it stays 0 and adds nothing to the slide distance.
	 */
	private int offset = 0;

	private ViewPager viewPager;

	private List<View> viewList;

	private View view1, view2, view3;

	private static final int PAGE1 = 0;
	private static final int PAGE2 = 1;
	private static final int PAGE3 = 2;

	/**
	 * Selected tab (0 to 2) and also the status parameter of each request; -1 in select mode until
	 * a page is chosen.
	 */
	private int state;

	private ListView list;
	/**
	 * Category filter: 0 all, 1 to 3 the footer buttons, sent as the type parameter.
	 */
	private int type;

	private int pageNo;
	private int totalResult;
	private CodeListAdapter adapter;
	private HttpTask task;

	private TextView all;
	private TextView tuan;
	private TextView voucher;
	private TextView coupon;
	/**
	 * When it equals selectCodeMode, requests carry mOrderId and item statuses come from the
	 * intent's code lists.
	 */
	private String mMode;
	private String mOrderId;
	private String[] mUsedCode;
	private String[] mUnUseCode;

	public final int LIST_TASK = 1;
	private final String LOG_TAG = "UserCodeTabActivity";
	/**
	 * Read from the intent in select mode; a negative value makes a matched unused code open with
	 * status 2.
	 */
	private int endTime = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usercode_tab);
		setHeadTitle(R.string.user_code);
		findViewById(R.id.btn_return).setOnClickListener(this);
		initUI();
		initData();
	}

	private void initUI() {
		unUse = (TextView) findViewById(R.id.code_unuse);
		tvUse = (TextView) findViewById(R.id.code_use);
		tvFail = (TextView) findViewById(R.id.code_fail);
		mSectionBar = (ImageView) findViewById(R.id.section_bar);
		int screenW = Util.getWidth(this);
		// Each tab takes a third of the width, e.g. 1080 px gives a 360 px bar.
		bmpW = screenW / 3;
		android.widget.RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSectionBar
				.getLayoutParams();
		lp.width = bmpW;
		mSectionBar.setLayoutParams(lp);

		all = (TextView) findViewById(R.id.foot_all);
		tuan = (TextView) findViewById(R.id.foot_tuan);
		voucher = (TextView) findViewById(R.id.foot_voucher);
		coupon = (TextView) findViewById(R.id.foot_coupon);

		unUse.setOnClickListener(this);
		tvUse.setOnClickListener(this);
		tvFail.setOnClickListener(this);
		all.setOnClickListener(this);
		tuan.setOnClickListener(this);
		voucher.setOnClickListener(this);
		coupon.setOnClickListener(this);
		initViewPager();
	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewList = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();

		// The three pages inflate the same layout; setListData later finds the ListView inside
		// whichever page is active.
		view1 = inflater.inflate(R.layout.usercodetab_item, null);
		view2 = inflater.inflate(R.layout.usercodetab_item, null);
		view3 = inflater.inflate(R.layout.usercodetab_item, null);

		viewList.add(view1);
		viewList.add(view2);
		viewList.add(view3);

		viewPager.setAdapter(new MyPageAdapter(viewList));

		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

	}

	public class MyPageAdapter extends PagerAdapter {

		private List<View> myList;

		public MyPageAdapter(List<View> viewList) {
			this.myList = viewList;
		}

		@Override
		public final int getCount() {
			return this.myList.size();
		}

		@Override
		public final boolean isViewFromObject(View arg0, Object arg1) {
			// The pages are returned as their own keys by instantiateItem, so identity comparison
			// matches a page to its key.
			return arg0 == arg1;
		}

		@Override
		public final void destroyItem(ViewGroup container, int position,
				Object object) {
			container.removeView(myList.get(position));
		}

		@Override
		public final int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			// Pages are added to the container on demand and removed in destroyItem; the View
			// objects persist in myList and are reused.
			container.addView(myList.get(position));
			return myList.get(position);
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public final void onPageSelected(int position) {
			switch (position) {
			case PAGE1:
				// The guard skips reloading when the page is already the selected state; in select
				// mode state is -1, so the first selection always reloads.
				if (state != PAGE1) {
					state = PAGE1;
					// setState must run before reSearch because it swaps list and adapter to the
					// new page, and reSearch clears and fills that adapter.
					setState();
					reSearch();
				}
				break;
			case PAGE2:
				if(state != PAGE2){
					state = PAGE2;
					setState();
					reSearch();
				}
				break;
			case PAGE3:
				if(state != PAGE3){
					state = PAGE3;
					setState();	
					reSearch();					
				}
				break;
			default:
				break;
			}
		}
	}

	private void setState() {
		// Slide unit for one tab; with offset 0 it equals bmpW, so moving from tab 0 to tab 2 with
		// a 360 px bar animates from x 0 to 720.
		int one = offset * 2 + bmpW;
		Animation animation = null;
		switch (state) {
		case PAGE1:
			if (currentIndex == 1) {
				animation = new TranslateAnimation(one, 0, 0, 0);
			} else if (currentIndex == 2) {
				animation = new TranslateAnimation(one * 2, 0, 0, 0);
			} else {
				animation = new TranslateAnimation(0, 0, 0, 0);
			}
			tvUse.setTextColor(getResources().getColor(R.color.black));
			unUse.setTextColor(getResources().getColor(R.color.main_header_color));
			tvFail.setTextColor(getResources().getColor(R.color.black));
			// Rebinds list and adapter to this page's ListView, replacing the previous adapter.
			setListData(view1);
			break;

		case PAGE2:
			if (currentIndex == 0) {
				animation = new TranslateAnimation(0, one, 0, 0);
			} else if (currentIndex == 2) {
				animation = new TranslateAnimation(one * 2, one, 0, 0);
			}
			tvUse.setTextColor(getResources().getColor(R.color.main_header_color));
			unUse.setTextColor(getResources().getColor(R.color.black));
			tvFail.setTextColor(getResources().getColor(R.color.black));
			setListData(view2);
			break;

		case PAGE3:
			if (currentIndex == 0) {
				animation = new TranslateAnimation(0, one * 2, 0, 0);
			} else if (currentIndex == 1) {
				animation = new TranslateAnimation(one, one * 2, 0, 0);
			}
			tvUse.setTextColor(getResources().getColor(R.color.black));
			unUse.setTextColor(getResources().getColor(R.color.black));
			tvFail.setTextColor(getResources().getColor(R.color.main_header_color));
			setListData(view3);
			break;
		}
		// Recorded after choosing the animation so the next slide starts from this tab.
		currentIndex = state;
		// Fill-after keeps the bar at its end position, since the animation does not move the
		// view's layout.
		animation.setFillAfter(true);
		animation.setDuration(300);
		mSectionBar.startAnimation(animation);
	}

	private void initData() {
		// Categories 1 to 3 also set a matching header title; 0 keeps the one from onCreate.
		type = getIntent().getIntExtra("user_code_type", 0);
		if (type == 1) {
			setHeadTitle("团购票券");
		} else if (type == 2) {
			setHeadTitle("电子卡券票券");
		} else if (type == 3) {
			setHeadTitle("优惠券票券");
		}
		mMode = getIntent().getStringExtra("Mode");
		// Binds the adapter before anything else so reSearch below always has an adapter and list
		// to reset.
		setListData(view1);
		if ("selectCodeMode".equals(mMode)) {
			state = -1;
			mOrderId = getIntent().getStringExtra("OrderId");
			String unUseStr = getIntent().getStringExtra("unUseStr");
			String useStr = getIntent().getStringExtra("useStr");
			endTime = getIntent().getIntExtra("endTime", 0);
			if (TextUtils.isEmpty(useStr)) {
				mUsedCode = new String[] {};
			} else {
				// The intent lists are dash-separated; blank entries from doubled dashes are
				// skipped in onItemClick.
				mUsedCode = useStr.split("-");
			}
			if (TextUtils.isEmpty(unUseStr)) {
				mUnUseCode = new String[] {};
			} else {
				mUnUseCode = unUseStr.split("-");
			}
		} else {
			state = PAGE1;
			// Outside select mode the first tab is set explicitly, since the pager starting on
			// page 0 does not fire onPageSelected.
			setState();
			setType();
		}
		reSearch();
	}

	private void setType() {
		all.setSelected(type == 0);
		tuan.setSelected(type == 1);
		voucher.setSelected(type == 2);
		coupon.setSelected(type == 3);

		all.setTextColor(getResources().getColor(
				type == 0 ? R.color.main_blue
						: R.color.gray));
		tuan.setTextColor(getResources().getColor(
				type == 1 ? R.color.main_blue
						: R.color.gray));
		voucher.setTextColor(getResources().getColor(
				type == 2 ? R.color.main_blue
						: R.color.gray));
		coupon.setTextColor(getResources().getColor(
				type == 3 ? R.color.main_blue
						: R.color.gray));
	}

	private synchronized void reSearch() {
		pageNo = 1;
		// Resets every adapter flag and the page counter so the first page of the new query starts
		// clean.
		adapter.empty = false;
		adapter.networkError = false;
		adapter.noMore = false;
		adapter.list.clear();
		adapter.notifyDataSetInvalidated();
		totalResult = 0;
		// Scrolling is detached until onSuccess reattaches it, so no next-page request fires while
		// the list is empty.
		list.setOnScrollListener(null);
		showInfoProgressDialog();
		doSearch();
	}

	private void doSearch() {
		// The previous request is cancelled so a slow response for an old tab or category cannot
		// land in the new list.
		if (task != null) {
			task.cancel(true);
		}
		task = new HttpTask(LIST_TASK, this);
		JSONObject param = new JSONObject();
		try {
			param.put("version", version);
			param.put("terminalId", AccountInfo.terminalId);
			// The tab index doubles as the server's status filter; pageNo starts at 1 from
			// reSearch and grows in onScroll.
			param.put("status", state);
			param.put("type", type);
			if ("selectCodeMode".equals(mMode)) {
				param.put("orderId", mOrderId);
			}
			String signStr = Util.getVerifyString();
			String SID = PreferenceUtil.getValue(this,
					"store_alliance", "SID", "");
			param.put("pageNo", pageNo);
			task.execute("http://203.0.113.64:8080/client/getMyAllVouchers",
					param.toString(), signStr, SID);
		} catch (Exception e) {

		}
	}

	@Override
	public void onRetry() {
		// Clears the error flag before reloading so the list stops showing the failure row while
		// the request runs.
		adapter.networkError = false;
		adapter.notifyDataSetChanged();
		reSearch();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.foot_all:
			type = 0;
			setType();
			reSearch();
			break;
		case R.id.foot_tuan:
			type = 1;
			setType();
			reSearch();
			break;
		case R.id.foot_voucher:
			type = 2;
			setType();
			reSearch();
			break;
		case R.id.foot_coupon:
			type = 3;
			setType();
			reSearch();
			break;
		case R.id.code_unuse:
			if(state!=PAGE1)
				viewPager.setCurrentItem(PAGE1);
			break;
		case R.id.code_use:
			if(state!=PAGE2)
				viewPager.setCurrentItem(PAGE2);
			break;
		case R.id.code_fail:
			if(state!=PAGE3)
				viewPager.setCurrentItem(PAGE3);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			Intent intent = new Intent(this, UserCodeDetailActivity.class);
			// Defaults to the tab's status; in select mode a verifyCode match in the intent lists
			// overrides it.
			int status = state;
			if ("selectCodeMode".equals(mMode)) {
				for (int i = 0; i < mUsedCode.length; i++) {
					if (TextUtils.isEmpty(mUsedCode[i])) {
						continue;
					}
					if (mUsedCode[i].equalsIgnoreCase(adapter
							.list.get(position).verifyCode)) {
						status = 1;// 已使用
						break;
					}
				}
				// Runs after the used-code loop, so a code in both lists ends with the unused
				// result, 2 or 0 depending on endTime.
				for (int i = 0; i < mUnUseCode.length; i++) {
					if (TextUtils.isEmpty(mUnUseCode[i])) {
						continue;
					}
					if (mUnUseCode[i].equalsIgnoreCase(adapter
							.list.get(position).verifyCode)) {
						if (endTime < 0) {
							status = 2;
						} else {
							status = 0;
						}
						break;
					}
				}
			}
			intent.putExtra("status", status);
			intent.putExtra("code", adapter.list.get(position));
			UserCodeTabActivity.this.startActivity(intent);
		} catch (Exception e) {

		}
	}

	@Override
	public void onSuccess(int taskId, JSONObject result) {
		if (isFinishing()) {
			return;
		}
		hideInfoProgressDialog();
		if (taskId == LIST_TASK) {
			try {
				switch (result.optString("flag")) {
				case "0":
					// Total row count, 15 when absent; used below to stop paging once that many
					// items are held.
					int count = result.optInt("TOTAL_ROW", 15);
					JSONArray orderArray;
					if (result.has("data")) {
						orderArray = result.getJSONArray("data");
						int orderCount = orderArray.length();
						// An empty page ends paging, and marks the list empty if nothing was
						// loaded before.
						if (orderCount == 0) {
							adapter.noMore = true;
							if (adapter.list.size() == 0) {
								adapter.empty = true;
							}
						}
						for (int i = 0; i < orderCount; i++) {
							adapter.list.add(getOrderFromJson(orderArray
									.getJSONObject(i)));
						}
						// A page shorter than 10 or reaching the total ends paging, e.g. total 25
						// with 10, 10 and then 5 items stops after the third page.
						if (orderCount < 10 || adapter.list.size() >= count) {
							adapter.noMore = true;
						}
					} else {
						adapter.noMore = true;
						if (adapter.list.size() == 0) {
							adapter.empty = true;
						}
					}
					adapter.notifyDataSetChanged();
					// Reattaches scrolling only after a successful page, so onScroll can request
					// the next one.
					list.setOnScrollListener(this);
					break;
				default:
					// Any flag other than 0 stops further paging but leaves loaded items shown.
					adapter.noMore = true;
					adapter.notifyDataSetChanged();
					break;
				}
			} catch (Exception e) {
				LogUtil.w(LOG_TAG, e.toString());
				adapter.networkError = true;
			}
		}
	}

	private CodeModel getOrderFromJson(JSONObject order) {
		CodeModel model = null;
		try {
			model = new CodeModel();
			model.verifyCode = order.optString("verifyCode");
			model.goodId = order.optString("goodId");
			model.title = order.optString("title");
			model.remark = order.optString("remark");
			// Both times go through Util.formatDateTime before being stored on the model.
			model.endTime = Util.formatDateTime(order.optString("endTime"));
			model.verifyTime = Util
					.formatDateTime(order.optString("verifyTime"));
			model.type = order.optString("type");
			model.platformId = order.optString("platformId");
			// Each item records the tab state that was current when the response was parsed.
			model.state = state;
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e.toString());
		}
		return model;
	}

	@Override
	public void onException(int taskId) {
		if (isFinishing()) {
			return;
		}
		hideInfoProgressDialog();
		// The adapter shows its error row; onRetry clears it and reloads from page 1.
		adapter.networkError = true;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (adapter.noMore) {
			list.setOnScrollListener(null);
		} else {
			// Fires when the last item is visible. The listener is removed first so repeated
			// scroll events before the response send only one request.
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				LogUtil.e(LOG_TAG, "called");
				list.setOnScrollListener(null);
				pageNo++;
				doSearch();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	private void setListData(View view) {
		list = (ListView) view.findViewById(R.id.listView);
		// A fresh adapter per page switch means older pages lose their loaded items, and reSearch
		// refills the new one.
		adapter = new CodeListAdapter(this, list, R.layout.code_list_item, this);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();

		// Padding for the empty view, a sixth of the width and half the width less 10 dp.
		adapter.setEmptyPadding(width / 6, width / 2 - Util.dip2px(this, 10));
		if (type == 1) {
			adapter.setEmptyString(R.string.empty_usertuan);
		} else if (type == 2) {
			adapter.setEmptyString(R.string.empty_uservoucher);
		} else if (type == 3) {
			adapter.setEmptyString(R.string.empty_usercoupon);
		} else {
			adapter.setEmptyString(R.string.empty_user);
		}
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}

}
