/*
 * Shows a three-day flash-sale list. On create it registers two broadcast receivers and requests
 * the sale list over HTTP. On a "00-00" reply it fills three per-day lists, wraps each in an
 * AmPmFragment and pages them with a ViewPager, then starts the countdown service. Tab clicks and
 * page swipes both meet in onPageSelected, which restyles the tabs and shows the empty-day notice.
 * The public setters record which list, adapter, position and type the two receivers update, so
 * they must be set before either broadcast arrives. onDestroy stops the service and unregisters
 * both receivers.
 */
package com.chinamobile.storealliance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.adapter.AmPmExpandAdapter;
import com.chinamobile.storealliance.adapter.MyAmPmViewPagerAdapter;
import com.chinamobile.storealliance.fragment.AmPmFragment;
import com.chinamobile.storealliance.model.AmPmBuyingExpandModel;
import com.chinamobile.storealliance.model.AmPmBuyingGoodsModel;
import com.chinamobile.storealliance.service.SecCountDownService;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.MainActivityJsonUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.widget.ScrollRelativeLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

public class AmPmBuyingActivity extends BaseActivity implements HttpTaskListener {
	private final String LOG_TAG = "AmPmBuyingActivity";

	/**
	 * Request id handed to HttpTask and matched in onSuccess to tell which request replied.
	 */
	private final int TASK_GET_JSON = 0x01;
	/**
	 * TODAY, TOMORROW and AFTER_TOMORROW are the ViewPager page indices, the tab indices and the
	 * positions in list.
	 */
	private final int TODAY = 0;
	private final int TOMORROW = 1;
	private final int AFTER_TOMORROW = 2;
	/**
	 * The two values currentStatus switches between.
	 */
	private static final int HIDE_HEAD = 0x01;
	private static final int SHOW_HEAD = 0x02;
	// 页签
	private RelativeLayout mFirstDayView;
	private RelativeLayout mSecondDayView;
	private RelativeLayout mThirdDayView;
	private RelativeLayout mAlartLayout;
	private TextView mFirstDayLbl;
	private TextView mSecondDayLbl;
	private TextView mThirdDayLbl;
	private TextView mAlertLbl;
	private ImageView mFirstDayImg;
	private ImageView mSecondDayImg;
	private ImageView mThirdDayImg;

	private ImageView mHeadImg;

	private FinalBitmap mFb;
	/**
	 * Index of the page shown, 0 to 2. onClick and onPageSelected both keep it in step, so a tap
	 * on the current tab does nothing.
	 */
	private int mCurDay;

	/**
	 * Recreated on each successful reply and also held in list at 0, 1 and 2; judgeEmpty reads
	 * them.
	 */
	private List<AmPmBuyingExpandModel> mFirstList;
	private List<AmPmBuyingExpandModel> mSecondList;
	private List<AmPmBuyingExpandModel> mThirdList;

	/**
	 * Header banner data from the reply's imgInfo. It is null until the first successful reply, so
	 * earlier header clicks do nothing.
	 */
	private ImgInfo mImgInfo;
	/**
	 * Only the latest request is kept, so requestJson can cancel it before starting another.
	 */
	private HttpTask mJsonTask;
	private MainActivityJsonUtil mJsonUtil;
	private MyBroadcastReceiver broadcastReceiver;

	/*** 定义布局控件变量 ***/
	private ViewPager mViewPager;
	/** 用于上下滑动的布局容器 **/
	private ScrollRelativeLayout mBodyLayout;
	private LinearLayout mHeadLayout;

	/*** 读取抢购JSON返回列表数据 ***/
	private List<List<AmPmBuyingExpandModel>> list;

	/*** 接收刷新goodslist列表参数 ***/
	private List<AmPmBuyingExpandModel> refreshList;
	private AmPmExpandAdapter refreshAdapter;
	/**
	 * Index in refreshList of the entry MyBroadcastReceiver ticks. refreshType "buying" selects
	 * its count time; any other value selects its panic time.
	 */
	private int refreshPosition;
	private String refreshType;

	/***** 接收设定闹钟广播 ******/
	private MyAlarmBroadcastReceiver mAlarmBroadcastReceiver;

