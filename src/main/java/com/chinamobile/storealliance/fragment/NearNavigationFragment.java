/*
 * Shows the "nearby" navigation screen: an eight-cell shortcut grid, category buttons that open
 * second-level sub-category panels, and home and company shortcuts. Every navigation choice stores
 * a message code in handlerWhat and then calls getCity. getCity checks the network and compares
 * the last located city with the stored city. Only when they match does the handler build and
 * start the target activity; otherwise a change-city dialog leads to ChangeCityActivity, whose
 * result onActivityResult saves. Saved home and company positions are fetched through HttpTask and
 * parsed in onSuccess, with isRequestNow blocking overlapping fetches, while secondFilterId and
 * animationSign carry the panel open/close state between taps.
 */
package com.chinamobile.storealliance.fragment;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.chinamobile.storealliance.AllClassifyActivity;
import com.chinamobile.storealliance.ChangeCityActivity;
import com.chinamobile.storealliance.HandlerEventActivity;
import com.chinamobile.storealliance.MainActivity;
import com.chinamobile.storealliance.NearBaiduMapAddPositionActivity;
import com.chinamobile.storealliance.NearShopListActivity;
import com.chinamobile.storealliance.NearTeamBuyListActivity;
import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.SearchActivity;
import com.chinamobile.storealliance.VoucherListActivity;
import com.chinamobile.storealliance.WifiListActivity;
import com.chinamobile.storealliance.location.BaiduLocationBackListener;
import com.chinamobile.storealliance.location.BaiduLocationService;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.PositionData;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.view.animation.ExpandCollapseAnimation;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.view.MaterialButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NearNavigationFragment extends BaseFragment implements
		OnClickListener, OnItemClickListener, BaiduLocationBackListener,
		HttpTaskListener {
	private static final String LOG_TAG = "NearNavigationFragment";

	/**
	 * Request code for ChangeCityActivity, started from both change-city dialogs and matched again
	 * in onActivityResult.
	 */
	private final int INTENTCODECITYCHANGE = 100;

	/**
	 * Task id that onSuccess and onException use to recognise the response to the saved-position
	 * list request sent by getLocationPosition.
	 */
	private final int GETPOSITION = 0;

	/**
	 * Response id for which onSuccess copies the bdLocation field into the home or company
	 * position, chosen by positionSaveType.
	 */
	private final int SAVEPOSITION = 1;
	
	/**
	 * In the SAVEPOSITION branch, 1 selects the home position and any other value selects the
	 * company position.
	 */
	private int positionSaveType;

	/**
	 * Replaced with a fresh instance on every successful position fetch, then filled by
	 * parsePositionData; handler cases 5 and 7 read it.
	 */
	private PositionData homePositionData = new PositionData();

	/**
	 * Same lifecycle as homePositionData; handler cases 6 and 8 read its fields or pass it whole.
	 */
	private PositionData companyPositionData = new PositionData();

	/**
	 * Set on the first tap of the home entry while no complete home position is known: that tap
	 * refetches the list, and later taps open the position editor instead.
	 */
	private boolean hasRequestHomePosition = false;

	private boolean hasRequestCompanyPosition = false;

	/**
	 * True while a position fetch is outstanding; onSuccess and onException clear it, and so does
	 * a failure while building the request; taps and onResume refuse to start another fetch
	 * meanwhile.
	 */
	private boolean isRequestNow = false;

	private boolean hasReStartLocation = false;

	/**
	 * Raised when baiduLocationBack shows its change-city dialog; the dialog's back-key listener
	 * dismisses only while it is set.
	 */
	private boolean dialogIsShow = false;

	private ScrollView scrollView;

	private HttpTask taskGetPosition;

	private GridView nearGridView;

	private TextView food_layout;
	// 按钮照常高度
	private int btnHeight;
	// 本页已布局按钮控件的总高度
	private int nearGridViewHeight;
	private ImageView modify_company;
	private ImageView modify_home;
	private LinearLayout modify_home_ll;
	private LinearLayout modify_company_ll;
	private TextView home_near_text;
	private TextView company_near_text;
	/**
	 * Second-level panel ids indexed by the number passed to showSecond: even indexes sit in the
	 * left column and odd indexes in the right, pairs 0-1, 2-3 and 4-5 share a row, and 6 has a
	 * row to itself. getSelectRowView mirrors this pairing.
	 */
	private int[] secondFilter = { R.id.near_food_ll, R.id.near_play_ll,
			R.id.near_shopping_ll, R.id.near_service_ll, R.id.near_hotel_ll,
			R.id.near_study_ll, R.id.near_beauty_ll };
	/**
	 * Set by setUi when either saved address is missing; onSuccess then shows the "add address"
	 * hint, at most once per app version code.
	 */
	private boolean isShowDialog = false;
	/**
	 * Snapshot of BaiduLocationService.bdLocation taken in onException; the SAVEPOSITION branch of
	 * onSuccess reads its coordinates and address.
	 */
	private BDLocation bdLocation;
	private View mCurrentView;
	private View mFoodLay;
	private View mShoppingLay;
	private View mHotelLay;
	private View mBeautyLay;
	/**
	 * Shared by the handler and the search button; the handler starts whatever this holds once its
	 * switch finishes.
	 */
	private Intent intent;
	private ScaleAnimation signAnimationStart; // 开始的第一个动画
	private ScaleAnimation singAnimationEnd; // 到达目的地的第二个动画

	private ScaleAnimation startAnimationLeft;
	private ScaleAnimation endAnimationLeft;
	private ScaleAnimation startAnimationRight;
	private ScaleAnimation endAnimationRight;
	
	/**
	 * Milliseconds: 400 for the button ripple animator, 200 for the panel scale animations.
	 */
	private int ANIMATOR_TIME = 400, ANIMATION_TIME = 200;// 动画的播放时间
	/**
	 * secondFilter index of the panel opened last; showSecond compares the next index with it to
	 * tell whether both panels share a row.
	 */
	private int animationSign = 0;// 动画的标记

	/**
	 * View id of the panel that is open now, or 0 when none is open.
	 */
	private int secondFilterId = 0;// 记录第二层导航的ID

	/**
	 * Set by goNear and sent as "firstListPosition" by handler cases 0 and 2; secondLevel is sent
	 * alongside it as "secondListPosition".
	 */
	private int firstLevel = 0;

	private int secondLevel = 0;

	/**
	 * Set by goAll and sent to AllClassifyActivity as "firstValue".
	 */
	private int firstValue = 0;

	/**
	 * Message code that getCity sends to the handler once the city check passes; it stays -1 until
	 * the first choice.
	 */
	private int handlerWhat = -1;
	// 百度定位
	private BaiduLocationService bdLocationService;

	// 定位客户端
	private LocationClient mClient;
	private boolean isLocation = true;
	/**
	 * Visible content height in pixels, computed in initUi; scrollToY measures how far the
	 * expanded content overflows it.
	 */
	private int height;
	/**
	 * Scroll offset captured when showSecond starts; scrollToY skips scrolling if the content
	 * already fits below it.
	 */
	private int scrollViewHight;
	/**
	 * Static, so other code can request a refresh; onResume fetches positions and clears it, which
	 * keeps it to one fetch per request.
	 */
	public static boolean needUpdate = true;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 附近美食、娱乐、服务、住宿、学习、丽人
				intent = new Intent(activity, NearShopListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("firstListPosition", firstLevel);
				intent.putExtra("secondListPosition", secondLevel);
				intent.putExtra("needSign", false);
				break;
			case 1:
				// 全部商户
				intent = new Intent(activity, AllClassifyActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("firstValue", firstValue);
				break;
			case 2:
				// 附近团购
				intent = new Intent(activity, NearTeamBuyListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("firstListPosition", firstLevel);
				intent.putExtra("secondListPosition", secondLevel);
				intent.putExtra("needSign", false);
				break;
			case 3:
				// 餐饮美食代金券
				intent = new Intent(activity, VoucherListActivity.class);
				intent.putExtra("needSort", true);
				break;
			case 4:
				// 同城折扣
				intent = new Intent(activity, NearShopListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("needSign", true);
				break;
			case 5:
				// 查看家的附近
				intent = new Intent(activity, NearShopListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("positionLatitude",
						homePositionData.positionLatitude);
				intent.putExtra("positionLongitude",
						homePositionData.positionLongitude);
				intent.putExtra("positionAddress",
						homePositionData.positionAddress);
				intent.putExtra("show", "home");
				break;
			case 6:
				// 查看公司附近
				intent = new Intent(activity, NearShopListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("positionLatitude",
						companyPositionData.positionLatitude);
				intent.putExtra("positionLongitude",
						companyPositionData.positionLongitude);
				intent.putExtra("positionAddress",
						companyPositionData.positionAddress);
				intent.putExtra("show", "company");
				break;
			case 7:
				// 设置家位置
				intent = new Intent(activity, NearBaiduMapAddPositionActivity.class);
				intent.putExtra("homePositionData", homePositionData);
				intent.putExtra("change", "home");
				break;
			case 8:
				// 设置公司位置
				intent = new Intent(activity, NearBaiduMapAddPositionActivity.class);
				intent.putExtra("companyPositionData", companyPositionData);
				intent.putExtra("change", "company");
				break;
			default:
				break;
			}
			// Any exception from startActivity is logged, so a failed launch does not break the
			// message loop.
			try {
				startActivity(intent);
			} catch (Exception e) {
				LogUtil.w(LOG_TAG, e.toString());
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent because initUi measures views and looks them up through
		// mCurrentView right after this.
		mCurrentView = inflater.inflate(R.layout.near_navigation, null);
		initUi();
		initAnimotion();

		// 定位客户端
		mClient = BaiduLocationService.mLocClient;
		bdLocationService = new BaiduLocationService(activity, this);
		bdLocationService.reStartBDLocationService(mClient);
		// Ensures the first onResume after the view is created loads the saved positions.
		needUpdate = true;
		return mCurrentView;
	}

	@Override
	public void onDestroy() {
		LogUtil.d(LOG_TAG, "onDestroy");
		// 停止定位的服务
		if (mClient != null && mClient.isStarted()) {
			mClient.stop();
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Inside MainActivity every tab fragment can be resumed, so only the fragment currently
		// shown goes on to refresh.
		if (activity != null && activity instanceof MainActivity) {
			final MainActivity mainActivity = (MainActivity) activity;
			if (mainActivity.getM_currentFragment() != mainActivity.getNearNavigationFragment()) {
				return;
			}
		}
		
		LogUtil.d(LOG_TAG, "onResume");
		// The fetch needs a logged-in user and no request in flight; clearing needUpdate before
		// the call keeps later resumes from fetching again.
		if (isLogon() && !isRequestNow && needUpdate) {
			needUpdate = false;
			getLocationPosition();
		}

		// 是否隐藏wifi推送点
		boolean issend = PreferenceUtil.getValue(activity, "nearMesg", "nearMesg", false);
		// Once the stored flag is true, the wifi push marker stays hidden on every resume.
		if (issend) {
			mCurrentView.findViewById(R.id.foot_wifi_push).setVisibility(
					View.GONE);
		}
	}

	private void initAnimotion() {
		// X scales from 0.5 to 1 and Y from 0 to 1, with the pivot at the view's top-left corner,
		// so the panel grows down and out from the left edge; the Right variants pivot at the
		// top-right corner (1.0, 0), and the end variants run the same scale in reverse. Panels at
		// even indexes use Left and odd indexes use Right.
		startAnimationLeft = new ScaleAnimation(0.5f, 1.0f, 0.0f, 1.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.0f);
		startAnimationLeft.setDuration(ANIMATION_TIME);// 设置动画持续时间

		endAnimationLeft = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.0f);

		endAnimationLeft.setDuration(ANIMATION_TIME);
		startAnimationRight = new ScaleAnimation(0.5f, 1.0f, 0.0f, 1.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 1.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.0f);
		startAnimationRight.setDuration(ANIMATION_TIME);// 设置动画持续时间

		endAnimationRight = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 1.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.0f);

		endAnimationRight.setDuration(ANIMATION_TIME);
	}

	private void initUi() {
		setHeadTitle(mCurrentView, R.string.nearby);
		mFoodLay = mCurrentView.findViewById(R.id.food_lay);
		mShoppingLay = mCurrentView.findViewById(R.id.shopping_lay);
		mHotelLay = mCurrentView.findViewById(R.id.hotel_lay);
		mBeautyLay = mCurrentView.findViewById(R.id.beauty_lay);
		scrollView = (ScrollView) mCurrentView.findViewById(R.id.scrollView);
		modify_company = (ImageView) mCurrentView
				.findViewById(R.id.modify_company);
		modify_home = (ImageView) mCurrentView.findViewById(R.id.modify_home);
		modify_home_ll = (LinearLayout) mCurrentView
				.findViewById(R.id.modify_home_ll);
		modify_company_ll = (LinearLayout) mCurrentView
				.findViewById(R.id.modify_company_ll);
		home_near_text = (TextView) mCurrentView
				.findViewById(R.id.home_near_text);
		company_near_text = (TextView) mCurrentView
				.findViewById(R.id.company_near_text);

		modify_company_ll.setOnClickListener(this);
		modify_home_ll.setOnClickListener(this);
		home_near_text.setOnClickListener(this);
		company_near_text.setOnClickListener(this);

		food_layout = (TextView) mCurrentView.findViewById(R.id.food_layout);

		food_layout.setOnClickListener(this);
		nearGridView = (GridView) mCurrentView.findViewById(R.id.nearGridView);
		// 八类列表数组
		String[] titles = { "美食", "KTV", "银行", "电影院", "附近团购", "运动健身", "折扣", "全部" };
		int[] images = { R.drawable.near_food, R.drawable.near_ktv,
				R.drawable.near_bank, R.drawable.near_theatre,
				R.drawable.near_tuan, R.drawable.near_sport,
				R.drawable.near_shop, R.drawable.near_all };

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < titles.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", images[i]);
			map.put("name", titles[i]);
			list.add(map);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(activity, list,
				R.layout.near_gridview, new String[] { "image", "name" },
				new int[] { R.id.image, R.id.name });
		nearGridView.setAdapter(simpleAdapter);
		nearGridView.setOnItemClickListener(this);

		// Measured before layout with UNSPECIFIED specs, so these are natural heights; scrollToY
		// multiplies btnHeight by the row number.
		btnHeight = getHeight(food_layout);
		// 八类条目总高度
		nearGridViewHeight = getHeight(nearGridView);

		LogUtil.e(LOG_TAG, "nearGridView:" + getHeight(nearGridView));
		// 屏幕高
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 本页屏幕展示高度
		height = dm.heightPixels - Dp2Px(activity, 55) - Dp2Px(activity, 60)
				- getStatusBarHeight();
		mCurrentView.findViewById(R.id.btn_search).setOnClickListener(this);
		LinearLayout layout = (LinearLayout) mCurrentView.findViewById(R.id.alllayout);
		// Walks the whole layout and makes this fragment the click listener of every Button, which
		// is how the category and sub-category buttons reach onClick without being wired one by
		// one.
		setListener(layout);

	}

	/**
	 * 播放按钮动画后跳转到wifi列表
	 */
	private void goToWifi(View v, int x, int y) {
		// The ripple is centred on the button's middle, and navigation waits for the animator set
		// to end, so the animation plays in full before WifiListActivity opens.
		final MaterialButton btnButton = (MaterialButton) v;
		btnButton.setAutoDo(false);
		btnButton.setPaintXY(x / 2, y / 2);

		btnButton.startMoveRoundAnimatorNew(ANIMATOR_TIME);

		AnimatorListener listener = new AnimatorListener() {

			// 播放开始的接口
			public void onAnimationStart(Animator animation) {
			}

			// animation及动画播放时重复播放接口。
			public void onAnimationRepeat(Animator animation) {
			}

			// 播放结束的接口
			public void onAnimationEnd(Animator animation) {
				Intent intent = new Intent(activity, WifiListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}

			// 播放取消的接口
			public void onAnimationCancel(Animator animation) {
			}

		};
		// The listener goes on the button's animator set before the set starts, so onAnimationEnd
		// fires for this run.
		btnButton.set.addListener(listener);
		btnButton.set.start();
	}

	@Override
	public void onClick(View v) {
		// The clicked view's size gives the ripple centre for the category buttons.
		int width = v.getWidth();
		int height = v.getHeight();
		LogUtil.e(LOG_TAG, "width:" + width + ",height:"+height);
		boolean isNetwork = Util.isNetworkAvailable(activity.getApplicationContext());
		switch (v.getId()) {
		case R.id.btn_search:
			// 搜索
			intent = new Intent(activity, SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.home_near_text:
			if (!isNetwork) {
				showToast("无网络连接");
				return;
			}
			if (isLogon()) {
				if (isRequestNow) {
					showToast("正在获取位置信息中，请稍候！");
					return;
				}
				// A home position counts as known only when latitude, longitude and address are
				// all non-empty. Then the shop list around home opens (code 5). Otherwise the
				// first tap refetches positions, and later taps open the editor (code 7).
				if (!TextUtils.isEmpty(homePositionData.positionLatitude)
						&& !TextUtils.isEmpty(homePositionData.positionLongitude)
						&& !TextUtils.isEmpty(homePositionData.positionAddress)) {
					LogUtil.d(LOG_TAG, "显示家的附近商户");
					handlerWhat = 5;
					getCity();
				} else {
					if (!hasRequestHomePosition) {
						hasRequestHomePosition = true;
						getLocationPosition();
					} else {
						LogUtil.d(LOG_TAG, "设置家的位置");
						handlerWhat = 7;
						getCity();
					}
				}
			} else {
				activity.doLogin();
			}
			break;
		case R.id.modify_home_ll:
			// The edit entry goes to the editor directly, with no network or in-flight check here;
			// getCity still checks the network.
			if (isLogon()) {
				handlerWhat = 7;
				getCity();
			} else {
				activity.doLogin();
			}
			break;
		case R.id.company_near_text:
			if (!isNetwork) {
				showToast("无网络连接");
				return;
			}
			if (isLogon()) {
				if (isRequestNow) {
					showToast("正在获取位置信息中，请稍候！");
					return;
				}
				// Same three-field rule as home: code 6 when known, otherwise a refetch on the
				// first tap and then the editor (code 8).
				if (!TextUtils.isEmpty(companyPositionData.positionLatitude)
						&& !TextUtils.isEmpty(companyPositionData.positionLongitude)
						&& !TextUtils.isEmpty(companyPositionData.positionAddress)) {
					LogUtil.d(LOG_TAG, "显示公司附近商户");
					handlerWhat = 6;
					getCity();
				} else {
					if (!hasRequestCompanyPosition) {
						hasRequestCompanyPosition = true;
						getLocationPosition();
					} else {
						LogUtil.d(LOG_TAG, "设置公司位置");
						handlerWhat = 8;
						getCity();
					}

				}
			} else {
				activity.doLogin();
			}
			break;
		case R.id.modify_company_ll:
			if (isLogon()) {
				handlerWhat = 8;
				getCity();
			} else {
				activity.doLogin();
			}
			break;

		case R.id.food_layout:
			// Category buttons play the ripple and then open or close their panel; the second
			// argument is the panel's index in secondFilter.
			final MaterialButton btnButton = (MaterialButton) v;
			btnButton.setAutoDo(false);
			btnButton.setPaintXY(width / 2, height / 2);
			btnButton.startMoveRoundAnimatorNew(ANIMATOR_TIME);
			btnButton.set.start();

			showSecond(R.id.food_layout, 0);
			break;
		case R.id.play_layout:
			final MaterialButton btnButton1 = (MaterialButton) v;
			btnButton1.setAutoDo(false);
			btnButton1.setPaintXY(width / 2, height / 2);
			btnButton1.startMoveRoundAnimatorNew(ANIMATOR_TIME);
			btnButton1.set.start();
			showSecond(R.id.play_layout, 1);
			break;
		case R.id.food_chiness:
			// 中餐
			goNear(1, 1);
			break;
		case R.id.food_western:
			// 西餐
			goNear(1, 2);
			break;
		case R.id.food_coffee:
			// 咖啡茶馆
			goNear(1, 3);
			break;
		case R.id.food_chafing:
			// 小吃
			goNear(1, 4);
			break;
		case R.id.food_exotic:
			// 特色菜
			goNear(1, 5);
			break;
		case R.id.food_more:
			// 全部美食
			goAll(1);
			break;

		case R.id.play_ktv:
			// KTV
			goNear(2, 1);
			break;
		case R.id.play_theater:
			// 电影院
			goNear(2, 2);
			break;
		case R.id.play_spa:
			// 足浴
			goNear(2, 3);
			break;
		case R.id.play_bath:
			// 豪华洗浴
			goNear(2, 4);
			break;
		case R.id.play_bar:
			// 酒吧
			goNear(2, 5);
			break;
		case R.id.play_more:
			// 全部娱乐
			goAll(2);
			break;

		// 购物
		case R.id.shopping_layout:
			final MaterialButton btnButton2 = (MaterialButton) v;
			btnButton2.setAutoDo(false);
			btnButton2.setPaintXY(width / 2, height / 2);
			btnButton2.startMoveRoundAnimatorNew(ANIMATOR_TIME);
			btnButton2.set.start();
			showSecond(R.id.shopping_layout, 2);
			break;
		// 服务
		case R.id.service_layout:
			final MaterialButton btnButton6 = (MaterialButton) v;
			btnButton6.setAutoDo(false);
			btnButton6.setPaintXY(width / 2, height / 2);
			btnButton6.startMoveRoundAnimatorNew(ANIMATOR_TIME);
			btnButton6.set.start();
			showSecond(R.id.service_layout, 3);
			break;
		case R.id.shopping_department:
			// 百货
			goNear(3, 1);
			break;
		case R.id.shopping_store:
			// 超市
			goNear(3, 2);
			break;
		case R.id.shopping_retail:
			// 零售
			goNear(3, 3);
			break;
		case R.id.shopping_clothes:
			// 服饰
			goNear(3, 4);
			break;
		case R.id.shopping_make:
			// 流行品牌
			goNear(3, 5);
			break;
		case R.id.shopping_more:
			// 全部购物
			goAll(3);
			break;
		case R.id.service_decorate:
			// 装饰安装
			goNear(7, 1);
			break;
		case R.id.service_convenience:
			// 便民服务
			goNear(7, 2);
			break;
		case R.id.service_wedding:
			// 庆典婚庆
			goNear(7, 3);
			break;
		case R.id.service_automobile:
			// 汽车服务
			goNear(7, 4);
			break;
		case R.id.service_rbs:
			// 房产中介
			goNear(7, 5);
			break;

		case R.id.service_more:
			// 全部服务
			goAll(7);
			break;
		// 住宿
		case R.id.hotel_layout:
			final MaterialButton btnButton4 = (MaterialButton) v;
			btnButton4.setAutoDo(false);
			btnButton4.setPaintXY(width / 2, height / 2);
			btnButton4.startMoveRoundAnimatorNew(ANIMATOR_TIME);
			btnButton4.set.start();
			showSecond(R.id.hotel_layout, 4);
			break;

		// 学习
		case R.id.study_layout:
			final MaterialButton btnButton5 = (MaterialButton) v;
			btnButton5.setAutoDo(false);
			btnButton5.setPaintXY(width / 2, height / 2);
			btnButton5.startMoveRoundAnimatorNew(ANIMATOR_TIME);
			btnButton5.set.start();
			showSecond(R.id.study_layout, 5);
			break;

		case R.id.hotel_hotel:
			// 酒店
			goNear(5, 1);
			break;
		case R.id.hotel_tourist:
			// 旅游景点
			goNear(5, 2);
			break;
		case R.id.hotel_travel:
			// 旅行服务
			goNear(5, 3);
			break;
		case R.id.hotel_transport:
			// 过路交通
			goNear(5, 4);
			break;
		case R.id.study_school:
			// 学校培训
			goNear(6, 1);
			break;
		case R.id.study_driving:
			// 驾校
			goNear(6, 2);
			break;
		case R.id.study_vocational:
			// 职业学院
			goNear(6, 3);
			break;
		case R.id.study_preschool:
			// 幼儿园
			goNear(6, 4);
			break;

		case R.id.beauty_layout:
			final MaterialButton btnButton3 = (MaterialButton) v;
			btnButton3.setAutoDo(false);
			btnButton3.setPaintXY(width / 2, height / 2);
			btnButton3.startMoveRoundAnimatorNew(ANIMATOR_TIME);
			btnButton3.set.start();
			showSecond(R.id.beauty_layout, 6);
			break;
		case R.id.wifi_layout:
			// The push marker is hidden and the activity notified at once, while navigation waits
			// for the button animation.
			goToWifi(v, width, height);
			mCurrentView.findViewById(R.id.foot_wifi_push).setVisibility(View.GONE);
			activity.setNearWifiSign();
			break;

		case R.id.beauty_beauty:
			// 美容美发
			goNear(4, 1);
			break;
		case R.id.beauty_fitness:
			// 健身整形
			goNear(4, 2);
			break;

		default:
			break;
		}
		// Every click goes on to BaseFragment after the local handling, including clicks that
		// returned nothing here.
		super.onClick(v);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// Positions follow the order of the titles array in initUi; some cells reuse
			// sub-category codes, for example KTV sends (2, 1) just like the play_ktv button.
			if (parent.equals(nearGridView)) {
				switch (position) {
				case 0:
					// 美食
					goNear(1, 0);
					break;
				case 1:
					// KTV
					goNear(2, 1);
					break;
				case 2:
					// 银行
					goNear(7, 5);
					break;
				case 3:
					// 看电影
					goNear(2, 2);
					break;
				case 4:
					// 附近团购
					handlerWhat = 2;
					getCity();
					break;
				case 5:
					// 健身整形
					goNear(4, 2);
					break;
				case 6:
					// 同城折扣
					handlerWhat = 4;
					getCity();
					break;
				case 7:
					// 全部
					goAll(0);
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e.toString());
		}

	}

	private void goNear(int firstListPosition, int secondListPosition) {
		// Records where to go and leaves the launch to getCity, which may instead show the
		// change-city dialog or restart location.
		handlerWhat = 0;
		firstLevel = firstListPosition;
		secondLevel = secondListPosition;
		getCity();
	}

	private void goAll(int firstListPosition) {
		handlerWhat = 1;
		firstValue = firstListPosition;
		getCity();
	}

	/**
	 * 启动前判断城市
	 */
	private void getCity() {
		// Checks run in order: network, a located city, names of at least two characters, then a
		// comparison after stripping a trailing "市". For example, a located "X市" and a stored "X"
		// both become "X" and match, so the stored handlerWhat message is sent.
		boolean isNetwork = Util.isNetworkAvailable(activity);
		if (!isNetwork) {
			showToast("无网络连接");
			return;
		}
		BDLocation bdLocation = BaiduLocationService.bdLocation;
		// Without a located city nothing is launched; location is restarted, and the user must tap
		// again after it arrives.
		if (bdLocation == null || TextUtils.isEmpty(bdLocation.getCity())) {
			// 未定位成功重新启动定位服务
			reStartLocationService();
			return;
		}
		final String saveCity = setting.getString("city", "南京");
		String nowCity = bdLocation.getCity();
		if (nowCity.length() < 2 || saveCity.length() < 2) {
			reStartLocationService();
			return;
		}
		if (nowCity.endsWith("市")) {
			nowCity = nowCity.substring(0, nowCity.length() - 1);
		}

		String tempSaveCity = saveCity;
		if (tempSaveCity.endsWith("市")) {
			tempSaveCity = tempSaveCity.substring(0, tempSaveCity.length() - 1);
		}

		if (nowCity.equals(tempSaveCity)) {
			handler.sendEmptyMessage(handlerWhat);
		} else {
			// On a mismatch the pending navigation is dropped; confirming opens ChangeCityActivity
			// with the located name untrimmed, and onActivityResult stores the chosen city.
			String appCity = setting.getString("city", "南京");
			final String tempCity = bdLocation.getCity();
			dialogShow(
					activity,
					getString(R.string.cancel),
					getString(R.string.change),
					null,
					getString(R.string.dlg_change_city_title),
					new StringBuilder(
							String.format(
									getResources().getString(
											R.string.dlg_near_change_city),
									appCity)).append(nowCity).toString(),
					null, new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialogDismis();
						}
					}, new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialogDismis();
							Intent intent = new Intent(activity,
									ChangeCityActivity.class);
							LogUtil.v(LOG_TAG, "tempCity = " + tempCity);
							intent.putExtra("city", tempCity);
							startActivityForResult(intent,
									INTENTCODECITYCHANGE);

						}
					}, null, 0, R.drawable.btn_version_selector,
					R.drawable.btn_blue_selector,
					R.drawable.btn_version_selector, -1);
		}
	}

	private void reStartLocationService() {
		// If hasReStartLocation is set, only a wait toast is shown. Otherwise a locating progress
		// dialog appears and the shared client restarts; the result comes back through
		// baiduLocationBack, which hides the dialog.
		if (hasReStartLocation) {
			hasReStartLocation = true;
			showToast("正在定位当前城市中，请稍候点击，并确保网络畅通！");
		} else {
			showLocating();
			if (mClient != null) {
				bdLocationService.reStartBDLocationService(mClient);
			}
		}
	}

	private void getLocationPosition() {
		// The flag is raised before anything else so that taps arriving meanwhile are refused; an
		// earlier task is cancelled so that only the latest response is applied.
		isRequestNow = true;
		if (taskGetPosition != null) {
			taskGetPosition.cancel(true);
		}
		taskGetPosition = new HttpTask(GETPOSITION, this);
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", Util.getVersionName(activity));
			// A missing uid is sent as an empty string.
			json.put("userId", AccountInfo.uid == null ? "" : AccountInfo.uid);

			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(activity, "store_alliance", "SID", "");
			// HttpTask receives the URL, the JSON body, the verify string and the stored SID, in
			// that order.
			taskGetPosition.execute(new String[] {
					"http://203.0.113.10:8080/client_new/v1/myLocation/myLocationList", json.toString(), kw, sid });
		} catch (Exception e) {
			// Clears the flag if building or starting the request throws, so later taps and
			// resumes are not blocked forever.
			isRequestNow = false;
			LogUtil.w(LOG_TAG, "getLocationPosition", e);
		}
	}

	@Override
	public void baiduLocationBack(BDLocation location) {
		LogUtil.d(LOG_TAG, "baiduLocationBack");
		isLocation = false;
		// An empty result means either no location at all or a location without a city name.
		boolean isEmpty = location == null || TextUtils.isEmpty(location.getCity());

		ActivityManager mActivityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		// The city handling below runs only when the foreground task's top activity class name
		// ends with "NearNavigationActivity"; in any other case the callback changes nothing but
		// isLocation.
		List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
		if(rti.get(0).topActivity.getClassName().endsWith("NearNavigationActivity")) {
			if (location == null || isEmpty) {
				hideInfoProgressDialog();
				showToast("定位不成功，请重新定位！");
				return;
			}
			String saveCity = setting.getString("city", "南京");
			String nowCity = location.getCity();
	
			// Names shorter than two characters end the callback silently.
			if( saveCity.length() < 2 || nowCity.length() < 2) {
				return;
			}
			if (saveCity.endsWith("市")) {
				saveCity = saveCity.substring(0, saveCity.length() - 1);
			}
			if (nowCity.endsWith("市")) {
				nowCity = nowCity.substring(0, nowCity.length() - 1);
			}
			// 定位的城市和选择的城市不一致替换
			if (nowCity.equals(saveCity)) {
				// On a match the progress dialog closes; when Util.isInJs is false,
				// HandlerEventActivity is also asked to handle event 28 with a web page.
				if (Util.isInJs(activity)) {
					hideInfoProgressDialog();
				} else {
					hideInfoProgressDialog();
					HandlerEventActivity.handlerEvent(activity, 28,
							"http://m.citystore.example/he-h5-mo/jsp/travelh5/mertravelh5live.jsp?type=1");
				}
			} else {
				hideInfoProgressDialog();
				// 当前城市
				final String tempCity = location.getCity();
				setIsChange(false);
				try {
					dialogIsShow = true;
					dialogShow(activity, getString(R.string.cancel),
							getString(R.string.change), null,
							getString(R.string.dlg_change_city_title),
							String.format(getResources().getString(R.string.dlg_change_city), nowCity), null,
							new OnClickListener() {
		
								@Override
								public void onClick(View v) {
									dialogDismis();
								}
							}, new OnClickListener() {
		
								@Override
								public void onClick(View v) {
									dialogDismis();
									Intent intent = new Intent(activity,
											ChangeCityActivity.class);
									LogUtil.v(LOG_TAG, "nowCity = " + tempCity);
									// Only a located name ending in "市" is trimmed and passed on;
									// any other name is sent as an empty string.
									String intentCIty = "";
									if (tempCity.endsWith("市")) {
										intentCIty = tempCity.substring(0,
												tempCity.length() - 1);
									}
									intent.putExtra("city", intentCIty);
									startActivityForResult(intent,
											INTENTCODECITYCHANGE);
		
								}
							}, null, 0, R.drawable.btn_version_selector,
							R.drawable.btn_blue_selector,
							R.drawable.btn_version_selector, -1);
		
					// Back dismisses the dialog while dialogIsShow is set; returning false lets
					// normal key handling continue.
					setOnKeyListener(new DialogInterface.OnKeyListener() {
		
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode,
								KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK && dialogIsShow) {
								dialogDismis();
							}
							return false;
						}
					});
				} catch (Exception e) {
					LogUtil.e(LOG_TAG, "change city exception: ", e);
				}
			}
		}
		
	}

	@Override
	public final void onSuccess(int id, JSONObject jsonObject) {
		// Responses that arrive after the activity has begun finishing are ignored.
		if (!activity.isFinishing()) {
			hideInfoProgressDialog();
			if (id == GETPOSITION) {
				isRequestNow = false;
				try {
					String flag = jsonObject.optString("flag");
					// "00-00" marks success. Both positions are reset before parsing, so an entry
					// missing from the response no longer shows as saved.
					if ("00-00".equals(flag)) {
						homePositionData = new PositionData();
						companyPositionData = new PositionData();
						JSONArray array = jsonObject.optJSONArray("datas");
						if (array != null && array.length() > 0) {
							parsePositionData(array);
						}
						setUi();
						// isFirstNear records the version as seen, so it is called only when the
						// hint will actually be shown.
						if (isShowDialog) {
							if (isFirstNear()) {
								showLoctionDialog();
							}
						}
					}
				} catch (Exception e) {
					LogUtil.w(LOG_TAG, "onSuccess-GETPOSITION", e);
				}
			} else if (id == SAVEPOSITION) {
				try {
					String flag = jsonObject.optString("flag");
					if ("00-00".equals(flag)) {
						showToast("位置保存成功");
						// Coordinates and address come from the bdLocation field, after which the
						// list is refetched so the stored ids and timestamps are current.
						if (positionSaveType == 1) {
							homePositionData.positionLatitude = String.valueOf(bdLocation.getLatitude());
							homePositionData.positionLongitude = String.valueOf(bdLocation.getLongitude());
							homePositionData.positionAddress = bdLocation.getAddrStr();
						} else {
							companyPositionData.positionLatitude = String.valueOf(bdLocation.getLatitude());
							companyPositionData.positionLongitude = String.valueOf(bdLocation.getLongitude());
							companyPositionData.positionAddress = bdLocation.getAddrStr();
						}
						if (isLogon() && !isRequestNow) {
							getLocationPosition();
						}
					} else {
						showToast("位置保存失败");
					}
				} catch (Exception e) {
					LogUtil.w(LOG_TAG, "onSuccess-SAVEPOSITION", e);
					showToast("位置保存失败");
				}
			}
		}
	}

	private void setUi() {
		// Each entry shows the add icon while its address is empty and the modify icon once an
		// address is set.
		if (Util.isEmpty(homePositionData.positionAddress)) {
			modify_home.setBackgroundResource(R.drawable.add_near_address);
		} else {
			modify_home.setBackgroundResource(R.drawable.modify_near_address);
		}
		if (Util.isEmpty(companyPositionData.positionAddress)) {
			modify_company.setBackgroundResource(R.drawable.add_near_address);
		} else {
			modify_company.setBackgroundResource(R.drawable.modify_near_address);
		}
		if (Util.isEmpty(homePositionData.positionAddress)
				|| Util.isEmpty(companyPositionData.positionAddress)) {
			isShowDialog = true;
		}
	}

	@Override
	public final void onException(int id) {
		if (!activity.isFinishing()) {
			hideInfoProgressDialog();
			if (id == GETPOSITION) {
				isRequestNow = false;
				try {
					// Caches the shared location; the checks return early when no location exists,
					// when a coordinate equals Double.MIN_VALUE, or when there is no address
					// string.
					bdLocation = BaiduLocationService.bdLocation;
					if (bdLocation == null || bdLocation.getLatitude() == Double.MIN_VALUE
							|| bdLocation.getLongitude() == Double.MIN_VALUE) {
						return;
					}
					if (TextUtils.isEmpty(bdLocation.getAddrStr())) {
						return;
					}
				} catch (Exception e) {
					LogUtil.w(LOG_TAG, "onException", e);
				}
			} else if (id == SAVEPOSITION) {
				showToast("位置保存失败，请检查网络！");
			}
		}

	}

	private void parsePositionData(JSONArray array) {
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				String name = jsonObject.optString("name");
				// Entries are told apart by these exact name strings; other names are skipped, and
				// a later duplicate overwrites an earlier one. A malformed element stops the loop
				// but keeps what was already parsed.
				if (name.equals("我的家")) {
					setHomePositionData(jsonObject);
				} else if (name.equals("我的公司")) {
					setCompanyPositionData(jsonObject);
				}
			}
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, "parsePositionData", e);
		}
	}

	private void setHomePositionData(JSONObject json) {
		homePositionData.positionName = json.optString("name");
		homePositionData.positionId = json.optString("id");
		homePositionData.positionUserId = json.optString("userId");
		homePositionData.positionAddress = json.optString("address");
		// mapDim holds latitude and mapLong longitude; optString yields "" for missing keys, which
		// the emptiness checks in onClick treat as unset.
		homePositionData.positionLatitude = json.optString("mapDim");
		homePositionData.positionLongitude = json.optString("mapLong");
		homePositionData.positionMobile = json.optString("mobile");
		homePositionData.positionUpdateTime = json.optString("updateTime");
	}

	private void setCompanyPositionData(JSONObject json) {
		companyPositionData.positionName = json.optString("name");
		companyPositionData.positionId = json.optString("id");
		companyPositionData.positionUserId = json.optString("userId");
		companyPositionData.positionAddress = json.optString("address");
		companyPositionData.positionLatitude = json.optString("mapDim");
		companyPositionData.positionLongitude = json.optString("mapLong");
		companyPositionData.positionMobile = json.optString("mobile");
		companyPositionData.positionUpdateTime = json.optString("updateTime");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Defaults are used when the result code is neither 200 nor 202; in that case nothing is
		// written to preferences.
		String areacode = "025";
		String areacodemall = "320100";
		String city = "南京";
		String parentcode = "320000";
		switch (requestCode) {
		case INTENTCODECITYCHANGE:
			if (resultCode == 200 || resultCode == 202) {
				city = data.getExtras().getString("cityname");
				areacode = data.getExtras().getString("citycode");
				parentcode = data.getExtras().getString("parentcode");
				areacodemall = data.getExtras().getString("regioncode");
			}

			String temAreaCode = setting.getString("areacode", "025");
			// The four values are saved only for an accepted result whose area code differs from
			// the stored one, so picking the same city writes nothing.
			if ((resultCode == 200 || resultCode == 202) && !areacode.equals(temAreaCode)) {
				PreferenceUtil.saveValue(activity, "store_alliance",
						"areacodeMall", areacodemall);
				PreferenceUtil.saveValue(activity, "store_alliance",
						"areacode", areacode);
				PreferenceUtil.saveValue(activity, "store_alliance", "city", city);
				PreferenceUtil.saveValue(activity, "store_alliance",
						"parentcode", parentcode);
			}
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showLoctionDialog() {
		// A single-button hint; the second button texts are empty and its listener is null.
		dialogShow(activity, "知道了", "", "", "提示", "请点击“+”,添加您的常用地址。",
				null, new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogDismis();
					}
				}, null, null, 0, R.drawable.btn_version_selector,
				R.drawable.btn_blue_selector,
				R.drawable.btn_version_selector, -1);
	}

	/**
	 * 判断当前版本是否首次进入
	 */
	private boolean isFirstNear() {
		boolean flag = false;
		// Keeps the last version code under "NearCode" in the default preferences; returns true
		// only on the first call for each new version code, and that call also saves the new code.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
		String lastVersion = sp.getString("NearCode", "");
		String curVersion = String.valueOf(Util.getVersionCode(activity));
		if (!lastVersion.equals(curVersion)) {
			Editor ed = sp.edit();
			ed.putString("NearCode", curVersion);
			ed.commit();
			flag = true;
		}
		return flag;
	}

	private void showSecond(int id, int i) {
		try {
			LogUtil.e(LOG_TAG, "滚动的距离：" + scrollView.getScrollY());
			// The scroll offset is captured before any panel changes size so that scrollToY
			// compares against where the user actually was.
			scrollViewHight = scrollView.getScrollY();

			// Tapping the category whose panel is open closes it with the end animation for its
			// column; the listener collapses its row, and secondFilterId drops to 0.
			if (mCurrentView.findViewById(secondFilter[i]).isShown()) {
				if (i == 0 || i == 2 || i == 4 || i == 6) {
					singAnimationEnd = endAnimationLeft;
				} else {
					singAnimationEnd = endAnimationRight;
				}
				int filterId = secondFilter[i];
				secondFilterId = 0;
				AnimationLisener myAnimation = new AnimationLisener(filterId);
				View endFilterView = mCurrentView.findViewById(filterId);
				endFilterView.startAnimation(singAnimationEnd);
				singAnimationEnd.setAnimationListener(myAnimation);
			} else {
				// Another panel may be open. For example, with panel 2 open (animationSign 2),
				// tapping 3 gives i odd and i - 1 == 2, so sameRowFlag is true: the row stays
				// expanded and only the old panel is hidden. Tapping 4 instead collapses row 2-3
				// and expands row 4-5.
				boolean sameRowFlag = false;
				if (secondFilterId != 0) {
					if (animationSign >= 0) {

						// 上下兩行的判斷 i是list上的位置
						if (i == animationSign) {
							sameRowFlag = true;
						} else {
							if (i % 2 == 0 && (i + 1) == animationSign) {
								sameRowFlag = true;
							}
							if (i % 2 != 0 && (i - 1) == animationSign) {
								sameRowFlag = true;
							}
						}

					}

					// The closing animation follows the old panel's column, taken from
					// animationSign, not the tapped one.
					if (animationSign == 0 || animationSign == 2
							|| animationSign == 4 || animationSign == 6) {
						singAnimationEnd = endAnimationLeft;
					} else {
						singAnimationEnd = endAnimationRight;
					}

					// filterId 第二層view的id
					int filterId = secondFilterId;
					secondFilterId = 0;
					AnimationLisener myAnimation = new AnimationLisener(
							filterId, sameRowFlag);
					View endFilterView = mCurrentView.findViewById(filterId);
					endFilterView.startAnimation(singAnimationEnd);
					singAnimationEnd.setAnimationListener(myAnimation);
				}
				if (!mCurrentView.findViewById(secondFilter[i]).isShown()) {
					// 是否是同一行
					if (!sameRowFlag) {
						View selectedView = getSelectRowView(secondFilter[i]);
						animateView(selectedView, 0,
								mCurrentView.findViewById(secondFilter[i]));
					}

					mCurrentView.findViewById(secondFilter[i]).setVisibility(
							View.VISIBLE);

					// Row number 1 to 4 of the tapped panel; scrollToY multiplies it by btnHeight.
					int level = 0;
					if (i == 0 || i == 1) {
						level = 1;
					} else if (i == 2 || i == 3) {
						level = 2;
					} else if (i == 4 || i == 5) {
						level = 3;
					} else {
						level = 4;
					}
					if (i == 0 || i == 2 || i == 4 || i == 6) {
						signAnimationStart = startAnimationLeft;
					} else {
						signAnimationStart = startAnimationRight;
					}
					mCurrentView.findViewById(secondFilter[i]).startAnimation(
							signAnimationStart);
					// 記錄要動畫的id

					animationSign = i;
					secondFilterId = secondFilter[i];
					scrollToY(mCurrentView.findViewById(secondFilter[i]), level);

				}
			}
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "NearNavigationFragment", e);
		}
	}

	private View getSelectRowView(int id) {
		// Maps a panel id to its row container in the same pairs as secondFilter; ids outside the
		// table give null.
		View target = null;
		switch (id) {
		case R.id.near_food_ll:
		case R.id.near_play_ll:
			target = mFoodLay;
			break;

		case R.id.near_shopping_ll:
		case R.id.near_service_ll:
			target = mShoppingLay;
			break;

		case R.id.near_hotel_ll:
		case R.id.near_study_ll:
			target = mHotelLay;
			break;

		case R.id.near_beauty_ll:
			target = mBeautyLay;
			break;

		default:
			break;

		}

		return target;
	}

	/**
	 * Runs when a panel's closing animation starts: in a different row it collapses the old row
	 * container, and that also hides the panel; in a shared row it only hides the panel, so the
	 * row stays open for the new one. The one-argument constructor leaves sameRowFlag false and
	 * always collapses.
	 */
	private class AnimationLisener implements AnimationListener {

		private int filterId = 0;
		private boolean sameRowFlag;

		public AnimationLisener(int filterId) {
			this.filterId = filterId;
		}

		public AnimationLisener(int filterId, boolean sameRowFlag) {
			this.filterId = filterId;
			this.sameRowFlag = sameRowFlag;
		}

		@Override
		public void onAnimationStart(Animation animation) {
			if (!sameRowFlag) {
				View selectedView = getSelectRowView(filterId);

				// 是否是同一行
				animateView(selectedView, 1,
						mCurrentView.findViewById(filterId));
			} else {
				mCurrentView.findViewById(filterId)
						.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

	}

	private void animateView(View target, final int type, final View view) {
		// The row container is made visible first, so an expansion can start from a hidden view.
		if (target.getVisibility() != View.VISIBLE) {
			target.setVisibility(View.VISIBLE);
		}

		// 展开/收起的高度（像素）
		Animation anim = new ExpandCollapseAnimation(target, type,
				DEFAULT_HEIGHT);
		// Type 0 expands and shows the panel when the animation starts; type 1 collapses and hides
		// it, making the panel INVISIBLE rather than GONE.
		anim.setDuration(300);
		anim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (type == 0) {
					if (view != null) {
						view.setVisibility(View.VISIBLE);
					}
				}
				if (type == 1) {
					if (view != null) {
						view.setVisibility(View.INVISIBLE);
					}
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		target.startAnimation(anim);
	}

	private void setListener(ViewGroup viewGroup) {
		// Recurses depth-first through nested groups and wires only Button instances; other views
		// such as food_layout are wired in initUi.
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View view = viewGroup.getChildAt(i);
			if (view instanceof ViewGroup) {
				ViewGroup vp = (ViewGroup) view;
				setListener(vp);
			} else if (view instanceof Button) {
				LogUtil.i("msg", "id:" + view.getId());
				view.setOnClickListener(this);
			}
		}
	}

	private static final int DEFAULT_HEIGHT = 202;

	/**
	 * android 获得应用程序状态栏高度
	 */
	public static int getStatusBarHeight() {

		// Looks up the framework dimension "status_bar_height" in the system resources and returns
		// it in pixels.
		return Resources.getSystem().getDimensionPixelSize(
				Resources.getSystem().getIdentifier("status_bar_height",
						"dimen", "android"));
	}

	private int getHeight(View view) {
		// UNSPECIFIED specs let the view take its natural size whatever its parent is, so this
		// works before layout has run.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		int height = view.getMeasuredHeight();

		return height;
	}

	public void scrollToY(final View layout, final int level) {
		Handler mHandler = new Handler();
		// Posted to the main thread so that it runs after the current click has finished and the
		// panel has been made visible.
		mHandler.post(new Runnable() {
			@Override
			public void run() {

				if (layout != null) {
					// 图标本层高度
					int imgHeights = btnHeight * level;

					// 该层条目总高度
					int senHeight = getHeight(layout);
					// Example at density 2: 153dp is 306 px; with nearGridViewHeight 400,
					// btnHeight 100 at level 2 (200) and a 300 px panel, all = 1206. With height
					// 1000 the offset is 206; the view scrolls there when scrollViewHight is 0,
					// but not when it is already 300, because 1206 does not exceed 1300.
					int dp2Px = Dp2Px(activity, 153);
					// 153(scrollView上部控件渐动区高度)+按钮区域总高度+子级二层条目总高度
					int all = dp2Px + nearGridViewHeight + imgHeights
							+ senHeight;
					int offest = all - height;
					LogUtil.e(LOG_TAG, "offest"+offest+"all："+all+",height："+height+",scrollViewHight："+scrollViewHight);
					// A negative offset means the content fits, and it is clamped to 0.
					offest = offest < 0 ? 0 : offest;
					if (all > (height + scrollViewHight)) {
						scrollView.scrollTo(0, offest);
					}

				}

			}
		});

	}

	public static int Dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel; for example, 55dp at density
		// 1.5 gives 82.5 + 0.5 = 83.
		return (int) (dp * scale + 0.5f);
	}



}
