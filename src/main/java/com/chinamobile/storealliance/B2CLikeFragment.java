/*
 * Shows a pull-to-refresh grid of recommended goods fetched from the server, and lets the user add
 * any of them to a shopping cart whose item count appears as a badge. onActivityCreated starts the
 * first search, onSuccess fills myOrderList (the list the adapter also holds) and calls
 * requestOver to swap the loading layout for the grid. Results for the search, the cart count and
 * add-to-cart all come back through onSuccess/onException, told apart by the task id (TASK_SEARCH,
 * GET_NUM_TASK, 99). A successful add posts a delayed handler message that bumps the badge, and
 * flies a copy of the good's icon from the clicked card to the cart icon. isLoading, pageNo and
 * currentRequestType are shared between the refresh listener, the request methods and the
 * callbacks.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.adapter.B2CListGridViewAdapter;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.Good;
import com.chinamobile.storealliance.task.CacheInFileUtils;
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

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 猜你喜欢的列表fragment
 * 
 */
public class B2CLikeFragment extends Fragment implements
		View.OnClickListener, HttpTaskListener, AdapterView.OnItemClickListener,
		B2CListGridViewAdapter.onShopClick {
	private final static String LOG_TAG = "B2CLikeFragment";

	protected GridView mGridView;

	private B2CListGridViewAdapter adapter;
	private PullToRefreshGridView mPullRefreshGridView;
	/**
	 * Only attached as the grid's empty view when myOrderList is empty; its two inner layouts are
	 * toggled to show either "no data" or "load failed".
	 */
	private View mEmptyView;// 无数据或数据加载失败时显示的view
	private LinearLayout mEmptyLayout, mErrorLaoyut, mLoadingLayout;// 无数据时显示的LinearLayout，失败时显示的LinearLayout，数据加载时显示的LinearLayout
	private AnimationDrawable loadingAnimation;// 列表异步加载时显示动画效果
	private Button btnRetry;// 数据加载失败重新加载按钮
	private ImageView mLoadingImageView;
	private TextView mLoadingText;// 加载文字说明

	/**
	 * The same list object is handed to the adapter in initView, so it is changed in place and
	 * followed by adapter.notifyDataSetChanged rather than replaced.
	 */
	protected List<Good> myOrderList;// 存储所要显示的数据集合
	private FinalBitmap mFb;
	/**
	 * 购物列表图标
	 */
	private ImageView mShopCartImg;
	private TextView mShopCartNumAlert;
	/**
	 * Both cart tasks are kept in fields so onDestroy can cancel them, and getCartNum can cancel
	 * an earlier count request.
	 */
	private HttpTask mCartTask;
	private HttpTask mCartNumTask;

	/**
	 * 正常加载
	 */
	protected final static int REQUEST_TYPE_NORMAL = 0;
	/**
	 * 刷新加载类型
	 */
	protected final static int REQUEST_TYPE_REFRESH = 1;
	/**
	 * 加载更多数据类型
	 */
	protected static final int REQUEST_TYPE_AUTOLOAD = 2;
	/**
	 * 当前请求数据的类型
	 */
	protected int currentRequestType = REQUEST_TYPE_NORMAL;
	/**
	 * 请求数据任务type
	 */
	private static final int TASK_SEARCH = 0;
	/**
	 * The value 99 is used both as the add-to-cart task id and as the handler message id for
	 * bumping the badge.
	 */
	private static final int GET_NUM_TASK = 3;
	private HttpTask searchTask;
	/**
	 * Reset to 1 by refresh and reSearch; when it is 1, a successful search clears myOrderList
	 * before appending, so page 1 replaces the list.
	 */
	private int pageNo = 1;

	/**
	 * 是否正在请求数据
	 */
	protected boolean isLoading = true;
	/**
	 * Set in onClick(View, int) before an add-to-cart request, and read in the task-99 branch of
	 * onSuccess to find the animation start point and the icon to fly.
	 */
	private View mCurClickView;
	private int mCurClickPosition;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.b2c_like_list, null);
		initView(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The cart count is requested only for a logged-on user, on each resume so the badge
		// follows changes made in other screens.
		if (AccountInfo.isLogon) {
			getCartNum();
		}
	}

	/**
	 * Runs 700 ms after a successful add and raises the badge by one, capping at "99+". Traces:
	 * empty text counts as 0 and becomes "1"; "98" becomes "99" with refreshNum(99); "99" becomes
	 * "99+" with refreshNum(100); "99+" stays as it is.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.what == 99) {
				mShopCartNumAlert.setVisibility(View.VISIBLE);
				String temp = mShopCartNumAlert.getText().toString();
				if (temp == null || "".equals(temp)) {
					temp = "0";
				}
				if (temp.endsWith("+")) {
					mShopCartNumAlert.setText(temp);
				} else {
					int tempInt = Integer.parseInt(temp);
					if (tempInt >= 99) {
						mShopCartNumAlert.setText("99+");
						((B2CIndex) getActivity()).refreshNum(100);
					} else {
						tempInt = tempInt + 1;
						((B2CIndex) getActivity()).refreshNum(tempInt);
						mShopCartNumAlert.setText("" + tempInt);
					}
				}
			}
		};
	};

	/**
	 * 初始化视图
	 */
	private void initView(View view) {
		// 初始化无数据显示内容
		mEmptyView = LayoutInflater.from(getActivity()).inflate(
				R.layout.b2c_list_empty, null);
		mEmptyLayout = (LinearLayout) mEmptyView.findViewById(R.id.empty_ll);
		mErrorLaoyut = (LinearLayout) mEmptyView.findViewById(R.id.error_ll);
		btnRetry = (Button) mEmptyView.findViewById(R.id.btn_retry);
		btnRetry.setOnClickListener(this);
		mEmptyView.findViewById(R.id.btn_retry).setOnClickListener(this);

		// 初始化加载中显示内容
		mLoadingLayout = (LinearLayout) view.findViewById(R.id.loading_ll);
		mLoadingImageView = (ImageView) view.findViewById(R.id.tv_process);
		mLoadingText = (TextView) view.findViewById(R.id.lodding);
		mLoadingText.setText("玩命加载中...");
		loadingAnimation = (AnimationDrawable) mLoadingImageView
				.getBackground();
		// Loops the frame animation until showLoading(false) stops it.
		loadingAnimation.setOneShot(false);

		// 初始化刷新控件
		mPullRefreshGridView = (PullToRefreshGridView) view
				.findViewById(R.id.b2c_like_list_fl_layout);
		// Only pull-down refresh is enabled, so new data arrives only through refresh, which asks
		// for page 1.
		mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshGridView.setOnRefreshListener(new MyOnRefreshListener());
		myOrderList = new ArrayList<Good>();
		adapter = new B2CListGridViewAdapter(getActivity(), myOrderList, this);
		mGridView = mPullRefreshGridView.getRefreshableView();
		mGridView.setAdapter(adapter);
		// A transparent selector hides the grid's default press highlight.
		mGridView.setSelector(new ColorDrawable(0));
		mGridView.setOnItemClickListener(this);
		mErrorLaoyut.findViewById(R.id.btn_retry).setOnClickListener(this);

		// 购物列表
		mShopCartImg = (ImageView) view.findViewById(R.id.b2c_list_shopping_cart);
		mShopCartImg.setOnClickListener(this);
		mShopCartNumAlert = (TextView)view.findViewById(R.id.b2c_list_shopping_cart_num_alert);
		mShopCartNumAlert.setVisibility(View.GONE);
        // FinalBitmap caches on disk under this path; it loads the icon shown in the fly-to-cart
        // animation.
        String cacheDir = CacheInFileUtils.getCachePath(getActivity(), "ad");
        mFb = FinalBitmap.create(getActivity());
        mFb.configDiskCachePath(cacheDir);
	}

	class MyOnRefreshListener implements
			PullToRefreshBase.OnRefreshListener<GridView> {
		@Override
		public void onRefresh(PullToRefreshBase<GridView> refreshView) {
			// While a request is running, the pull indicator is closed at once instead of starting
			// a second search.
			if (!isLoading) {
				refresh();
			} else {
				onRefreshComplete();
			}
		}
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		doSearch();
	}

	/**
	 * 刷新完毕
	 */
	protected void onRefreshComplete() {
		mPullRefreshGridView.onRefreshComplete();
	}

	/**
	 * 数据加载完毕
	 */
	private void requestOver() {
		// Clearing isLoading here is what lets the next pull-to-refresh start a search.
		isLoading = false;
		onRefreshComplete();
		showListLayout();
	}

	/**
	 * 展示加载中布局，隐藏列表
	 */
	protected void showLoadingLayout() {
		showLoading(true);
		mPullRefreshGridView.setVisibility(View.GONE);
	}

	/**
	 * 控制加载布局显示或隐藏的方法
	 * 
	 * @param showBol
	 *            true表示显示，false不显示
	 */
	private void showLoading(boolean showBol) {
		if (showBol) {
			mLoadingLayout.setVisibility(View.VISIBLE);
			loadingAnimation.start();
		} else {
			mLoadingLayout.setVisibility(View.GONE);
			loadingAnimation.stop();
		}
	}

	/**
	 * 展示列表信息
	 */
	protected void showListLayout() {
		mPullRefreshGridView.setVisibility(View.VISIBLE);
		showLoading(false);
	}

	/**
	 * 刷新列表数据
	 */
	public void refresh() {
		currentRequestType = REQUEST_TYPE_REFRESH;
		pageNo = 1;
		reSearch();
	}

	@Override
	public void onPause() {
		super.onPause();
		// currentRequestType is set to REFRESH by refresh and not reset in this class, so after
		// any refresh, each pause ends the loading state and closes the pull indicator.
		if (currentRequestType == REQUEST_TYPE_REFRESH) {
			requestOver();
		}
	}

	/**
	 * 无数据时添加一个空的显示界面
	 */
	protected void showEmptyLayout() {
		// With items already on screen, an empty response leaves them visible instead of swapping
		// in the empty view.
		if (myOrderList.size() == 0) {
			mPullRefreshGridView.setEmptyView(mEmptyView);
			mEmptyLayout.setVisibility(View.VISIBLE);
			mErrorLaoyut.setVisibility(View.GONE);
		}
	}

	/**
	 * 请求服务端数据
	 */
	private void doSearch() {
		isLoading = true;
		// Any earlier search is cancelled so only the newest request fills the list.
		if (searchTask != null) {
			searchTask.cancel(true);
		}
		searchTask = new HttpTask(TASK_SEARCH, this);
		JSONObject json = new JSONObject();
		try {
			// Area code comes from preferences, falling back to the default shown when none is
			// saved.
			json.put("AREA_CODE", PreferenceUtil.getValue(getActivity(),
					"store_alliance", "areacodeMall", "320500"));
			json.put("MAP_TYPE", "baidu");
			json.put("PAGE_NO", String.valueOf(pageNo));
			json.put("SORT", "0");

			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(getActivity(),
					"store_alliance", "SID", "");
			// Null token or session id are sent as empty strings in the JSON body; the raw values
			// are passed as separate task parameters as well.
			json.put("CHECK_KW", kw == null ? "" : kw);
			json.put("CHECK_SID", sid == null ? "" : sid);
			searchTask
					.execute(
							"http://203.0.113.1:8080/client_new/v1/goods/getGuessYLikeList",
							json.toString(), kw, sid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void reSearch() {
		pageNo = 1;
		doSearch();
	}

	@Override
	public final void onDestroy() {
		// Cancels every pending request and the queued badge message so no callback touches this
		// fragment's views after it is destroyed.
		if (searchTask != null) {
			searchTask.cancel(true);
		}
		if (mCartTask != null) {
			mCartTask.cancel(true);
		}
		if (mCartNumTask != null) {
			mCartNumTask.cancel(true);
		}
		mHandler.removeMessages(99);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.b2c_list_shopping_cart:
			// Requires both B2CIndex's logon state and a non-blank mall user id; otherwise the
			// host activity starts login instead.
			if(((B2CIndex)getActivity()).isLogon() && AccountInfo.mallUserId != null && AccountInfo.mallUserId.trim().length() != 0){
				if(AccountInfo.terminalId != null && AccountInfo.terminalId.length() != 0){
					
				}
				Intent intent=new Intent(getActivity(), ShoppingCartActivity.class);
				// REORDER_TO_FRONT brings an existing cart activity forward instead of stacking a
				// new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}else{
				((B2CIndex)getActivity()).doLogin();
			}
			break;
		case R.id.btn_retry:
			// Retry shows the loading layout and hides the grid, then reloads page 1.
			showLoadingLayout();
			refresh();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// The good is tagged "ulike" in source and remark before being passed to the detail
			// screen; any exception, such as a position outside the list, is caught and the click
			// does nothing.
			Good good = myOrderList.get(position);
			good.source="ulike";
			good.remark="ulike";
			Intent intent = new Intent(getActivity(), B2CDetailActivity.class);
			intent.putExtra("GOOD", good);
			startActivity(intent);
		} catch (Exception e) {
		}
	}

	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		// Results that arrive after the host activity began finishing are dropped.
		if (getActivity().isFinishing()) {
			return;
		}
		switch (id) {
		case TASK_SEARCH:
			try {
				// "00-00" marks a successful search; other flags and JSON errors only end the
				// loading state, leaving the current list on screen.
				if ("00-00".equals(jsonObject.getString("flag"))) {
					JSONArray array = jsonObject.getJSONArray("DATA");
					if (pageNo == 1) {
						myOrderList.clear();
						myOrderList.removeAll(myOrderList);
					}
					int len = array.length();
					// An empty page shows the empty layout only if nothing is already listed.
					if (len == 0) {
						if (myOrderList.size() == 0) {
							showEmptyLayout();
						}
					} else {
						for (int i = 0; i < len; i++) {
							JSONObject json = array.getJSONObject(i);
							// Entries that readLikeGood returns as null are skipped, so the list
							// can be shorter than the array.
							Good shop = ModelUtil.readLikeGood(json);
							if (shop != null) {
								myOrderList.add(shop);
							}
						}
					}
					adapter.notifyDataSetChanged();
					onRefreshComplete();
					requestOver();
				} else {
					onRefreshComplete();
					requestOver();
				}
			} catch (JSONException e) {
				onRefreshComplete();
				requestOver();
				LogUtil.e(LOG_TAG, "Exception", e);
			}
			break;
		case GET_NUM_TASK:
			// For the count request "0" means success; the count sits in msg.data. Example: "120"
			// is shown as "99+", while "" or "0" hides the badge.
			String flag = jsonObject.optString("flag", "");
			if("0".equals(flag)){
				JSONObject object = jsonObject.optJSONObject("msg");
				String numStr = object.optString("data", "");
				if(Util.isEmpty(numStr) || "0".equals(numStr)){
					mShopCartNumAlert.setVisibility(View.GONE);
					mShopCartNumAlert.setText("");
				} else {
					mShopCartNumAlert.setVisibility(View.VISIBLE);
					if(Integer.parseInt(numStr) > 99){
						numStr = "99+";
					}
					mShopCartNumAlert.setText(numStr);
				}
			}else{
				mShopCartNumAlert.setVisibility(View.GONE);
				mShopCartNumAlert.setText("");
			}
			break;
		// Add-to-cart result: "0" is success, "10-00" shows the server's own message, and any
		// other flag shows a generic failure toast.
		case 99:
			String flag1 = jsonObject.optString("flag", "");
			if("0".equals(flag1)){
				// The 700 ms delay makes the badge change near the end of the 800 ms fly animation
				// started below.
				mHandler.sendEmptyMessageDelayed(99, 700);
				PreferenceUtil.saveValue(getActivity(), "store_alliance", "shopping_cart_add", "1");
				//添加购物列表动画
				int[] start_location = new int[2];
				// The start point is the card view stored in onClick(View, int), in window
				// coordinates.
				mCurClickView.getLocationInWindow(start_location);
				LayoutInflater inflater = LayoutInflater.from(getActivity());
				ImageView buyImg = (ImageView) inflater.inflate(R.layout.sigle_imageview, null)
						.findViewById(R.id.add_shoppingcart_img);
				mFb.display(buyImg, myOrderList.get(mCurClickPosition).icon);
				setAnim(buyImg, start_location);
			}else if("10-00".equals(flag1)){
				String msg = jsonObject.optString("msg");
				Util.showToast(getActivity(), msg);
			}else{
				Util.showToast(getActivity(), "添加失败");
			}
			break;
		}
	}

	@Override
	public void onException(int id) {
		if (getActivity().isFinishing()) {
			return;
		}
		switch (id) {
		// Only a failed search shows the error layout; failures of the cart tasks show nothing
		// here.
		case TASK_SEARCH:
			requestOver();
			showErrorEmptyLayout();
			break;
		}
	}

	/**
	 * 数据加载失败
	 */
	protected void showErrorEmptyLayout() {
		if (myOrderList.size() == 0) {
			mPullRefreshGridView.setEmptyView(mEmptyView);
			mErrorLaoyut.setVisibility(View.VISIBLE);
			mEmptyLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v, int position) {
		if(((B2CIndex)getActivity()).isLogon() && AccountInfo.mallUserId != null && AccountInfo.mallUserId.trim().length() != 0){
			if(AccountInfo.terminalId != null && AccountInfo.terminalId.length() != 0){
				
			}
			mCurClickPosition = position;
			// The clicked button's grandparent is taken as the card, whose window position becomes
			// the start of the fly animation.
			mCurClickView = (View)v.getParent().getParent();
			addShoppingCart(myOrderList.get(position));
		}else{
			((B2CIndex)getActivity()).doLogin();
		}
	}
	
	/**
	 * 添加商品到购物车
	 */
	private void addShoppingCart(Good bean) {
		// Task id 99 routes the server reply to the add-to-cart branch of onSuccess.
		mCartTask = new HttpTask(99, this);
		String kw = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(getActivity(), "store_alliance", "SID", "");
		JSONObject json = new JSONObject();
		try {
			json.put("itemId", bean.id);
			json.put("userId", AccountInfo.mallUserId);
			json.put("quantity", "1");
			mCartTask.execute("http://203.0.113.1:8080/client_new/v1/cart/addItem", json.toString(), kw, sid);
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "addCart", e);
		}
	}
	
	/**
	 * 获取购物车种的商品数量
	 */
	private void getCartNum() {
		if (mCartNumTask != null) {
			mCartNumTask.cancel(true);
		}

		// The badge stays hidden until the new count arrives, so a stale number is not shown
		// meanwhile.
		mShopCartNumAlert.setVisibility(View.GONE);
		mCartNumTask = new HttpTask(GET_NUM_TASK, this);
		String kw = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(getActivity(), "store_alliance", "SID", "");
		JSONObject json = new JSONObject();
		try {
			json.put("userId", AccountInfo.mallUserId);
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "doSearch", e);
		}
		// From Honeycomb on, AsyncTask.execute runs tasks one at a time on a single thread, so the
		// thread pool lets the count request run alongside other tasks.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			mCartNumTask.execute("http://203.0.113.1:8080/client_new/v1/cart/getDataCount",
					json.toString(), kw, sid);
		} else {
			mCartNumTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					"http://203.0.113.1:8080/client_new/v1/cart/getDataCount",
					json.toString(), kw, sid);
		}
	}
	
	private ViewGroup anim_mask_layout;// 动画层
	/**
	 * Adds a full-window transparent layer to the decor view, so the flying image can move
	 * anywhere over the screen, not only inside this fragment; each call adds a new layer.
	 */
	private ViewGroup createAnimLayout() {
		ViewGroup rootView = (ViewGroup) getActivity().getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(getActivity());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}
	/**
	 * Positions the view by giving it left and top margins equal to the start point, so it first
	 * appears exactly over the clicked card.
	 */
	private View addViewToAnimLayout(final ViewGroup parent, final View view,
			int[] location) {
		int x = location[0];
		int y = location[1];
		
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    layoutParams.leftMargin = x;
	    layoutParams.topMargin = y;
	    
	    view.setLayoutParams(layoutParams);
		return view;
	}
	private void setAnim(final View v, int[] start_location) {
		anim_mask_layout = null;
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);// 把动画小球添加到动画层
		final View view = addViewToAnimLayout(anim_mask_layout, v,
				start_location);
		int[] end_location = new int[2];// 存储动画结束y位置
		mShopCartImg.getLocationInWindow(end_location);// mShopCartImg是动画的终点控件
		

		// The X move ends 40 px from the window's left edge: with start x = 300, endX = -260. The
		// Y move is the cart's y minus the start y: cart at 1200, start at 400 gives 800 px down.
		int endX =  0 - start_location[0] + 40;// 动画位移的x坐标
		int endY = end_location[1] - start_location[1];// 动画位移的y坐标
		TranslateAnimation translateAnimationX = new TranslateAnimation(0,
				endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0,
				0, endY);
		// Linear X combined with accelerating Y gives a curved, falling path toward the cart.
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		// Shrinks to half size about the view's own centre while it flies.
		ScaleAnimation scalAnimation = new ScaleAnimation(1.0f, 0.5f, 1.0f,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scalAnimation.setFillAfter(true);

		// With no pivot given, the turn is around the view's top-left corner.
		RotateAnimation rotateAnimation = new RotateAnimation(0, 360);

		// Passing false lets each child keep its own interpolator; the 800 ms duration set below
		// applies to every child.
		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		// 下面逐个添加动画
		set.addAnimation(scalAnimation);
		set.addAnimation(rotateAnimation);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(800);// 动画的执行时间
		view.startAnimation(set);
		// 动画监听事件
		set.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// 动画开始的时候，将小圆球设置为可见
				v.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Hides the flying image, then shakes the cart icon for 200 ms, repeated twice
				// (three runs in all).
				v.setVisibility(View.GONE);
				Animation anima = AnimationUtils.loadAnimation(getActivity(),
						R.anim.shake_test);
				anima.setRepeatCount(2);
				anima.setDuration(200);
				mShopCartImg.startAnimation(anima);
			}
		});
	}
}