	/**
	 * Built in initData, started after a successful load and stopped in onDestroy.
	 */
	private Intent serviceIntent;

	/** 标志当前页面布局是否全部显示 ： 0x01 为隐藏头部布局 ; 0x02为显示头部布局 **/
	private int currentStatus = SHOW_HEAD;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ampm_buying_list_layout);
		setHeadTitle(R.string.ampm_buying_title);

		// Views must exist before initData, because the reply it triggers writes into them.
		initView();
		initData();
	}

	private void initView() {
		mHeadImg = (ImageView) findViewById(R.id.ampm_buying_list_first_img);
		mHeadImg.setOnClickListener(this);
		mFirstDayImg = (ImageView) findViewById(R.id.today_img);
		mFirstDayLbl = (TextView) findViewById(R.id.today_lbl);
		mSecondDayImg = (ImageView) findViewById(R.id.tomorrow_img);
		mSecondDayLbl = (TextView) findViewById(R.id.tomorrow_lbl);
		mThirdDayImg = (ImageView) findViewById(R.id.last_img);
		mThirdDayLbl = (TextView) findViewById(R.id.last_lbl);
		mHeadLayout = (LinearLayout) findViewById(R.id.head_layout);

		mAlertLbl = (TextView) findViewById(R.id.alert_lbl);

		mAlartLayout = (RelativeLayout) findViewById(R.id.ampm_buying_list_third_layout);

		// The empty-day notice stays hidden until judgeEmpty finds the selected day empty.
		mAlartLayout.setVisibility(View.GONE);

		mFirstDayView = (RelativeLayout) findViewById(R.id.first_day);
		mSecondDayView = (RelativeLayout) findViewById(R.id.second_day);
		mThirdDayView = (RelativeLayout) findViewById(R.id.third_day);
		mFirstDayView.setOnClickListener(this);
		mSecondDayView.setOnClickListener(this);
		mThirdDayView.setOnClickListener((this));

		mViewPager = (ViewPager) findViewById(R.id.ampm_viewpager);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int index) {
				mCurDay = index;
				setSelected(index);
				judgeEmpty(index);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		mBodyLayout = (ScrollRelativeLayout) findViewById(R.id.body_layout);

	}

	private void initData() {
		// Header banner images are cached on disk under the "ad" cache path.
		String cacheDir = CacheInFileUtils.getCachePath(AmPmBuyingActivity.this, "ad");
		mFb = FinalBitmap.create(this);
		mFb.configDiskCachePath(cacheDir);

		// 初始化页签
		mCurDay = 0;

		// 监听抢购倒计时广播
		broadcastReceiver = new MyBroadcastReceiver();
		// Both receivers stay registered until onDestroy. Their action strings must match the
		// broadcasts they handle.
		registerReceiver(broadcastReceiver, new IntentFilter("sec.push"));

		// 监听设为提醒广播
		mAlarmBroadcastReceiver = new MyAlarmBroadcastReceiver();
		registerReceiver(mAlarmBroadcastReceiver, new IntentFilter("alarm.broadcast"));

		/*** 抢购倒计时service服务 ****/
		serviceIntent = new Intent();
		serviceIntent.setClass(this, SecCountDownService.class);

		mJsonUtil = MainActivityJsonUtil.getInstance(this);
		list = new ArrayList<List<AmPmBuyingExpandModel>>();
		// Only the TODAY request is made, so the progress dialog shows. Every type builds the same
		// request.
		requestJson(TODAY);

	}

	/**
	 * Resets the tab labels and highlights the first tab, matching mCurDay's starting 0.
	 */
	private void setUpViews() {
		mFirstDayLbl.setText(R.string.ampm_buying_list_today);
		mFirstDayImg.setImageResource(R.drawable.love_blue);
		mSecondDayLbl.setText(R.string.ampm_buying_list_second_today);
		mSecondDayImg.setImageResource(R.drawable.love_grey);
		mThirdDayLbl.setText(R.string.ampm_buying_list_third_today);
		mThirdDayImg.setImageResource(R.drawable.love_grey);

		setViewBg(TODAY);

	}

	/**
	 * Greys all three tab icons. setSelected calls it first because setViewBg only turns the
	 * chosen icon blue.
	 */
	private void setImg() {
		mFirstDayImg.setImageResource(R.drawable.love_grey);
		mSecondDayImg.setImageResource(R.drawable.love_grey);

		mThirdDayImg.setImageResource(R.drawable.love_grey);
	}

	/**
	 * Resets every tab to a white background and black text, then gives the chosen tab a grey
	 * background, blue text and a blue icon. An index outside 0 to 2 leaves all tabs plain.
	 */
	private void setViewBg(int index) {
		mFirstDayView.setBackgroundColor(getResources().getColor(R.color.white));
		
		mSecondDayView.setBackgroundColor(getResources().getColor(R.color.white));
		
		mThirdDayView.setBackgroundColor(getResources().getColor(R.color.white));

		mFirstDayLbl.setTextColor(getResources().getColor(R.color.main_black));
		mSecondDayLbl.setTextColor(getResources().getColor(R.color.main_black));
		mThirdDayLbl.setTextColor(getResources().getColor(R.color.main_black));
		switch (index) {
		case TODAY:
			mFirstDayImg.setImageResource(R.drawable.love_blue);
			mFirstDayLbl.setTextColor(getResources().getColor(R.color.main_blue));
			
			mFirstDayView.setBackgroundColor(getResources().getColor(R.color.grey_f4f4f4));
			break;
		case TOMORROW:
			mSecondDayImg.setImageResource(R.drawable.love_blue);
			mSecondDayLbl.setTextColor(getResources().getColor(R.color.main_blue));
			mSecondDayView.setBackgroundColor(getResources().getColor(R.color.grey_f4f4f4));
			break;
		case AFTER_TOMORROW:
			mThirdDayImg.setImageResource(R.drawable.love_blue);
			mThirdDayView.setBackgroundColor(getResources().getColor(R.color.grey_f4f4f4));
			mThirdDayLbl.setTextColor(getResources().getColor(R.color.main_blue));
		default:
			break;
		}

	}

	public void setSelected(int day) {
		setImg();
		setViewBg(day);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ampm_buying_list_first_img:
			// eventId must be non-empty and numeric. It is parsed to an int and passed with the
			// banner id.
			if (mImgInfo != null && !Util.isEmpty(mImgInfo.eventId)) {
				HandlerEventActivity.handlerEvent(this, Integer.parseInt(mImgInfo.eventId),
						mImgInfo.id);
			}
			break;
		case R.id.first_day: // 今天
			// Skips the page change when this tab is already current. Otherwise onPageSelected
			// does the restyling.
			if (mCurDay != TODAY) {
				mCurDay = TODAY;
				mViewPager.setCurrentItem(mCurDay);
			}

			break;
		case R.id.second_day: // 明天
			if (mCurDay != TOMORROW) {
				mCurDay = TOMORROW;
				mViewPager.setCurrentItem(mCurDay);
			}

			break;
		case R.id.third_day: // 后天
			if (mCurDay != AFTER_TOMORROW) {
				mCurDay = AFTER_TOMORROW;
				mViewPager.setCurrentItem(mCurDay);
			}

			break;
		default:
			// Any other view id goes to BaseActivity.
			super.onClick(view);
			break;
		}

	}

	/***************************************************************************************
	 * 判断当前的抢购列表数据是否为空
	 ******************************************************************************************/

	private void judgeEmpty(int type) {
		// The notice is hidden first, then shown when the day's list is null or empty, its first
		// entry is null, or that entry's goods list is null or empty. Only the first entry is
		// checked.
		mAlartLayout.setVisibility(View.GONE);
		List<AmPmBuyingExpandModel> list = null;
		switch (type) {
		case TODAY:
			list = mFirstList;
			break;
		case TOMORROW:
			list = mSecondList;
			break;
		case AFTER_TOMORROW:
			list = mThirdList;
			break;
		default:
			break;

		}

		if (list != null && list.size() > 0) {
			if (list.get(0) != null) {

				if (list.get(0).getList() == null) {

					setNothingView();

				} else if (list.get(0).getList().size() == 0) {
					setNothingView();
				}

			} else {
				setNothingView();
			}
		} else {
			setNothingView();
		}
	
	}


	private void requestJson(int type) {
		// Cancelling the earlier task keeps a stale reply from also rebuilding the pages.
		if (mJsonTask != null) {
			mJsonTask.cancel(true);
		}
		// Type 1 (TOMORROW) loads without the progress dialog; every other type shows it.
		if (type != 1) {
			showInfoProgressDialog();
		}

		mJsonTask = new HttpTask(TASK_GET_JSON, this);
		JSONObject json = new JSONObject();
		// The body is an empty JSON object. The verify string and the SID saved under
		// "store_alliance" (empty if none) go as further task arguments.
		String kw = Util.getVerifyString();

		String sid = PreferenceUtil.getValue(this, "store_alliance",
				"SID", "");

		// From Honeycomb on, AsyncTask.execute runs tasks one at a time, so the thread-pool
		// executor is used there to avoid waiting behind other tasks.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			mJsonTask.execute("http://203.0.113.10:8080/client_new/v1/panicBuying/panicBuyingList",
					json.toString(), kw, sid);
		} else {
					mJsonTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							"http://203.0.113.10:8080/client_new/v1/panicBuying/panicBuyingList",
							json.toString(), kw, sid);
		}
	}

	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		// A reply arriving after the activity is finishing is dropped before any view is touched.
		if (isFinishing()) {
			return;
		}
		hideInfoProgressDialog();
		switch (id) {
		case TASK_GET_JSON: {
			String flag = jsonObject.optString("flag", "");
			// "00-00" marks success. Any other flag gives the failure toast.
			if ("00-00".equals(flag)) {
				mImgInfo = new ImgInfo();
				JSONObject info = jsonObject.optJSONObject("imgInfo");
				if (info != null) {
					mImgInfo.eventId = info.optString("eventId", "");
					mImgInfo.id = info.optString("id", "");
					mImgInfo.imgUrl = info.optString("imgUrl", "");

					mFb.display(mHeadImg, mImgInfo.imgUrl);
				}

				mFirstList = new ArrayList<AmPmBuyingExpandModel>();
				mSecondList = new ArrayList<AmPmBuyingExpandModel>();
				mThirdList = new ArrayList<AmPmBuyingExpandModel>();

				// The fresh lists go in at indices 0 to 2, where getAmPmList and the fragments
				// below find them.
				list.add(0, mFirstList);
				list.add(1, mSecondList);
				list.add(2, mThirdList);

				mJsonUtil.getAmPmList(jsonObject, list);

				setUpViews();
				List<Fragment> fragmentList = new ArrayList<Fragment>();
				AmPmFragment ampmOne = new AmPmFragment();
				AmPmFragment ampmTwo = new AmPmFragment();
				AmPmFragment ampmThree = new AmPmFragment();

				Bundle bundleOne = new Bundle();
				bundleOne.putString("position", "0");
				// The lists are ArrayLists, which are Serializable, so the cast holds for the
				// Bundle.
				bundleOne.putSerializable("list", (Serializable) list.get(0));
				ampmOne.setArguments(bundleOne);

				Bundle bundleTwo = new Bundle();
				bundleTwo.putSerializable("list", (Serializable) list.get(1));
				ampmTwo.setArguments(bundleTwo);

				Bundle bundleThree = new Bundle();
				bundleThree.putSerializable("list", (Serializable) list.get(2));
				ampmThree.setArguments(bundleThree);

				fragmentList.add(ampmOne);
				fragmentList.add(ampmTwo);
				fragmentList.add(ampmThree);
				MyAmPmViewPagerAdapter adapter = new MyAmPmViewPagerAdapter(
						getSupportFragmentManager(), fragmentList);

				mViewPager.setAdapter(adapter);

				// 开启倒计时service服务
				startService(serviceIntent);
			} else {
				hideInfoProgressDialog();
				showToast("页面加载失败了,请返回重新获取");
				LogUtil.e(LOG_TAG, "");
			}
		}
			break;
		default:
			break;
		}
		// The whole reply is logged whatever the id.
		LogUtil.e(LOG_TAG, jsonObject.toString());
	}

	@Override
	public void onException(int id) {
		hideInfoProgressDialog();
		showToast("页面加载失败了,请返回重新获取");
		LogUtil.e(LOG_TAG, "");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes what initData set up, so initData must have run first.
		stopService(serviceIntent);
		unregisterReceiver(broadcastReceiver);
		unregisterReceiver(mAlarmBroadcastReceiver);
	}

	/**
	 * Fields default to "" so that a missing key still passes the non-empty check in onClick.
	 */
	class ImgInfo {
		String eventId = "";
		String id = "";
		String imgUrl = "";

	}

	/*************************************************************************************************************
	 * 抢购倒计时广播
	 ***********************************************************************************************************/
	public class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each tick takes 1000 off one entry's time string. For example, "3000" becomes
			// "2000", while "0" or a negative value is kept. refreshList, refreshAdapter and
			// refreshPosition must be set, and the string must parse as a long.
			if ("sec.push".equals(intent.getAction())) {
				AmPmBuyingExpandModel tempPanic = refreshList.get(refreshPosition);
				if ("buying".equals(refreshType)) {
					long temp = Long.parseLong(tempPanic.getCountTime());
					if (temp > 0) {
						temp = temp - 1000;
					}
					tempPanic.setCountTime(String.valueOf(temp));

				} else {
					long temp = Long.parseLong(tempPanic.getPanicTime());
					if (temp > 0) {
						temp = temp - 1000;
					}
					tempPanic.setPanicTime(String.valueOf(temp));

				}
				refreshAdapter.notifyDataSetChanged();
			}
		}
	}

	/*************************************************************************************************************
	 * 抢购闹钟广播
	 ***********************************************************************************************************/
	public class MyAlarmBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Sets the alarm flag to "0" on every goods item, across all entries of refreshList,
			// whose sale start time equals the "TIME" extra, then redraws through refreshAdapter.
			if ("alarm.broadcast".equals(intent.getAction())) {
				String time = intent.getStringExtra("TIME");
				for (int i = 0; i < refreshList.size(); i++) {
					for (int j = 0; j < refreshList.get(i).getList().size(); j++) {
						AmPmBuyingGoodsModel model = refreshList.get(i).getList().get(j);
						if (time.equals(model.getSaleStartTime())){
							model.setSetAlarm("0");
						}
					}
				}
				refreshAdapter.notifyDataSetChanged();
				
			}
		}
	}


	/*****************************************************************************************************
	 * 上下滑动隐藏父布局的head
	 ***************************************************************************************************/
	public void hideHeader() {
		// Shrinks the body by the header's measured height once. currentStatus makes repeated
		// calls do nothing.
		if (currentStatus != HIDE_HEAD) {
			mBodyLayout.changeHeight(mHeadLayout.getMeasuredHeight());
			currentStatus = HIDE_HEAD;
		}
	}

	public void showHeader() {

		if (currentStatus != SHOW_HEAD) {
			// Makes the header visible again and resets the body's height change to 0.
			mHeadLayout.setVisibility(View.VISIBLE);
			mBodyLayout.changeHeight(0);
			currentStatus = SHOW_HEAD;
		}
	}
	
	/*************************************************************************************
	 * 显示当前页签数据为空
	 ********************************************************************************************/
	public void setNothingView(){
		// Shows the empty-day notice with its fixed text.
		mAlartLayout.setVisibility(View.VISIBLE);
		mAlertLbl.setVisibility(View.VISIBLE);
		mAlertLbl.setText("今日没有抢购,敬请期待下期的开始");
	}
	
	public void setHavingView(){
		mAlartLayout.setVisibility(View.GONE);
		mAlertLbl.setVisibility(View.GONE);
		mAlertLbl.setText("");
	}
	
	/**
	 * Returns the same list object the pages were built from, not a copy.
	 */
	public List<List<AmPmBuyingExpandModel>> getList(){
		return list;
	}
	
	/**
	 * This and the next three setters record the targets both receivers act on.
	 */
	public void setRefreshList(List<AmPmBuyingExpandModel> amPmList){
		this.refreshList = amPmList;
	}
	
	public void setRefreshAdapter(AmPmExpandAdapter adapter){
		this.refreshAdapter = adapter;
	}
	
	public void setRefreshPosition(int position){
		this.refreshPosition = position;
	}
	
	public void setRefreshType(String type){
		this.refreshType = type;
	}

}
