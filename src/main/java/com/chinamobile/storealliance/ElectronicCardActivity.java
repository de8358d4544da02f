/*
 * Shows a paged list of shops that issue electronic member cards, fetched over HTTP and narrowed
 * by a region filter and a sort filter, with a search bar that can replace the title. onCreate
 * wires up the pull-down list, the adapter, the filters and the title, then calls doSearch. Filter
 * picks, pull-to-refresh and retries go through reSearch or doSearch, which post the current query
 * fields and any known Baidu location. Replies arrive in onSuccess or onException, which fill or
 * reset the adapter list and set its noMore, empty and networkError flags along with the list's
 * has-more state. pageNo is the shared paging state: 1 replaces the list and shows a progress
 * dialog, while onLoadMore raises it to append the next page of 10.
 */
package com.chinamobile.storealliance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.chinamobile.storealliance.adapter.RetryCallback;
import com.chinamobile.storealliance.adapter.SendCardShopListAdapter;
import com.chinamobile.storealliance.location.BaiduLocationBackListener;
import com.chinamobile.storealliance.location.BaiduLocationService;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.FilterBean;
import com.chinamobile.storealliance.model.FilterSortInfo;
import com.chinamobile.storealliance.model.SendCardShop;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.task.ListFilterOnItemClickListener;
import com.chinamobile.storealliance.task.PullDownListOnScrollListener;
import com.chinamobile.storealliance.utils.ModelUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.UMengUtil;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.widget.ListFilterPopupWindow;
import com.chinamobile.storealliance.widget.PullDownListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电子会员卡首页
 */
