/*
 * Shows a paged grid of goods for one area and category, with three popup filters for category and
 * sort order, and lets a logged-in user add a good to the cart with a flying-image animation. On
 * start, cached goods for the area and category are read from the local database and shown at
 * once, while a fresh page-1 search runs behind a small header spinner. doSearch sends each
 * request through HttpTask, and the reply comes back in onSuccess keyed by task id: page 1
 * replaces the list and the cache, and later pages append and update hasNextPage. Pull-to-refresh,
 * reaching the last item and filter taps call refresh or loadMore. isLoading stops these loads
 * from overlapping, and currentRequestType tells onException how to roll back pageNo. The cart
 * badge is fetched on resume and bumped locally after a successful add.
 */
package com.chinamobile.storealliance;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.adapter.B2CListGridViewAdapter;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.FilterBean;
import com.chinamobile.storealliance.model.Good;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.task.ClickInterface;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.task.ListFilterOnItemClickListener;
import com.chinamobile.storealliance.utils.CategoryDao;
import com.chinamobile.storealliance.utils.GoodDBManager;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.ModelUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.TrackUtil;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.widget.ListFilterPopupWindow;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class B2CListNewActivity extends BaseActivity implements View.OnClickListener, HttpTaskListener, AdapterView.OnItemClickListener, B2CListGridViewAdapter.onShopClick {

	private static final String LOG_TAG = "B2CListNewActivity";

	/**
	 * Task id of the goods search; onSuccess and onException switch on it, next to GET_NUM_TASK
	 * and the literal 99 used for cart adds.
	 */
	private static final int TASK_SEARCH = 0;

	private static final int GET_NUM_TASK = 3;

	private Button mToTopBtn;

	/**
	 * Starts true so the pull and last-item listeners ignore gestures until the first search ends
	 * in requestOver.
	 */
	private boolean isLoading = true;

	private PopupWindow priceFilter;

	private ImageView mShopCartImg;

	private TextView mShopCartNumAlert;

	/**
	 * When keyword equals mobilePhoto, initPopWindow replaces it with photoTerminal; photoTerminal
	 * also preselects the first price item and sortOrder 2.
	 */
	private String photoTerminal = "102140";

	private String mobilePhoto = "101973";

	/**
	 * True while cached rows are on screen ahead of the first reply; it decides whether the header
	 * spinner must be hidden and keeps the full-screen loading layout away.
	 */
	private boolean isHasData = false;

	private HttpTask mCartNumTask;

	private RelativeLayout mShoppingCartLayout;

	private LinearLayout mFootLayout;

	private ImageView mProgressBar;

	private TextView mFootHintView;

	/**
	 * Category id sent as CATEGORY_ID and used with areaCodeMall as the cache key; the left filter
	 * changes it.
	 */
	private String keyword;

	/**
	 * Always the "ID" extra, even when secondId replaces keyword; it selects which sub-categories
	 * the left filter lists.
	 */
	private String parentId;

	private String areaCodeMall = null;

	private LinearLayout mLoadingLayout;

	private ImageView mLoadingImageView;

	private TextView mLoadingText;

	private View mEmptyView;

	private LinearLayout mEmptyLayout;

	private LinearLayout mErrorLaoyut;

	private B2CListGridViewAdapter adapter;

	private ListFilterPopupWindow leftPop;

	private ListFilterPopupWindow middlePop;

	private ListFilterPopupWindow rightPop;

	private HttpTask searchTask;

	protected List<Good> myOrderList;

	protected GridView mGridView;

	protected PullToRefreshGridView mPullRefreshGridView;

	private AnimationDrawable loadingAnimation;

	protected static final int REQUEST_TYPE_NORMAL = 0;
	protected static final int REQUEST_TYPE_REFRESH = 1;
	protected static final int REQUEST_TYPE_AUTOLOAD = 2;
	/**
	 * Kind of the request in flight; onException reads it to decide how pageNo is restored.
	 */
	protected int currentRequestType = REQUEST_TYPE_NORMAL;
	/**
	 * Page number saved by refresh before pageNo is reset to 1, so a failed refresh can put it
	 * back.
	 */
	private int nowPageNo;

	/**
	 * One-based page sent as PAGE_NO; a reply while it is 1 replaces the list instead of
	 * appending.
	 */
	private int pageNo = 1;
	/**
	 * Sent as SORT; both the middle and right filters overwrite it with the id of the chosen item.
	 */
	private int sortOrder = 0;

	private ProgressDialog mProgressDialog;

	private ViewGroup anim_mask_layout;

	/**
	 * Cleared in onSuccess when a page is short or the total is reached; the last-item listener
	 * then stops loading more.
	 */
	protected boolean hasNextPage = true;

	private ImageView progressIv;

	private LinearLayout llHeadView;

	private Animation myAnimation;

	private int lastX;

	private int lastY;

	private int screenWidth;

	private int screenHeight;

	private Button btn_retry;

	private HttpTask mCartTask;

	/**
	 * Position and cell view recorded when the cart button is tapped, so a successful add can
	 * animate that good's image from that cell.
	 */
	private int mCurClickPosition;

	private long mCurTime;

	private View mCurClickView;

	private FinalBitmap mFb;

	/**
	 * Overlay shown while a filter popup is open; tapping it hides it.
	 */
	private View back_trans;

	private GoodDBManager dbManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_b2c_list);

		dbManager = new GoodDBManager(this);

		// The area code comes from settings, with a fixed default when none is saved.
		areaCodeMall = setting.getString("areacodeMall", "320500");
		myOrderList = new ArrayList<Good>();

		adapter = new B2CListGridViewAdapter(this, myOrderList, this);

		keyword = getIntent().getStringExtra("ID");

		String temp = getIntent().getStringExtra("secondId");

		parentId = keyword;

		// A non-empty secondId narrows the search to a sub-category, while parentId keeps the
		// first-level id.
		if (Util.isNotEmpty(temp))
			keyword = temp;

		init();
	}

	/**
	 * Order matters here: initPopWindow may swap keyword and set sortOrder, and both are read by
	 * the cache lookup and the first doSearch at the end.
	 */
	private void init() {
		initHeader();

		back_trans = findViewById(R.id.back_trans);
		back_trans.setOnClickListener(this);

		llHeadView = (LinearLayout) findViewById(R.id.refresh_head_progress_ll);
		progressIv = (ImageView) findViewById(R.id.refresh_iv);
		myAnimation = AnimationUtils.loadAnimation(StoreAllianceApp
				.getInstance(), R.anim.progress_animation);

		mCurTime = -1;

		mProgressDialog = new ProgressDialog(this);

		mShopCartImg = (ImageView) findViewById(R.id.b2c_list_shopping_cart);
		mShopCartImg.setOnClickListener(this);
		mShopCartNumAlert = (TextView) findViewById(R.id.b2c_list_shopping_cart_num_alert);
		mShopCartNumAlert.setVisibility(View.GONE);
		findViewById(R.id.btn_return).setOnClickListener(this);

		mShoppingCartLayout = (RelativeLayout) findViewById(R.id.shopping_cart_view);

		// Images are cached on disk under the "ad" cache directory.
		String cacheDir = CacheInFileUtils.getCachePath(B2CListNewActivity.this,
				"ad");
		mFb = FinalBitmap.create(B2CListNewActivity.this);
		mFb.configDiskCachePath(cacheDir);

		// The empty view is inflated detached and handed to the grid only when the list is empty;
		// it holds both the "no data" and the "error, retry" layouts.
		mEmptyView = LayoutInflater.from(this).inflate(
				R.layout.b2c_list_empty, null);
		mEmptyLayout = (LinearLayout) mEmptyView.findViewById(R.id.empty_ll);
		mErrorLaoyut = (LinearLayout) mEmptyView.findViewById(R.id.error_ll);
		btn_retry = (Button) mEmptyView.findViewById(R.id.btn_retry);
		btn_retry.setOnClickListener(this);
		mEmptyView.findViewById(R.id.btn_retry).setOnClickListener(this);

		initFootView();

		mLoadingLayout = (LinearLayout) findViewById(R.id.loading_ll);
		mLoadingImageView = (ImageView) findViewById(R.id.tv_process);
		mLoadingText = (TextView) findViewById(R.id.lodding);
		mLoadingText.setText("玩命加载中...");
		loadingAnimation = (AnimationDrawable) mLoadingImageView
				.getBackground();
		loadingAnimation.setOneShot(false);

		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		// Only pull from the top refreshes; more pages come from the last-item listener.
		mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshGridView.setOnRefreshListener(new MyOnRefreshListener());
		mPullRefreshGridView
				.setOnLastItemVisibleListener(new MyOnLastItemVisibleListener());
		mPullRefreshGridView.setOnScrollListener(new MyOnScrollListener());

		mGridView = mPullRefreshGridView.getRefreshableView();
		mGridView.setAdapter(adapter);
		// A transparent selector removes the default highlight on pressed cells.
		mGridView.setSelector(new ColorDrawable(0));
		mGridView.setOnItemClickListener(this);

		initPopWindow();

		mErrorLaoyut.findViewById(R.id.btn_retry).setOnClickListener(this);
		mToTopBtn = (Button) findViewById(R.id.top_blue);
		mToTopBtn.setOnClickListener(this);

		// With cached rows, they are shown at once and the search runs with the header spinner;
		// with none, doSearch shows the full loading layout because isHasData is false.
		List<Good> sqlGoodList = dbManager.getGoodList(areaCodeMall, keyword);

		if (sqlGoodList == null || sqlGoodList.size() == 0) {
			isHasData = false;
			doSearch();
		} else {
			isHasData = true;
			myOrderList.addAll(sqlGoodList);
			adapter.notifyDataSetChanged();

			showListLayout();

			showHeadProgressView();
			doSearch();
		}
	}

	private void showHeadProgressView() {
		llHeadView.setVisibility(View.VISIBLE);
		progressIv.startAnimation(myAnimation);
	}

	private void hideHeadProgressView() {
		llHeadView.setVisibility(View.GONE);
		progressIv.clearAnimation();
	}

	private void initFootView() {
		mFootLayout = (LinearLayout) findViewById(R.id.xlistview_footer_ll);
		mFootLayout.setVisibility(View.GONE);
		mProgressBar = (ImageView) findViewById(R.id.xlistview_footer_progressbar);
		mFootHintView = (TextView) findViewById(R.id.xlistview_footer_hint_textview);
		mFootHintView.setText(R.string.xlistview_header_hint_loading);

		// Four frames of 150 ms each loop forever, one cycle every 600 ms.
		AnimationDrawable localAnimationDrawable = new AnimationDrawable();
		Drawable localDrawable = getResources()
				.getDrawable(R.drawable.loading1);
		localAnimationDrawable.addFrame(localDrawable, 150);
		localAnimationDrawable.addFrame(getResources().getDrawable(
				R.drawable.loading2), 150);
		localAnimationDrawable.addFrame(getResources().getDrawable(
				R.drawable.loading3), 150);
		localAnimationDrawable.addFrame(getResources().getDrawable(
				R.drawable.loading4), 150);
		localAnimationDrawable.setOneShot(false);
		mProgressBar.setImageDrawable(localAnimationDrawable);
	}

	private void initHeader() {
		setHeadTitle("购物");
		findViewById(R.id.pic_head_right).setBackgroundResource(R.drawable.search_btn_white);
		findViewById(R.id.teambuy_share).setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The cart count is only fetched for a logged-in user; otherwise the badge keeps its last
		// state.
		if (AccountInfo.isLogon) {
			getCartNum();
		}
	}

	private void initPopWindow() {
		leftPop = (ListFilterPopupWindow) findViewById(R.id.b2c_list_left_filter);
		leftPop.setData(new CategoryDao(this)
				.querySubCategoryBySubCategoryId(parentId));
		// The swap happens before setSelectItem so that the highlighted left item matches the id
		// that will be searched.
		if (keyword.equals(mobilePhoto)) {
			keyword = photoTerminal;
			LogUtil.e(LOG_TAG, "photoTerminal == " + photoTerminal);
		}
		leftPop.setSelectItem(keyword);
		leftPop.setAnimationStyle(R.style.popupwindow_anim_left_style);
		leftPop.setonItemClickListener(new ListFilterOnItemClickListener() {

			@Override
			public void onItemClick(FilterBean selectBean) {
				keyword = selectBean.getId();
				LogUtil.e(LOG_TAG, "selectBean.getId() == " + selectBean.getId());
				refresh();
			}
		});
		// Opening one filter shows the overlay and unselects the other two titles; its dismiss
		// listener below reverses both.
		leftPop.setClickInterface(new ClickInterface() {
			@Override
			public void clickInterface() {
				back_trans.setVisibility(View.VISIBLE);
				middlePop.setUnSelectTitle();
				rightPop.setUnSelectTitle();
			}
		});

		leftPop.getPopupWindow().setOnDismissListener(
				new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						back_trans.setVisibility(View.GONE);
						middlePop.setSelectTitle();
						rightPop.setSelectTitle();
					}
				});

		middlePop = (ListFilterPopupWindow) findViewById(R.id.b2c_list_middle_filter);
		middlePop.setData(getFilterBeans(R.array.b2c_middle_filter));
		middlePop.setAnimationStyle(R.style.popupwindow_anim_middle_style);
		middlePop.setonItemClickListener(new ListFilterOnItemClickListener() {

			@Override
			public void onItemClick(FilterBean selectBean) {
				// Filter ids come from getFilterBeans and must be numeric, or parseInt throws
				// here.
				sortOrder = Integer.parseInt(selectBean.getId());
				refresh();
			}
		});
		middlePop.setClickInterface(new ClickInterface() {
			@Override
			public void clickInterface() {
				back_trans.setVisibility(View.VISIBLE);
				leftPop.setUnSelectTitle();
				rightPop.setUnSelectTitle();
			}
		});
		middlePop.getPopupWindow().setOnDismissListener(
				new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						back_trans.setVisibility(View.GONE);
						leftPop.setSelectTitle();
						rightPop.setSelectTitle();
					}
				});

		rightPop = (ListFilterPopupWindow) findViewById(R.id.b2c_list_right_filter);
		rightPop.setDataWithNoSelected(getFilterBeans(R.array.b2c_right_filter));
		rightPop.setDefaultText("价格排序");
		// Holds when keyword started as mobilePhoto or photoTerminal; the first price item is
		// preselected and sortOrder 2 goes into the first search.
		if (keyword.equals(photoTerminal)) {
			rightPop.setSelectItem(0);
			sortOrder = 2;
		}
		rightPop.setAnimationStyle(R.style.popupwindow_anim_right_style);
		rightPop.setonItemClickListener(new ListFilterOnItemClickListener() {

			@Override
			public void onItemClick(FilterBean selectBean) {
				sortOrder = Integer.parseInt(selectBean.getId());
				refresh();
			}
		});
		rightPop.setClickInterface(new ClickInterface() {
			@Override
			public void clickInterface() {
				back_trans.setVisibility(View.VISIBLE);
				leftPop.setUnSelectTitle();
				middlePop.setUnSelectTitle();
			}
		});
		rightPop.getPopupWindow().setOnDismissListener(
				new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						back_trans.setVisibility(View.GONE);
						leftPop.setSelectTitle();
						middlePop.setSelectTitle();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.b2c_list_shopping_cart:
			// Without a login or a mall user id the user is sent to log in; otherwise the cart
			// screen opens, and REORDER_TO_FRONT brings an existing instance forward instead of
			// stacking a new one.
			if (!isLogon() || AccountInfo.mallUserId == null
					|| AccountInfo.mallUserId.trim().length() == 0) {
				doLogin();
			} else if (AccountInfo.terminalId != null
					&& AccountInfo.terminalId.length() > 0) {
				// 跳转到购物车页面
				Intent intent = new Intent(this, ShoppingCartActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			} else {
				// 跳转到购物车页面
				Intent intent = new Intent(this, ShoppingCartActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
			break;
		case R.id.top_blue:
			mToTopBtn.startAnimation(Util.getFadeOutAnimation());
			mToTopBtn.setVisibility(View.GONE);
			// Jumps the grid to its first item; the scroll listener would also hide the button
			// once item 0 shows.
			mGridView.setSelection(0);
			break;
		case R.id.back_trans:
			v.setVisibility(View.GONE);
			break;
		case R.id.teambuy_share:
			Intent intent = new Intent(B2CListNewActivity.this, SearchActivity.class);
			intent.putExtra("SEARCH_TYPE", "B2C");
			startActivity(intent);
			break;
		case R.id.btn_retry:
			// Retry starts over as a normal first-page request, so doSearch can show the full
			// loading layout again.
			currentRequestType = REQUEST_TYPE_NORMAL;
			pageNo = 1;
			doSearch();
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		// Replies that arrive after the activity began finishing are dropped.
		if (this.isFinishing())
			return;

		switch (id) {
		case TASK_SEARCH:
			// Ends the timing and traffic events started in doSearch.
			TrackUtil.onEventEnd(this, "event_b2clist_duration", "flag");
			TrackUtil.onStatusEventEnd(B2CListNewActivity.this, "event_b2clist_flow", "");
			hideInfoProgressDialog();
			try {
				String flag = jsonObject.getString("flag");
				// Only flag "00-00" counts as success; any other flag is handled like a failure by
				// onException.
				if ("00-00".equals(flag)) {
					// 总条数
					int totalResult = jsonObject.getInt("totalcount");
					JSONArray array = jsonObject.getJSONArray("datas");

					// A first page replaces everything: the header spinner for cached rows is
					// hidden, and the old cache rows and list entries are dropped before the new
					// ones go in.
					if (pageNo == 1) {
						if (isHasData) {
							hideHeadProgressView();
							isHasData = false;
						}
						dbManager.deleteGoodList(areaCodeMall, keyword);
						myOrderList.clear();
						myOrderList.removeAll(myOrderList);
					}

					if (array != null && array.length() != 0) {
						int len = array.length();
						Good shop = null;

						List<Good> goods = new ArrayList<Good>();

						// Entries for which readGoodForList returns null are skipped, so the list
						// can grow by less than len.
						for (int i = 0; i < len; i++) {
							shop = ModelUtil.readGoodForList(array
									.getJSONObject(i));
							if (shop != null) {
								myOrderList.add(shop);
								goods.add(shop);
							}
						}

						// 通过判断获取的计数是否大于服务器返回的总计数
						if (len < 10) {
							hasNextPage = false;
						} else {
							if (myOrderList.size() >= totalResult) {
								hasNextPage = false;
							} else {
								hasNextPage = true;
							}
						}

						// 改变listview
						adapter.notifyDataSetChanged();

						// Only the first page is cached, so the next launch shows the newest first
						// page.
						if (pageNo == 1) {
							dbManager.saveGoodList(goods, areaCodeMall, keyword);
						}
					} else {
						// An empty array shows the empty layout only when nothing is listed; an
						// empty later page keeps the existing rows.
						if (myOrderList.size() == 0) {
							showEmptyLayout();
						}
					}
					// Reached on empty and non-empty replies alike, so isLoading is always cleared
					// and the pull indicator closed.
					onRefreshComplete();
					requestOver();
				} else {
					onException(id);
				}
			} catch (JSONException e) {
				LogUtil.e(LOG_TAG, "onSuccess", e);
				onException(id);
			}
			break;
		case GET_NUM_TASK:
			// 获得数量列表
			String flag = jsonObject.optString("flag", "");

			// With flag "0" the count is read from msg.data; an empty value or "0" hides the
			// badge, and above 99 it shows "99+", for example 150 becomes "99+".
			if ("0".equals(flag)) {
				JSONObject object = jsonObject.optJSONObject("msg");
				String numStr = object.optString("data", "");
				if (Util.isEmpty(numStr) || "0".equals(numStr)) {
					mShopCartNumAlert.setVisibility(View.GONE);
					mShopCartNumAlert.setText("");
				} else {
					mShopCartNumAlert.setVisibility(View.VISIBLE);
					if (Integer.parseInt(numStr) > 99) {
						numStr = "99+";
					}
					mShopCartNumAlert.setText(numStr);
				}
			} else {
				mShopCartNumAlert.setVisibility(View.GONE);
				mShopCartNumAlert.setText("");
			}
			break;
		case 99:
			// 添加到购物车
			String flag2 = jsonObject.optString("flag", "");

			// On success the badge increment is delayed 700 ms, close to the end of the 800 ms
			// flight animation, and a preference records that an item was added.
			if ("0".equals(flag2)) {
				mHandler.sendEmptyMessageDelayed(99, 700);
				String isAdd = "1";
				PreferenceUtil.saveValue(B2CListNewActivity.this,
						"store_alliance",
						"shopping_cart_add", isAdd);

				// The image starts at the window position of the cell recorded in onClick(View,
				// int), and shows the icon of the good at mCurClickPosition.
				int[] start_location = new int[2];
				mCurClickView.getLocationInWindow(start_location);
				LayoutInflater inflater = LayoutInflater
						.from(B2CListNewActivity.this);

				View tempView = inflater
						.inflate(R.layout.sigle_imageview, null);
				ImageView buyImg = (ImageView) tempView.findViewById(R.id.add_shoppingcart_img);

				mFb.display(buyImg, myOrderList.get(mCurClickPosition).icon, R.drawable.defaultpic_big);
				setAnim(buyImg, start_location);

			} else if ("10-00".equals(flag2)) {
				String msg = jsonObject.optString("msg");
				showToast(msg);
			} else {
				showToast("添加失败");
			}
			break;
		}
	}

	// 购物车数量
	private void getCartNum() {
		// The previous count request is cancelled so only the latest one updates the badge, and
		// the badge stays hidden until it answers.
		if (mCartNumTask != null) {
			mCartNumTask.cancel(true);
		}
		mShopCartNumAlert.setVisibility(View.GONE);
		mCartNumTask = new HttpTask(GET_NUM_TASK, this);

		String kw = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(this,
				"store_alliance", "SID", "");

		JSONObject json = new JSONObject();
		try {
			json.put("userId", AccountInfo.mallUserId);
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "doSearch", e);
		}

		// On Honeycomb and later, plain execute runs tasks one after another, so this request uses
		// the thread pool and is not queued behind a search or cart add.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			mCartNumTask
					.execute(new String[] {
							"http://203.0.113.10:8080/client_new/v1/cart/getDataCount",
							json.toString(), kw, sid });
		} else {
			mCartNumTask
					.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR,
							new String[] {
									"http://203.0.113.10:8080/client_new/v1/cart/getDataCount",
									json.toString(), kw, sid });
		}
	}

	/**
	 * The full-screen loading layout replaces the grid and footer; it is used only for a first
	 * normal page with no cached rows.
	 */
	protected void showLoadingLayout() {
		showLoading(true);
		mPullRefreshGridView.setVisibility(View.GONE);
		mFootLayout.setVisibility(View.GONE);
	}

	private void showLoading(boolean showBol) {
		if (showBol) {
			mLoadingLayout.setVisibility(View.VISIBLE);
			loadingAnimation.start();
		} else {
			mLoadingLayout.setVisibility(View.GONE);
			loadingAnimation.stop();
		}

	}

	protected void showListLayout() {
		mPullRefreshGridView.setVisibility(View.VISIBLE);
		showLoading(false);
		hideFootView();
	}

	/**
	 * The footer spinner only appears under existing rows, never on an empty screen.
	 */
	protected void showFootView() {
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
		// Restores pageNo for the failed request. A normal request goes back to 1, a refresh to
		// the page saved in nowPageNo, and a load-more steps back one page, for example a failed
		// page 3 leaves pageNo at 2.
		switch (currentRequestType) {
		case REQUEST_TYPE_NORMAL:
			pageNo = 1;
			break;
		case REQUEST_TYPE_REFRESH:
			pageNo = nowPageNo;
			break;
		case REQUEST_TYPE_AUTOLOAD:
			pageNo--;
			break;
		default:
			break;
		}
		// A failed cart add leaves the list layout alone.
		if (id == 99)
			return;

		if (id == TASK_SEARCH) {
			if (isHasData) {
				hideHeadProgressView();
				isHasData = false;
			}

		}

		requestOver();
		// The error layout only replaces the grid when no rows exist; with rows on screen, a
		// failure just ends the loading state.
		showErrorEmptyLayout();
	}

	/**
	 * Clearing isLoading here is what lets the pull and last-item listeners start the next
	 * request.
	 */
	private void requestOver() {
		isLoading = false;
		onRefreshComplete();
		showListLayout();
	}

	protected void onRefreshComplete() {
		mPullRefreshGridView.onRefreshComplete();
	}

	/**
	 * Both empty states share mEmptyView and differ only in which child layout is visible.
	 */
	protected void showEmptyLayout() {
		if (myOrderList.size() == 0) {
			mPullRefreshGridView.setEmptyView(mEmptyView);
			mEmptyLayout.setVisibility(View.VISIBLE);
			mErrorLaoyut.setVisibility(View.GONE);
		}
	}

	protected void showErrorEmptyLayout() {
		if (myOrderList.size() == 0) {
			mPullRefreshGridView.setEmptyView(mEmptyView);
			mErrorLaoyut.setVisibility(View.VISIBLE);
			mEmptyLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// A refresh still in flight has its pull indicator closed and its loading state cleared;
		// the request itself is not cancelled.
		if (currentRequestType == REQUEST_TYPE_REFRESH) {
			requestOver();
		}

	}

	private void addShoppingCart(Good bean) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
		}
		// Each add is a new task with id 99 and quantity "1"; its reply is handled in onSuccess
		// and its failure returns early in onException.
		mCartTask = new HttpTask(99, this);

		String kw = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(this,
				"store_alliance", "SID", "");

		JSONObject json = new JSONObject();
		try {
			json.put("itemId", bean.id);
			json.put("userId", AccountInfo.mallUserId);
			json.put("quantity", "1");
			mCartTask
					.execute(new String[] {
							"http://203.0.113.10:8080/client_new/v1/cart/addItem",
							json.toString(), kw, sid });
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "addCart", e);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// The good is tagged with source and remark "list" before being passed to the detail
			// screen; any exception, for example a stale position, is swallowed and nothing opens.
			Good good = myOrderList.get(position);
			good.source = "list";
			good.remark = "list";
			Intent intent = new Intent(B2CListNewActivity.this,
					B2CDetailActivity.class);
			intent.putExtra("GOOD", good);
			startActivity(intent);

		} catch (Exception e) {
		}
	}

	/**
	 * 重新刷新页面数据
	 * 
	 */
	public void refresh() {
		// pageNo is saved before the reset so onException can restore it if the refresh fails.
		currentRequestType = REQUEST_TYPE_REFRESH;
		nowPageNo = pageNo;
		pageNo = 1;
		doSearch();
	}

	/**
	 * 加载下一页数据
	 * 
	 */
	public void loadMore() {
		currentRequestType = REQUEST_TYPE_AUTOLOAD;
		// pageNo is raised before the request, and onException lowers it again on failure.
		pageNo++;
		showFootView();
		doSearch();
	}

	private void doSearch() {
		// The previous search is cancelled so a slow earlier page cannot land after the current
		// one.
		isLoading = true;
		if (searchTask != null) {
			searchTask.cancel(true);
		}
		searchTask = new HttpTask(TASK_SEARCH, this);
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", version);
			json.put("AREA_CODE", areaCodeMall);
			json.put("MAP_TYPE", "baidu");
			// With no keyword, CATEGORY_ID is left out of the request.
			if (keyword != null && !"".equals(keyword)) {
				json.put("CATEGORY_ID", keyword);
				LogUtil.e(LOG_TAG, "CATEGORY_ID" + keyword);
			}
			json.put("PAGE_NO", String.valueOf(pageNo));
			json.put("SORT", sortOrder);

			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this,
					"store_alliance", "SID", "");

			TrackUtil.onEventStart(B2CListNewActivity.this, "event_b2clist_duration", "flag", "", "", "", "", "", "");
			List<String> list = new ArrayList<String>();
			list.add("BYTE_UP");
			list.add("BYTE_DOWN");
			TrackUtil.onStatusEventStart(B2CListNewActivity.this, "event_b2clist_flow", "", list);

			searchTask
					.execute(new String[] {
							"http://203.0.113.10:8080/client_new/v1/goods/getGoodsList",
							json.toString(), kw, sid });

			// The full loading layout shows only for the first page of a normal request with
			// nothing cached; a refresh keeps the pull indicator and a load-more uses the footer.
			if (pageNo == 1 && isLoading) {
				if (currentRequestType == REQUEST_TYPE_NORMAL && !isHasData) {
					showLoadingLayout();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Adds a full-size transparent layout to the window's decor view so the flying image can be
	 * drawn above every other view.
	 */
	private ViewGroup createAnimLayout() {
		ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(this);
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
	 * Places the view at the given window coordinates through its left and top margins.
	 */
	private View addViewToAnimLayout(final ViewGroup parent, final View view,
			int[] location) {
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);

		return view;
	}

	/**
	 * 动画
	 * 
	 */
	private void setAnim(final View v, int[] start_location) {
		anim_mask_layout = null;
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);// 把动画小球添加到动画层
		final View view = addViewToAnimLayout(anim_mask_layout, v,
				start_location);
		int[] end_location = new int[2];// 这是用来存储动画结束位置的X，Y坐标
		mShopCartImg.getLocationInWindow(end_location);// shopCart

		// The horizontal move ends 40 px from the window's left edge, and the vertical move ends
		// at the cart icon's height. For a start of (300, 500) and a cart at y 1200, endX is -260
		// and endY is 700.
		int endX = 0 - start_location[0] + 40;// 动画位移的X坐标
		int endY = end_location[1] - start_location[1];// 动画位移的y坐标

		TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX,
				0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		// Linear X combined with accelerating Y makes the image fall along a curve instead of a
		// straight line.
		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		// The image shrinks to half size and turns once about its top-left corner while it moves.
		ScaleAnimation scalAnimation = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, -1, 0.5f, -1, 0.5f);
		scalAnimation.setFillAfter(true);

		Animation rotateAnimation = new RotateAnimation(0, 360);

		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(scalAnimation);
		set.addAnimation(rotateAnimation);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		// One duration on the set times all four animations together at 800 ms.
		set.setDuration(800);// 动画的执行时间
		view.startAnimation(set);
		// 动画监听事件
		set.setAnimationListener(new Animation.AnimationListener() {
			// 动画的开始
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			// 动画的结束
			@Override
			public void onAnimationEnd(Animation animation) {
				// When the flight ends, the image is hidden and the cart icon shakes; a repeat
				// count of 2 gives three 200 ms runs.
				v.setVisibility(View.GONE);

				Animation anima = AnimationUtils.loadAnimation(B2CListNewActivity.this, R.anim.shake_test);
				anima.setRepeatCount(2);
				anima.setDuration(200);
				mShopCartImg.startAnimation(anima);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	/**
	 * Message 99 adds one to the badge text. Empty becomes "1", "98" becomes "99", and "99" or
	 * more becomes "99+"; a text already ending in "+" is kept.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 99:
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
					} else {
						tempInt++;
						mShopCartNumAlert.setText(tempInt + "");
					}
				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v, int position) {
		if (!isLogon()) {
			doLogin();
		} else if (AccountInfo.mallUserId == null
				|| AccountInfo.mallUserId.trim().length() == 0) {
			doLogin();
		} else if (AccountInfo.terminalId != null
				&& AccountInfo.terminalId.length() > 0) {
			mCurClickPosition = position;
			mCurClickView = (View) v.getParent().getParent();
			addShoppingCart(myOrderList.get(position));
		} else {
			mCurClickPosition = position;
			mCurClickView = (View) v.getParent().getParent();
			addShoppingCart(myOrderList.get(position));
		}
	}

	class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener<GridView> {

		@Override
		public void onRefresh(PullToRefreshBase<GridView> refreshView) {
			// A pull while a request is in flight only closes the indicator, so two searches never
			// overlap.
			if (!isLoading) {
				refresh();
			} else {
				onRefreshComplete();
			}
		}
	}

	class MyOnLastItemVisibleListener implements PullToRefreshBase.OnLastItemVisibleListener {

		@Override
		public void onLastItemVisible() {
			// The next page is loaded only when the last reply said more exist and no request is
			// running.
			if (hasNextPage && !isLoading) {
				loadMore();
			}
		}

	}

	class MyOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The button appears when the first visible item is exactly index 2 and hides again
			// once index 0 is first.
			if (firstVisibleItem == 2
					&& mToTopBtn.getVisibility() == View.GONE) {
				mToTopBtn.startAnimation(Util.getFadeInAnimation());
				mToTopBtn.setVisibility(View.VISIBLE);
			} else if (firstVisibleItem == 0
					&& mToTopBtn.getVisibility() == View.VISIBLE) {
				mToTopBtn.startAnimation(Util.getFadeOutAnimation());
				mToTopBtn.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Each array entry is "name-id" split on '-'; for "X-3" the name is X and the id is 3. Entries
	 * without a '-' throw, and parts after the second are ignored.
	 */
	private List<FilterBean> getFilterBeans(int id) {
		List<FilterBean> list = new ArrayList<FilterBean>();
		String[] temp = getResources().getStringArray(id);
		for (int i = 0; i < temp.length; i++) {
			FilterBean bean = new FilterBean();
			String[] tempStr = temp[i].split("-");
			bean.setId(tempStr[1]);
			bean.setName(tempStr[0]);
			list.add(bean);
		}
		return list;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database opened in onCreate, which was used for the cached goods lists.
		if (dbManager != null) {
			dbManager.closeDB();
		}
	}

}
