/*
 * Shows a paged list of card-issuing shops, filtered by region, category and sort order. onCreate
 * wires the list, the three filter popups and the title buttons, then calls doSearch. doSearch
 * posts the current regionCode, cateCode, sort, pageNo and location, and onSuccess/onException,
 * told apart by task id, append rows to the adapter's list or roll pageNo back. Pull-down, filter
 * picks and pull-up set touchType and pageNo before each request, and isLoading blocks new
 * gestures until a reply arrives. Tapping a shop either opens its card list or starts a second
 * request for card details, whose reply chooses the next screen.
 */
package com.chinamobile.storealliance;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.chinamobile.storealliance.adapter.RetryCallback;
import com.chinamobile.storealliance.adapter.SendCardShopListAdapter;
import com.chinamobile.storealliance.location.BaiduLocationBackListener;
import com.chinamobile.storealliance.location.BaiduLocationService;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.FilterBean;
import com.chinamobile.storealliance.model.FilterSortInfo;
import com.chinamobile.storealliance.model.MCardDetailModel;
import com.chinamobile.storealliance.model.SendCardShop;
import com.chinamobile.storealliance.task.ClickInterface;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.task.ListFilterOnItemClickListener;
import com.chinamobile.storealliance.task.PullDownListOnScrollListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.ModelUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.widget.ListFilterPopupWindow;
import com.chinamobile.storealliance.widget.PullDownListView;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 领卡商户列表
 * 
 */
public class ElectronicCardShopActivity extends BaseActivity implements View.OnClickListener, RetryCallback, HttpTaskListener, AdapterView.OnItemClickListener, PullDownListView.OnRefreshListioner, View.OnTouchListener, BaiduLocationBackListener {
	
	private static final String LOG_TAG = "ElectronicCardActivity";
	
	/**
	 * Task ids given to HttpTask; they come back as the id argument of onSuccess and onException,
	 * so those callbacks can tell a list reply from a card-detail reply.
	 */
	private static final int ELECTRONIC_CARD = 0;
	
	private static final int TASK_CARD_DETAIL = 100;
	
	private LinearLayout btnReturn;
	
	private HttpTask task;
	
	private ImageView cardPac;
	
	private PullDownListView mFlayout;
	
	private SendCardShopListAdapter mAdapter;
	
	private FilterSortInfo instance;
	
	/**
	 * Holds the last list reply's "flag"; only "00-00" is handled as success.
	 */
	private String flag = "00-00";
	
	private String sort = "0"; // 排序
	
    private int pageNo = 1;            // 请求页数
	
	/**
	 * Read from settings in onCreate, with "320100" as the default; regionCode falls back to it
	 * when a city filter entry has no id.
	 */
	private String areaCode = null; // 所在区
	
	/**
	 * Region actually sent with each list request; it starts equal to areaCode.
	 */
	private String regionCode = null;
	
	/**
	 * Total pages reported by the server; once pageNo >= pageCount the list stops offering more
	 * pages.
	 */
	private int pageCount = 0;
	
	private ListFilterPopupWindow cityFilter;
	
	private ListFilterPopupWindow categoryFilter;
	
	private ListFilterPopupWindow sortFilter;
	
	/**
	 * One of UP_LOAD, DOWN_UPDATA or CHANGE_DATA. It decides whether the progress dialog shows,
	 * whether pageNo is rolled back after a failed or empty reply, and whether an empty reply
	 * clears the list. Its initial 0 equals UP_LOAD.
	 */
	private int touchType;
	
	private int UP_LOAD = 0;
	
	private int DOWN_UPDATA = 1;
	
	private int CHANGE_DATA = 2; // 切换
	
	private Button mToTopBtn;
	
	private View viewEmptyInfo;
	
	/**
	 * Set in doSearch and cleared in onSuccess/onException; onRefresh and onLoadMore do nothing
	 * while it is true.
	 */
	private boolean isLoading = false;
	
	/**
	 * Set by onException when a pull-up failed and pageNo was decremented, so onRetry increments
	 * pageNo again and asks for the same page.
	 */
	private boolean needPlus = false;
	
	private String cateCode;// 分类ID
	
	private Intent intent = null;
	
	private BDLocation bdLocation; // 定位坐标
	
	/**
	 * Distance of the last tapped shop, forwarded as the "distance" extra to the next screen.
	 */
	private String distance;
	
	private String cardId;
	
	private HttpTask mCardDetailTask;
	