public class ElectronicCardActivity extends BaseActivity implements View.OnClickListener, RetryCallback, HttpTaskListener, 
															AdapterView.OnItemClickListener, PullDownListView.OnRefreshListioner, View.OnTouchListener, BaiduLocationBackListener{
	private PullDownListView mFlayout;
	private SendCardShopListAdapter mAdapter;
	private HttpTask task;
	/**
	 * Read from preferences in onCreate and sent as areaCode on every request.
	 */
	private String areaCode = null;// 区域编码
	/**
	 * Sort id sent as sortType; replaced by the id of the item picked in the sort filter.
	 */
	private String sort = "0"; // 排序类型
	/**
	 * One-based page number; reset to 1 by reSearch and onNewIntent, incremented by onLoadMore.
	 */
	private int pageNo = 1;
	/**
	 * TOTAL_NUM from the last reply; onSuccess compares the list size against it to decide whether
	 * more pages exist.
	 */
	private int totalResult = 0;
	private String flag = "00-00";
	private View viewEmptyInfo;
	private String keyword;
	private EditText searchEdit;
	private String cateCode;//类型
	private FilterSortInfo instance;
	private TextView headTitle;
	private LinearLayout btnReturn;
	private LinearLayout searchLayout;
	private LinearLayout searchCard;
	private ImageView aboveImg;
	private ImageView cardPac;
	public static final int RESULT = 200;
	/**
	 * True while the search bar is shown; the return button and the back key read it to collapse
	 * the bar instead of closing the screen.
	 */
	private boolean state;
	private ListFilterPopupWindow cityFilter, categoryFilter, sortFilter;
	/**
	 * Stays null until a region filter item is picked; doSearch sends regionCode only when it is
	 * non-null.
	 */
	private String regionCode = null;//城市编码
	
	/**
	 * Request code handed to HttpTask; the callbacks receive it as request but never check it.
	 */
	private static final int ELECTRONIC_CARD = 0;
	private static final String LOG_TAG = "ElectronicCardActivity";
	private Button mToTopBtn;
	private String mapLong;
	private String mapDim;

	private BDLocation bdLocation;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.electronic_card_activity);
		// cleanIndex is called here and again in onDestroy, so both ends of this screen's life
		// reset the shared FilterSortInfo instance.
		instance = FilterSortInfo.getInstance(this);
		instance.cleanIndex();
		
		viewEmptyInfo = findViewById(R.id.layoutEmptyInfo);
		viewEmptyInfo.setVisibility(View.GONE);
		TextView view = (TextView) findViewById(R.id.emptyTitle);
		TextView textEmptyInfo = (TextView) findViewById(R.id.emptyInfo);
		textEmptyInfo.setVisibility(View.GONE);
		mFlayout = (PullDownListView) findViewById(R.id.fl_layout);
		// Falls back to "025" when the preference has no stored value.
		areaCode = setting.getString("areacodeMall", "025");
		Log.e(LOG_TAG, "areaCode=" + areaCode);
		mAdapter = new SendCardShopListAdapter(this, mFlayout.mListView,R.layout.electronic_card_item, this);
		mAdapter.setEmptyString(R.string.empty_search);
		mFlayout.mListView.setAdapter(mAdapter);
		mFlayout.mListView.setOnItemClickListener(this);
		mFlayout.setRefreshListioner(this);// 刷新接口
		mToTopBtn = (Button) findViewById(R.id.top_blue);
		mToTopBtn.setOnClickListener(this);
		mFlayout.setListener(new MyOnScrollListener());
		
		initTitle();
		initPopupWindow();
		
		// The first page is requested as soon as the views are ready.
		doSearch();
	}
	
	/**
	 * Fills the list from 24 empty JSON objects, so it depends on what ModelUtil.readSendCardShop
	 * returns for an object with no fields.
	 */
	private void testData(){
		hideInfoProgressDialog();
		ArrayList<SendCardShop> shopList = (ArrayList) mAdapter.list;
		for (int i = 0; i < 24; i++) {
			JSONObject object = new JSONObject();
			// 解析
			SendCardShop sendCardShop = ModelUtil.readSendCardShop(object);
			if (sendCardShop != null) {
				shopList.add(sendCardShop);
			}
		}
		// A list that already holds 24 or more entries is marked as having no more pages.
		if (shopList.size() >= 24) {
			mAdapter.noMore = true;
			mFlayout.setHasMore(false);
		} else {
			mAdapter.noMore = false;
			mFlayout.setHasMore(true);
		} 
		mAdapter.notifyDataSetChanged();
		if (pageNo == 1 && mFlayout.mListView.getCount() > 1) {
			// 数据装载成功后
			mFlayout.onRefreshComplete();
		}
	}

	private void initPopupWindow() {
		FilterSortInfo instance = FilterSortInfo.getInstance(this);
		cityFilter = (ListFilterPopupWindow) findViewById(R.id.electronic_listfilter1);
        cityFilter.setData(instance.getAreaFilters(this));
        
        cityFilter.setonItemClickListener(new ListFilterOnItemClickListener() {

			@Override
			public void onItemClick(FilterBean selectBean) {
				
				// The selected region id replaces regionCode, and reSearch restarts from page 1.
				regionCode = selectBean.getId();
				reSearch();
			
			}
		});
        
        //第二个筛选
        categoryFilter = (ListFilterPopupWindow) findViewById(R.id.electronic_listfilter2);
        String[] arr = getResources().getStringArray(R.array.electronic_card_filter);
        categoryFilter.setData(instance.getFiltersByArray(arr, null,this));
        
        categoryFilter.setonItemClickListener(new ListFilterOnItemClickListener() {

			@Override
			public void onItemClick(FilterBean selectBean) {
			
			}
		});
        
        //最后一个筛选
        sortFilter = (ListFilterPopupWindow) findViewById(R.id.electronic_listfilter3);
        String[] arr1 = getResources().getStringArray(R.array.electronic_sort);
        sortFilter.setData(instance.getFiltersByArray(arr1, null,this));
        sortFilter.setonItemClickListener(new ListFilterOnItemClickListener() {

			@Override
			public void onItemClick(FilterBean selectBean) {
				
				// The selected id becomes the sortType of the next request, which starts again
				// from page 1.
				sort = selectBean.getId();
				reSearch();
			
			}
		});
	}

	@Override
	protected void cancelTask() {
		 // Cancels the request that is running, if there is one.
		 if (task != null) {
				task.cancel(true);
		}
	}

	private void initTitle() {
		headTitle = (TextView) findViewById(R.id.head_title);
		searchLayout = (LinearLayout) findViewById(R.id.search_electronic_layout);
		searchCard = (LinearLayout) findViewById(R.id.search_card);
		searchEdit = (EditText) findViewById(R.id.search_electronic_shop_edit);
		aboveImg = (ImageView) findViewById(R.id.above_content);
		aboveImg.setOnClickListener(this);
		findViewById(R.id.search_electronic_shop).setOnClickListener(this);
		cardPac = (ImageView) findViewById(R.id.card_package);
		cardPac.setOnClickListener(this);
		findViewById(R.id.search_text).setOnClickListener(this);
		btnReturn = (LinearLayout) findViewById(R.id.btn_return);
		btnReturn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			// While the search bar is open, the return button closes it and hides the keyboard;
			// otherwise it closes the screen.
			if (state) {
				showLayout();
				hideSoftInput(v.getWindowToken());
			} else {
				finish();
			}
			break;
		case R.id.top_blue:
			// Fades out the to-top button, jumps to the first row, then runs the base class click
			// handling.
			mToTopBtn.startAnimation(Util.getFadeOutAnimation());
			mToTopBtn.setVisibility(View.GONE);
			mFlayout.mListView.setSelection(0);
			super.onClick(v);
			break;
		case R.id.above_content:
			showLayout();
			hideSoftInput(v.getWindowToken());
			break;
		case R.id.search_electronic_shop:
			loseLayout();
			break;
		case R.id.card_package:
			// Opens the member card screen with the extra show set to "detail".
			Intent i = new Intent(this, MemberCardActivity.class);
			i.putExtra("show", "detail");
			startActivity(i);
			break;
			
		case R.id.search_text:
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.e(LOG_TAG,"called onNewIntent");
		// Resets paging and adapter flags and empties the list before fetching again; unlike
		// reSearch, it leaves the empty flag as it is and does not notify the adapter.
		pageNo = 1;
		mAdapter.list.removeAll(mAdapter.list);
		mAdapter.networkError = false;
		mAdapter.noMore = false;
		mFlayout.setHasMore(true);
		doSearch();
	}

	/**
	 * 搜索商家
	 */
	private void reSearch() {
		// The order matters: paging and all flags are reset and the list is cleared before
		// doSearch, because doSearch reads pageNo, and a pageNo of 1 tells onSuccess to replace
		// the list.
		pageNo = 1;
		mAdapter.empty = false;
		mAdapter.networkError = false;
		mAdapter.noMore = false;
		mFlayout.setHasMore(true);
		mAdapter.list.clear();
		
		mAdapter.list.removeAll(mAdapter.list);
		// Invalidating before the request makes the list show its cleared state while the new page
		// loads.
		mAdapter.notifyDataSetInvalidated();
		doSearch();
	}

	/**
	 * 网络请求 进行搜索
	 */
	private void doSearch() {
		Log.e(LOG_TAG,"请求网络");
		viewEmptyInfo.setVisibility(View.GONE);
		//如果有正在运行的task，,停止
		if (task != null) {
			task.cancel(true);
		}
		task = new HttpTask(ELECTRONIC_CARD, this);
		// 创建json对象，用于传递参数
		JSONObject object = new JSONObject();
		try {
			object.put("mapType", "0");
			object.put("sortType", sort);
			object.put("areaCode", areaCode);//城市代码
			object.put("uid", AccountInfo.mallUserId);
			object.put("page", String.valueOf(pageNo));//页码
			// page is sent as a string, while pageSize is sent as the number 10; the paging math
			// in onSuccess assumes pages of this size.
			object.put("pageSize", 10);// 每页显示10个
			if (regionCode != null) {
				object.put("regionCode", regionCode);//区域代码
				
			}
			if (keyword != null) {
				object.put("KW", keyword);//关键字
			}
			if (cateCode != null) {//类型值
				object.put("categoryType", cateCode);
			}
			bdLocation = BaiduLocationService.bdLocation;
	        // Coordinates are added only when the shared Baidu location exists and neither value
	        // is Double.MIN_VALUE.
	        if (bdLocation != null && bdLocation.getLongitude() != Double.MIN_VALUE
	                && bdLocation.getLatitude() != Double.MIN_VALUE ) {

            	object.put("mapLong", bdLocation.getLongitude());// 经度
            	object.put("mapDim", bdLocation.getLatitude());// 纬度
            }
			// The task gets its arguments in this order: address, JSON body, verify string and
			// session id; the session id defaults to an empty string when none is stored.
			String verifyCode = Util.getVerifyString();
			// 获取sessionId
			String sessionId = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
			String uri = "http://192.168.2.61:8080/client_new/v1/ecard/getCardShopList";
			task.execute(new String[] { uri, object.toString(), verifyCode,sessionId });
			// Only a fresh search shows the progress dialog; a load-more request does not.
			if (pageNo == 1) {
				// 刷新弹出进度条
				showInfoProgressDialog();
			}
		} catch (JSONException e) {
			// If a put throws, task.execute is never reached, so the new task stays unstarted and
			// no dialog is shown.
			Log.w(LOG_TAG, "Exception");
		}
	}
	
	@Override
	public void onRetry() {
		// pageNo is unchanged, so a retry asks for the same page that failed.
		mAdapter.networkError = false;
		mAdapter.notifyDataSetChanged();
		doSearch();
	}
	
	@Override
	public void onDestroy() {
		instance.cleanIndex();
		super.onDestroy();
	}

	@Override
	public void onException(int request) {
		// 判断activity 是否正在启动或销毁
		if (!isFinishing()) {
			hideInfoProgressDialog();
			mAdapter.networkError = true;
			mAdapter.notifyDataSetChanged();
			mFlayout.onRefreshComplete();
		}
	}

	@Override
	public void onSuccess(int request, JSONObject response) {
		// 判断activity 是否正在启动或销毁
		if (!isFinishing()) {
			mFlayout.onRefreshComplete();
			hideInfoProgressDialog();
			try {
				// A reply with no DATA array throws here and is handled by the catch block below.
				JSONArray array = response.getJSONArray("DATA");
				flag = response.optString("flag");
				totalResult = response.optInt("TOTAL_NUM");
		        // On page 1 the reply replaces the list; on later pages it is appended.
		        if (pageNo == 1) {
		        	mAdapter.list.clear();
		        	mAdapter.list.removeAll(mAdapter.list);
				 }
		        int len = array.length();
		        // An empty page only shows the empty-info view; the adapter flags and the has-more
		        // state stay as they were.
		        if (len == 0) {
		        	viewEmptyInfo.setVisibility(View.VISIBLE);
		        }else{
		        
				// Example: with TOTAL_NUM 25, pages 1 and 2 give 20 entries (20 < 25, so more
				// remain) and page 3 brings the total to 25, which sets noMore and stops paging.
				if ("00-00".equals(flag)) {// 请求成功
				  hideInfoProgressDialog();
				  ArrayList<SendCardShop> shopList = (ArrayList) mAdapter.list;
				  for (int i = 0; i < len; i++) {
						JSONObject object = array.getJSONObject(i);
						Log.e(LOG_TAG, "mapLong: "+ mapLong + " mapDim: "+mapDim);
						// 解析
						SendCardShop sendCardShop = ModelUtil.readSendCardShop(object);
						// A null result from parsing is skipped, and skipped entries do not count
						// toward the list size.
						if (sendCardShop != null) {
							shopList.add(sendCardShop);
						}
					}
				   if (shopList.size() >= totalResult) {
					mAdapter.noMore = true;
					mFlayout.setHasMore(false);
				} else {
					mAdapter.noMore = false;
					mFlayout.setHasMore(true);
				}
				mAdapter.notifyDataSetChanged();
				if (pageNo == 1 && mFlayout.mListView.getCount() > 1) {
					mFlayout.onRefreshComplete();//数据装载成功后 
				}
				
			}else{
				
				// Any flag other than "00-00" marks the list empty and finished, whatever the
				// page.
				mAdapter.empty = true;
				mAdapter.noMore = true;
				mAdapter.notifyDataSetChanged();
				mFlayout.setHasMore(false);
				mFlayout.onRefreshComplete();
				Log.w(LOG_TAG, "Exception");
			}
		}
	} catch (JSONException e) {
		// On a parse error, only page 1 is marked empty, so pages already shown stay in place
		// while paging stops.
		if (pageNo == 1) {
			mAdapter.empty = true;
		}
		mAdapter.noMore = true;
		mAdapter.notifyDataSetChanged();
		mFlayout.setHasMore(false);
		mFlayout.onRefreshComplete();
		Log.w(LOG_TAG, "Exception");
	  }
	 }
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh runs a full new search from page 1.
		reSearch();
	}

	@Override
	public void onLoadMore() {
		// Moves to the next page before the request, so doSearch sends the new page number and
		// onSuccess appends the result.
		pageNo++;
		UMengUtil.onEvent(this, "couponListLoad");
		doSearch();
	}
	/**
	 * Swaps the title for the search bar, focuses the edit box and toggles the soft keyboard;
	 * state becomes true.
	 */
	private void loseLayout() {
		Log.e(LOG_TAG, "显示搜索布局");
		headTitle.setVisibility(View.GONE);
		searchCard.setVisibility(View.GONE);
		searchLayout.setVisibility(View.VISIBLE);
		aboveImg.setVisibility(View.VISIBLE);
		searchEdit.setFocusable(true);
		searchEdit.requestFocus();
		InputMethodManager imm = (InputMethodManager) 
				 getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		state = true;
	}

	/**
	 * Reverses loseLayout and sets state to false; it does not hide the keyboard, so callers do
	 * that through hideSoftInput.
	 */
	private void showLayout() {
		Log.e(LOG_TAG, "隐藏搜索布局");
		headTitle.setVisibility(View.VISIBLE);
		searchCard.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.GONE);
		aboveImg.setVisibility(View.GONE);
		state = false;
	}
	
	
	@Override
	 public boolean onKeyDown(int keyCode, KeyEvent event)
	 {
		    // Only the first back press counts (repeat count 0): with the search bar open it is
		    // consumed; otherwise finish runs and the event still goes on to super.
		    if (keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0)
	        {
	        	if(state)
	        	{
	        		showLayout();
	        		return true;
	        	}
				finish();
	        }
		 return super.onKeyDown(keyCode, event);
	 }

	private void hideSoftInput(IBinder token) {
		// A null window token is ignored, so no keyboard call is made.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}

	/**
	 * 滚动时显示/隐藏回到顶部按钮
	 */
	class MyOnScrollListener implements PullDownListOnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The button fades in only when the first visible item is exactly 2 and fades out only
			// when it is 0; the visibility checks stop the animation from restarting on every
			// scroll callback.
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

	@Override
	public void baiduLocationBack(BDLocation bdLocation) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch event unconsumed.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		 // The clicked position indexes the adapter list directly, and that shop's id is passed to
		 // MCardOfShopActivity as storeId.
		 SendCardShop sendCardShop = mAdapter.list.get(position);
		                  
		 Intent intent = new Intent(this, MCardOfShopActivity.class);
		 intent.putExtra("storeId", sendCardShop.getId()); // 传递id
		 startActivity(intent);
		
	}
}