	private SendCardShop sendCardShop;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.electronic_card_activity);
		
		LogUtil.e(LOG_TAG, "进入发卡商户");
		
		// 判断是否登录
		if (!isLogon()) {
			doLogin();
			finish();
		}
		
		// The shared filter instance has cleanIndex called both here and in onDestroy, so its
		// state is reset on entry and on exit.
		instance = FilterSortInfo.getInstance(this);
		instance.cleanIndex();
		
		viewEmptyInfo = findViewById(R.id.layoutEmptyInfo);
		viewEmptyInfo.setVisibility(View.GONE);
		TextView textEmptyInfo = (TextView) findViewById(R.id.emptyInfo);
		TextView titleEmptyInfo = (TextView) findViewById(R.id.emptyTitle);
		titleEmptyInfo.setText("没有符合条件的商户");
		textEmptyInfo.setVisibility(View.GONE);
		
		mFlayout = (PullDownListView) findViewById(R.id.fl_layout);
		
		areaCode = setting.getString("areacodeMall", "320100");
		
		// 创建adapter
		mAdapter = new SendCardShopListAdapter(this, mFlayout.mListView, R.layout.electronic_card_item, this);
		mAdapter.setEmptyString(R.string.empty_search);
		mFlayout.mListView.setAdapter(mAdapter);
		mFlayout.mListView.setOnItemClickListener(this);
		// 设置响应上啦，下拉监听
		mFlayout.setRefreshListioner(this);
		
        // 返回顶部按钮
        mToTopBtn = (Button) findViewById(R.id.top_blue);
        mToTopBtn.setOnClickListener(this);
        
        // 监听ListView 往下滑
        mFlayout.setListener(new MyOnScrollListener());
        
		initTitle();
		
		initPopupWindow();
		
		// 请求数据
		regionCode = areaCode;
		doSearch();
	}
	
	private void initPopupWindow() {
		cityFilter = (ListFilterPopupWindow) findViewById(R.id.electronic_listfilter1);
		// 设置数据
		cityFilter.setData(instance.getAreaFilters(this));
		cityFilter.setAnimationStyle(R.style.popupwindow_anim_left_style);
		cityFilter.setonItemClickListener(new ListFilterOnItemClickListener() {

            @Override
            public void onItemClick(FilterBean selectBean) {
                try {
                    // An entry with a null or empty id falls back to areaCode. reSearch(1) then
                    // reloads page 1 as CHANGE_DATA.
                    if (selectBean.getId() == null || selectBean.getId().length() == 0) {
                        regionCode = areaCode;
                    }else {
                        regionCode = selectBean.getId();
                    }
                    LogUtil.e(LOG_TAG, "reSearch");
                    reSearch(1);
                } catch (Exception e) {
                    LogUtil.e(LOG_TAG, "错误", e);
                }
            }
		});
		
		// 设置点击区域事件
		cityFilter.setClickInterface(new ClickInterface() {
			@Override
			public void clickInterface() {
				// Opening one filter unselects the other two titles, and that popup's dismiss
				// listener selects them again. The same pairing is repeated for each filter.
				categoryFilter.setUnSelectTitle();
				sortFilter.setUnSelectTitle();
			}
		});
		
		// 监听pop消失事件
		cityFilter.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				categoryFilter.setSelectTitle();
				sortFilter.setSelectTitle();
			}
		});
		
		categoryFilter = (ListFilterPopupWindow) findViewById(R.id.electronic_listfilter2);
		// 设置数据
        categoryFilter.setData(instance.getFiltersByArray(getResources().getStringArray(R.array.electronic_card_filter), null, this, "全部分类"));
		categoryFilter.setAnimationStyle(R.style.popupwindow_anim_middle_style);
		categoryFilter.setonItemClickListener(new ListFilterOnItemClickListener() {
			
			@Override
			public void onItemClick(FilterBean selectBean) {
				// The chosen id is sent as "categoryType"; until a category is picked, cateCode is
				// null.
				cateCode = selectBean.getId();
				reSearch(1);
			}
		});
		categoryFilter.setClickInterface(new ClickInterface() {
			
			@Override
			public void clickInterface() {
				cityFilter.setUnSelectTitle();
				sortFilter.setUnSelectTitle();
			}
		});
		// 监听pop消失事件
		categoryFilter.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				cityFilter.setSelectTitle();
				sortFilter.setSelectTitle();
			}
		});
		sortFilter = (ListFilterPopupWindow) findViewById(R.id.electronic_listfilter3);
		sortFilter.setData(instance.getFiltersByArray(getResources().getStringArray(R.array.electronic_sort), null, this, null));
		sortFilter.setAnimationStyle(R.style.popupwindow_anim_right_style);
		sortFilter.setonItemClickListener(new ListFilterOnItemClickListener() {
			
			@Override
			public void onItemClick(FilterBean selectBean) {
				sort = selectBean.getId();
				reSearch(1);
			}
		});
		// 设置点击区域事件
		sortFilter.setClickInterface(new ClickInterface() {
			@Override
			public void clickInterface() {
				cityFilter.setUnSelectTitle();
				categoryFilter.setUnSelectTitle();
			}
		});
		// 监听pop消失事件
		sortFilter.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				cityFilter.setSelectTitle();
				categoryFilter.setSelectTitle();
			}
		});
	}
	
	@Override
	protected void cancelTask() {
		// Cancels only the list task; mCardDetailTask is not touched here.
		if (task != null) {
			task.cancel(true);
		}
	}
	
	private void initTitle() {
		
		findViewById(R.id.search_electronic_shop).setOnClickListener(this);
		cardPac = (ImageView) findViewById(R.id.card_package);
		cardPac.setOnClickListener(this);
		btnReturn = (LinearLayout) findViewById(R.id.btn_return);
		btnReturn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_return: // 返回
				finish();
				break;
			
			case R.id.top_blue: // 返回顶部
				mToTopBtn.startAnimation(Util.getFadeOutAnimation());
				mToTopBtn.setVisibility(View.GONE);
				mFlayout.mListView.setSelection(0);
			default:
				super.onClick(view);
				break;
			case R.id.search_electronic_shop: // 搜索页
            Intent intent = new Intent(this, ElectronicCardShopSearchActivity.class);
				startActivity(intent);
				break;
			case R.id.card_package: // 查看我的会员卡
				// When logged in, the card-package icon simply goes back; otherwise it starts the
				// login flow.
				if (isLogon()) {
					onBackPressed();
				} else {// 未登录先登录
					doLogin();
				}
				break;
		}
	}
	
	/**
	 * 重新查询
	 */
    private void reSearch(int type) {
        // Type 0 comes from pull-down (DOWN_UPDATA) and any other value from a filter change
        // (CHANGE_DATA). The list itself is not cleared here; onSuccess clears it when page 1
        // arrives. setHasMore(true) re-enables pull-up after an earlier last page.
        if (type == 0) {
            touchType = DOWN_UPDATA;
        } else {
            touchType = CHANGE_DATA;
        }
        pageNo = 1;
        mAdapter.empty = false;
		mAdapter.networkError = false;
		mAdapter.noMore = false;
		mFlayout.setHasMore(true);
		mAdapter.notifyDataSetInvalidated();
		doSearch();
	}
	
	/**
	 * 去查询
	 */
	private void doSearch() {
		// 隐藏空数据提示
		viewEmptyInfo.setVisibility(View.GONE);
		// Cleared again only by onSuccess or onException.
		isLoading = true;
		// 先取消请求
		if (this.task != null) {
			// Cancels any list request still in flight before a new one replaces it in the task
			// field.
			this.task.cancel(true);
		}
		// Pull-down has its own header indicator, so the dialog is hidden. Otherwise the dialog
		// appears only for page 1, so pull-up loads of later pages show none.
		if (touchType == DOWN_UPDATA) {
			LogUtil.e(LOG_TAG, "下拉加载，不显示小人动画");
			hideInfoProgressDialog();
		} else {
			if (pageNo == 1) {
				LogUtil.e(LOG_TAG, "如果是第一页显示小人加载");
				showInfoProgressDialog();
			}
		}
		
		task = new HttpTask(ELECTRONIC_CARD, this);
		JSONObject json = new JSONObject();
		try {
			// An unset user id is sent as an empty string. page is sent as a string and pageSize
			// as the number 10.
			json.put("uid", AccountInfo.mallUserId != null ? AccountInfo.mallUserId : "");
			json.put("page", String.valueOf(pageNo));
			json.put("pageSize", 10);
			json.put("regionCode", regionCode);
			json.put("categoryType", cateCode);
			json.put("sortType", sort);
			json.put("mapType", "0");
			// 坐标点
			bdLocation = BaiduLocationService.bdLocation;
			// Coordinates are added only when a fix exists and neither value equals
			// Double.MIN_VALUE, which is treated as no coordinate.
			if (bdLocation != null && bdLocation.getLongitude() != Double.MIN_VALUE && bdLocation.getLatitude() != Double.MIN_VALUE) {
				json.put("mapLong", bdLocation.getLongitude());
				json.put("mapDim", bdLocation.getLatitude());
			}
			
			// kw and sid are passed as extra task parameters after the JSON body.
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
			
			task.execute("http://203.0.113.10:8080/client_new/v1/ecard/getCardShopList", json.toString(), kw, sid);
		} catch (JSONException e) {
			LogUtil.w(LOG_TAG, "Exception");
		}
	}
	
	/**
	 * 会员卡详情
	 */
	@SuppressLint("NewApi")
	private void requestDataFromServer(final String cardId) {
		// Skips the request once the activity is finishing, so no dialog is shown on a closing
		// screen.
		if (isFinishing()) {
			return;
		}
		showInfoProgressDialog();
		
		if (mCardDetailTask != null) {
			mCardDetailTask.cancel(true);
		}
		mCardDetailTask = new HttpTask(TASK_CARD_DETAIL, ElectronicCardShopActivity.this);
		JSONObject json = new JSONObject();
		try {
			String kw = Util.getVerifyString();
			final String sid = PreferenceUtil.getValue(ElectronicCardShopActivity.this, "store_alliance", "SID", "");
			json.put("cardId", cardId);
			json.put("uid", AccountInfo.mallUserId != null ? AccountInfo.mallUserId : "");
			
			// From Honeycomb on, AsyncTask.execute runs tasks one at a time. The thread-pool
			// executor lets the detail request run in parallel rather than queue behind a list
			// task.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				
				mCardDetailTask.execute("http://203.0.113.10:8080/client_new/v1/ecard/getCardDetail", json.toString(), kw, sid);
				
			} else {
				
				mCardDetailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "http://203.0.113.10:8080/client_new/v1/ecard/getCardDetail",
						json.toString(), kw, sid);
			}
			
		} catch (JSONException e) {
			LogUtil.w(LOG_TAG, e.toString());
		}
	}
	
	/**
	 * 当网络错误时，点击此按钮重新去请求
	 */
	@Override
	public void onRetry() {
		// Clears the error row. After a failed pull-up (needPlus), it restores the page number
		// that onException took back. Example: onLoadMore moves pageNo to 3, the failure sets it
		// to 2, and retry sets it to 3 again before doSearch.
		mAdapter.networkError = false;
		mAdapter.notifyDataSetChanged();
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
	
	/** =================消息回调====================== **/
	
	@Override
	public void onException(int id) {
		if (isFinishing()) {
			return;
		}
		// A failed detail request only hides the dialog and leaves the list state unchanged.
		if (id == TASK_CARD_DETAIL) {
			hideInfoProgressDialog();
			return;
		}
		mFlayout.setVisibility(View.VISIBLE);
		isLoading = false;
		hideInfoProgressDialog();
		LogUtil.e(LOG_TAG, "onException");
		// On a first-page failure, the old rows are removed so the error state stands alone.
		if (pageNo == 1) {// 非上拉操作
			clearList();
		}
		// Only a pull-up undoes its pageNo increment and marks needPlus; other gestures stay on
		// page 1.
		if (touchType == UP_LOAD) {
			pageNo--;
			needPlus = true;
		} else {
			needPlus = false;
		}
		// The error state stays set until onRetry or reSearch resets networkError.
		mAdapter.networkError = true;
        mAdapter.notifyDataSetChanged();
        mFlayout.onRefreshComplete();
	}
	
	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		if (isFinishing()) {
			return;
		}
		isLoading = false;
		mFlayout.onRefreshComplete();
		switch (id) {
			case ELECTRONIC_CARD: // 发卡商户列表
				try {
					hideInfoProgressDialog();
					flag = jsonObject.optString("flag");
				if ("00-00".equals(flag)) {// 返回数据成功
					if (jsonObject.has("data")) {
						// 解析JSON
						JSONArray array = jsonObject.getJSONArray("data");
						pageCount = jsonObject.optInt("pageCount");
							// For an empty page, a filter change clears the stale rows and a
							// pull-up undoes its increment. The break leaves the switch and skips
							// the rest of the list handling.
							if (array == null || array.length() == 0) {
								if (touchType == CHANGE_DATA) {
									clearList();
								}
                            if (touchType == UP_LOAD) {
									pageNo--;
								}
								showToast("没有数据，请稍后尝试！");
                            mFlayout.onRefreshComplete();
                            break;
                        }
							// Page 1 replaces the rows; later pages append to them.
							if (pageNo == 1) {
								clearList();
							}
							mFlayout.setVisibility(View.VISIBLE);
							int len = array.length();
						@SuppressWarnings("unchecked")
						ArrayList<SendCardShop> list = (ArrayList<SendCardShop>) mAdapter.list;
						for (int i = 0; i < len; i++) {
							JSONObject json = array.getJSONObject(i);
							SendCardShop sendCardShop = ModelUtil.readSendCardShop(json);
							if (sendCardShop != null) {
								list.add(sendCardShop);
							}
						}
						LogUtil.e(LOG_TAG, "list.size() = " + list.size());
						// Example: with pageCount 3, page 3 sets noMore and disables pull-up. If
						// pageCount is absent, optInt gives 0, so any page ends paging.
						if (pageNo >= pageCount) {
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
					} else {
						// A success reply without "data" undoes a pull-up's page increment.
						if (touchType == UP_LOAD) {
							pageNo--;
						}
						mFlayout.onRefreshComplete();
					}
				} else {
					// 处理异常信息
                        if (touchType == UP_LOAD) {
							// A non-success flag also undoes a pull-up's page increment and shows
							// a toast.
							pageNo--;
                        }
                        mAdapter.noMore = true;
						mFlayout.setHasMore(true);
						showToast("数据异常，请稍后尝试！");
					}
				} catch (JSONException e) {
					// A malformed reply marks the list empty if it was page 1, and stops further
					// paging in all cases.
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
					Gson gson = new Gson();
					// Gson maps the whole reply onto MCardDetailModel. A receiveStatus of 1 opens
					// MemberCardActivity in "detail" mode; any other value opens
					// GetMemberCardActivity with the shop distance.
					MCardDetailModel cardDetailModel = gson.fromJson(jsonObject.toString(), MCardDetailModel.class);
					if (cardDetailModel != null) {
						if (1 == cardDetailModel.getReceiveStatus()) {
							intent = new Intent(ElectronicCardShopActivity.this, MemberCardActivity.class);
							intent.putExtra("show", "detail");
							intent.putExtra("bean", cardDetailModel);
						} else {
							intent = new Intent(ElectronicCardShopActivity.this, GetMemberCardActivity.class);
							intent.putExtra("bean", cardDetailModel);
							// 加入距离
                            intent.putExtra("distance", distance);
						}
					}
					startActivity(intent);
				} catch (Exception e) {
				}
				break;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Also hides the dialog shown by requestDataFromServer, whose success path starts the next
		// screen without hiding it.
		hideInfoProgressDialog();
	}
	
	/***
	 * @desc 下拉
	 */
	@Override
	public void onRefresh() {
        // Gestures are ignored while a request is pending; reSearch(0) sets touchType to
        // DOWN_UPDATA again and reloads page 1.
        if (!isLoading) {// 数据加载完毕时，才能让用户刷新
        touchType = DOWN_UPDATA;
        reSearch(0);
        }
	}
	
	/***
	 * @desc 上拉
	 */
	@Override
	public void onLoadMore() {
        if (!isLoading) {
            touchType = UP_LOAD;
            // The page is advanced before the request; onException and an empty or flag-less reply
            // step it back.
            pageNo++;
            doSearch();
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so touch events are never consumed here.
		return false;
	}
	
	@Override
	public void baiduLocationBack(BDLocation bdLocation) {
		
	}
	
	// ListView滑动监听
	class MyOnScrollListener implements PullDownListOnScrollListener {
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// 规定 2 是列表滚动显示返回顶部的临界值
            if (firstVisibleItem == 2 && mToTopBtn.getVisibility() == View.GONE) {
				mToTopBtn.startAnimation(Util.getFadeInAnimation());
				mToTopBtn.setVisibility(View.VISIBLE);
            } else if (firstVisibleItem == 0 && mToTopBtn.getVisibility() == View.VISIBLE) {
				mToTopBtn.startAnimation(Util.getFadeOutAnimation());
				mToTopBtn.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 清除数据
	 */
	private void clearList() {
		// Empties the adapter's list and refreshes the view; callers use it before page-1 results
		// or errors are shown.
		mAdapter.list.clear();
		mAdapter.list.removeAll(mAdapter.list);
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// position indexes mAdapter.list directly; any exception from the lookup or what
			// follows is caught and logged.
			sendCardShop = mAdapter.list.get(position);
			cardId = sendCardShop.getCardId();
			distance = sendCardShop.getDistance();
			// A shop without a cardId opens its card list by storeId. Otherwise the card details
			// are fetched, and onSuccess under TASK_CARD_DETAIL chooses the screen.
			if (Util.isEmpty(cardId)) {
				LogUtil.e(LOG_TAG, "跳到商户会员卡列表！");
				intent = new Intent(ElectronicCardShopActivity.this, MCardOfShopActivity.class);
				intent.putExtra("storeId", sendCardShop.getId());
				// 加入距离
                intent.putExtra("distance", distance);
                startActivity(intent);
            } else {
				requestDataFromServer(cardId);
			}
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "Exception", e);
		}
	}
	
}
