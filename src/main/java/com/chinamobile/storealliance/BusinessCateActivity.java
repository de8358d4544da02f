/*
 * Shows one store's goods for a shelf as a paged list. The list has sort buttons, pull-to-refresh,
 * scroll-to-bottom paging and a right-side sliding menu with the store's categories and details.
 * onCreate reads the intent extras and sends the first request through reSearch, and onStart fills
 * the right fragment once. Each HttpTask reports back to this activity through onSuccess or
 * onException, which update the adapter's shared flags (list, empty, noMore, networkError). The
 * fields mPageNo, mSelectOrder and mTaskType together decide which endpoint, sort order and page
 * the next reSearch asks for. reSetAdapter must run before any search that should start again from
 * page one.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.adapter.BusinessCateListAdapter;
import com.chinamobile.storealliance.adapter.RetryCallback;
import com.chinamobile.storealliance.model.BusinessBean;
import com.chinamobile.storealliance.model.BusinessCateBean;
import com.chinamobile.storealliance.model.BusinessCateInfoBean;
import com.chinamobile.storealliance.model.BusinessGoodsListInfo;
import com.chinamobile.storealliance.model.Good;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.widget.PullDownListView;
import com.google.gson.Gson;

import java.util.ArrayList;

import lib.app.BusinessRightFragment;
import lib.app.SlidingActivityForBusinessRight;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessCateActivity extends SlidingActivityForBusinessRight implements
		View.OnClickListener, HttpTaskListener, RetryCallback, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, PullDownListView.OnRefreshListioner {

	private final static String LOG_TAG = "BusinessCateActivity";
	/**
	 * Task ids passed to HttpTask and switched on in onSuccess and onException; both ids get the
	 * same result handling.
	 */
	private final static int TASK_GET_GOODS_BY_CATE = 1;
	private final static int TASK_GET_GOODS_BY_MORE = 2;
	/**
	 * Width passed to setBehindOffset when the sliding menu is built.
	 */
	private static final int BEHIND_OFFSET = 50;
	
	private BusinessCateListAdapter mAdapter;
	private ListView mListView;
	private PullDownListView mFlayout;
	private ImageView mOrderUp, mOrderDown;
	private TextView mLatest, mPriceUp, mPriceDown;

	private LinearLayout mOrderlayLayout;
	private HttpTask mGoodsByCateTask, mRecommendGoodsByCateTask;
	/**
	 * mSelectOrder is 3 for latest, 1 for price ascending and 2 for price descending, as set by
	 * the onClick cases. mTaskType 0 queries category goods with sorting, and 1 queries
	 * recommended goods with the sort bar hidden. mTotalPage is recomputed from each successful
	 * response.
	 */
	private int mPageNo = 1, mPageSize = 10, mSelectOrder = 3, mTotalPage, mTaskType;
	private String mStoreId, mShelfId;
	private BusinessBean mBusinessBean;
	private BusinessGoodsListInfo mBusinessGoodsListData;

	private TextView mCateTitle;
	private LinearLayout mTypeMenu;
	
	// 右划菜单
	private BusinessCateInfoBean mBCateInfoBean;
	private int mSelectIndex, mChildSelectIndex;
	/**
	 * Set after the first onStart so the side menu is not refilled every time the activity returns
	 * to the foreground.
	 */
	private boolean mOnExec;
	private boolean mHasShelf;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.business_category);
		
		mCateTitle = (TextView) findViewById(R.id.cate_title);
		mTypeMenu = (LinearLayout) findViewById(R.id.show_slidemenu);
		mTypeMenu.setOnClickListener(this);
		mTypeMenu.setVisibility(View.INVISIBLE);
		findViewById(R.id.back_btn).setOnClickListener(this);

		mOrderlayLayout = (LinearLayout) findViewById(R.id.order_lay);
		mOrderUp = (ImageView) findViewById(R.id.order_up);
		mOrderDown = (ImageView) findViewById(R.id.order_down);
		mOrderDown.setVisibility(View.GONE);
		mOrderUp.setVisibility(View.GONE);
		mLatest = (TextView) findViewById(R.id.latest);
		mPriceUp = (TextView) findViewById(R.id.price_up);
		mPriceDown = (TextView) findViewById(R.id.price_down);
		mLatest.setOnClickListener(this);
		mPriceDown.setOnClickListener(this);
		mPriceUp.setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.listview);
		mFlayout = (PullDownListView) findViewById(R.id.fl_layout);
		// The adapter and item clicks are attached to the PullDownListView's inner list, while the
		// paging scroll listener is toggled on mListView.
		mAdapter = new BusinessCateListAdapter(this, mFlayout.mListView,
				R.layout.business_cate_list_item, this);
		mAdapter.list.clear();
		mAdapter.setEmptyString(R.string.empty_search);
		mFlayout.mListView.setAdapter(mAdapter);
		mFlayout.mListView.setOnItemClickListener(this); //设置每项的点击事件
		mFlayout.setRefreshListioner(this);
		
		// 加载数据
		Intent intent = getIntent();
		if(intent != null){
			mShelfId = intent.getStringExtra("shelfId");
			mTaskType = intent.getIntExtra("taskType", 0);
			mBusinessBean = (BusinessBean)intent.getSerializableExtra("storeInfo");
			mBCateInfoBean = (BusinessCateInfoBean)intent.getSerializableExtra("cateInfoBean");
			// 当前所选项
			mSelectIndex = intent.getIntExtra("selectIndex", -1);
			mChildSelectIndex = intent.getIntExtra("childSelectIndex", -1);
			mHasShelf = intent.getBooleanExtra("hasShelf", false);
			
			if(mBusinessBean != null){
				mCateTitle.setText(mBusinessBean.NAME);
				mStoreId = mBusinessBean.ID;
			}
		}
		
		// The dialog is hidden again in onSuccess or onException.
		showInfoProgressDialog();
		reSearch();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		if(!mOnExec){
			initShelfData(mHasShelf);
		
			mOnExec=true;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	public TextView getCateTitle() {
		return mCateTitle;
	}

	public void setCateTitle(TextView mCateTitle) {
		this.mCateTitle = mCateTitle;
	}

	public String getStoreId() {
		return mStoreId;
	}

	public void setStoreId(String mStoreId) {
		this.mStoreId = mStoreId;
	}

	public String getShelfId() {
		return mShelfId;
	}

	public void setShelfId(String mShelfId) {
		this.mShelfId = mShelfId;
	}

	public int getSelectOrder() {
		return mSelectOrder;
	}

	public void setSelectOrder(int mSelectOrder) {
		this.mSelectOrder = mSelectOrder;
	}

	public int getTaskType() {
		return mTaskType;
	}

	public void setTaskType(int taskType) {
		this.mTaskType = taskType;
	}

	/**
	 * Copies the category tree and store details into the right fragment and unlocks the sliding
	 * menu. It needs mRightFragment to already exist; otherwise the menu button stays invisible
	 * and the menu stays locked.
	 */
	private void initShelfData(boolean hasShelf) {
		
		// 一定去要判断mRightFragment不为空
		if (mHasShelf && mRightFragment!=null) {
			
			mTypeMenu.setVisibility(View.VISIBLE);
			
			// 允许划出侧滑菜单
			slidingMenu.setTouchModeAbove(0);

			// 同步二级分类信息
			if (mBCateInfoBean != null && mBCateInfoBean.data != null) {
				// Both arrays are cleared and refilled together so that child list i always
				// belongs to group i, which the expandable list's indices rely on.
				mRightFragment.getGroupArray().clear();
				mRightFragment.getChildArray().clear();
				ArrayList<BusinessCateBean> data = mBCateInfoBean.data;
				mRightFragment.getGroupArray().addAll(data);
				for (int i = 0; i < data.size(); i++) {
					BusinessCateBean bCateBean = data.get(i);
					mRightFragment.getChildArray().add(bCateBean.sons);
				}
				mRightFragment.getAdapter().notifyDataSetChanged();
			}
			
			// detail信息
			if(mBusinessBean != null){
				// 店铺名称
				mRightFragment.setTitle(mBusinessBean.NAME);
				
				// The place row is shown only when AREA is non-empty; a null or "" value hides it.
				if (mBusinessBean.AREA != null && !"".equals(mBusinessBean.AREA)) {
					
					mRightFragment.getPlace().setText(mBusinessBean.AREA);
					mRightFragment.getPlaceName().setVisibility(View.VISIBLE);
					
				}else{
					mRightFragment.getPlaceName().setVisibility(View.GONE);
				}
				
				if (mBusinessBean.HOMEPAGE_WORD != null && !"".equals(mBusinessBean.HOMEPAGE_WORD)) {
					
					mRightFragment.getIntroduce().setText(
							Html.fromHtml(mBusinessBean.HOMEPAGE_WORD));
					mRightFragment.getIntroduceName().setVisibility(View.VISIBLE);
				}else{
					mRightFragment.getIntroduceName().setVisibility(View.GONE);
				}
				
				// 地区和简介都为空时隐藏详情箭头
				if((mBusinessBean.AREA == null || "".equals(mBusinessBean.AREA)) && (mBusinessBean.HOMEPAGE_WORD == null|| "".equals(mBusinessBean.HOMEPAGE_WORD))){
					mRightFragment.getDetailArrow().setVisibility(View.GONE);
				}
			}
			
			// 根据指定的索引开启二级菜单
			if (mSelectIndex != -1) {
				// mSelectIndex must be a valid group index, because get() throws
				// IndexOutOfBoundsException past the array's size. A group is expanded only when
				// it has children.
				if(mRightFragment.getChildArray().get(mSelectIndex).size()!=0){
					mRightFragment.getExpandableListView().expandGroup(mSelectIndex);
				}

				// 设置组选中
				mRightFragment.getAdapter().setmSelect(mSelectIndex, true);

				// 设置child选中项
				mRightFragment.getAdapter().setChildSelect(mChildSelectIndex,
						true);

				// 更新适配器
				mRightFragment.getAdapter().notifyDataSetChanged();
			}
		} else {
			
			mTypeMenu.setVisibility(View.INVISIBLE);

			// 不可划出侧滑菜单
			slidingMenu.setTouchModeAbove(2);
		}
	}

	/**
	 * Builds the right-hand secondary menu and its fragment. When a fragment already exists, the
	 * field is refreshed from the fragment manager by container id instead of adding a new one.
	 */
	public void initSecondaryMenu() {
		// 设置左右滑菜单
		setBehindContentView(R.layout.menu_frame);
		slidingMenu.setSecondaryMenu(R.layout.menu_businesscate_right);

		// 设置滑动菜单的模式
		slidingMenu.setMode(2);

		// 设置偏移量
		slidingMenu.setBehindOffset(BEHIND_OFFSET);
		
		// 设置右侧侧滑菜单
		if (mRightFragment == null) {
			// 右侧二级Fragment
			mRightFragment = new BusinessRightFragment();
			FragmentTransaction t = this.getSupportFragmentManager()
					.beginTransaction();
			t.replace(R.id.menu_businesscate_right, mRightFragment);
			t.commit();
		} else {
			mRightFragment = (BusinessRightFragment) this
					.getSupportFragmentManager().findFragmentById(
							R.id.menu_businesscate_right);
		}
	}
	
	/**
	 * Sends the request for page mPageNo. Task type 0 goes to the sorted goods-list endpoint and
	 * type 1 to the recommended-goods endpoint; any other value sends nothing.
	 */
	public void reSearch() {
		if(mTaskType == 0){
			mOrderlayLayout.setVisibility(View.VISIBLE);
			// Cancels an earlier category request still in flight before its field is replaced by
			// the new one.
			if (mGoodsByCateTask != null) {
				mGoodsByCateTask.cancel(true);
			}
			
			// 按照分类查询商品
			mGoodsByCateTask = new HttpTask(TASK_GET_GOODS_BY_CATE, this);
			JSONObject json = new JSONObject();
			try {
				String kw = Util.getVerifyString();
				String sid = PreferenceUtil.getValue(this, "store_alliance",
						"SID", "");
				// Null credentials are sent as "", so these JSON fields are always strings.
				json.put("CHECK_KW", (kw == null ? "" : kw));
				json.put("CHECK_SID", (sid == null ? "" : sid));
				json.put("storeId", mStoreId); // 门店GID
				json.put("shelfId", (mShelfId != null ? mShelfId : "")); // 货架的ID
				json.put("pageNo", mPageNo);
				json.put("count", mPageSize);
				json.put("order", mSelectOrder); // 商品排序方式
				json.put("keyWord", ""); // 关键字
				json.put("beginPrize", "");
				json.put("endPrize", "");
				json.put("VERSION", Util.getVersionName(this)); //版本信息

				// From Honeycomb on, AsyncTask.execute runs tasks one at a time, so the
				// thread-pool executor is used there to let requests run in parallel.
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
					mGoodsByCateTask.execute(new String[] {
							"http://203.0.113.10:8080/client_new/v1/store/goodlist", json.toString(), kw,
							sid });
				} else {
					mGoodsByCateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							"http://203.0.113.10:8080/client_new/v1/store/goodlist", json.toString(), kw,
							sid);
				}
			} catch (JSONException e) {
				LogUtil.w(LOG_TAG, e.toString());
			}
		}else if(mTaskType == 1){
			// The sort bar is hidden because the recommended request sends no order field.
			mOrderlayLayout.setVisibility(View.GONE);
			// 查询推荐商品
			mRecommendGoodsByCateTask = new HttpTask(TASK_GET_GOODS_BY_MORE, this);
			
			JSONObject json = new JSONObject();
			try {
				String kw = Util.getVerifyString();
				String sid = PreferenceUtil.getValue(this, "store_alliance",
						"SID", "");
				json.put("CHECK_KW", (kw == null ? "" : kw));
				json.put("CHECK_SID", (sid == null ? "" : sid));
				json.put("storeId", mStoreId); // 门店GID
				json.put("shelfId", (mShelfId != null ? mShelfId : "")); // 货架的ID
				json.put("pageNo", mPageNo);
				json.put("count", mPageSize);
				json.put("VERSION", Util.getVersionName(this));//版本信息

				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
					mRecommendGoodsByCateTask.execute(new String[] {
							"http://203.0.113.10:8080/client_new/v1/store/recommendGoodList", json.toString(), kw,
							sid });
				} else {
					mRecommendGoodsByCateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							"http://203.0.113.10:8080/client_new/v1/store/recommendGoodList", json.toString(), kw,
							sid);
				}
			} catch (JSONException e) {
				LogUtil.w(LOG_TAG, e.toString());
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.show_slidemenu:
				// Opens the menu only when the category list is non-empty.
				if (mBCateInfoBean != null && mBCateInfoBean.data!= null
						&& mBCateInfoBean.data.size() > 0) {
					slidingMenu.showSecondaryMenu();
				}
				break;
			
			case R.id.back_btn:
				onBackPressed();
				break;
	
			case R.id.latest:
				// 最新
				if (mSelectOrder != 3) {
					showInfoProgressDialog();
					mSelectOrder = 3;
					reSetAdapter();
					reSearch();
				}
				break;
			case R.id.price_up:
				// 价格升序
				if (mSelectOrder != 1) {
					showInfoProgressDialog();
					mSelectOrder = 1;
					mOrderDown.setVisibility(View.GONE);
					mOrderUp.setVisibility(View.VISIBLE);
					reSetAdapter();
					reSearch();
				}
				break;
			case R.id.price_down:
				// 价格降序
				if (mSelectOrder != 2) {
					showInfoProgressDialog();
					mSelectOrder = 2;
					mOrderUp.setVisibility(View.GONE);
					mOrderDown.setVisibility(View.VISIBLE);
					reSetAdapter();
					reSearch();
				}
				break;
			default:
				break;
		}

	}

	/**
	 * Clears the list and its status flags and returns to page 1. It also forces mTaskType to 0,
	 * so a sort change always switches to category goods; onRefresh saves and restores the type
	 * around this call.
	 */
	public void reSetAdapter() {
		if (mSelectOrder == 3) {
			mOrderDown.setVisibility(View.GONE);
			mOrderUp.setVisibility(View.GONE);
		}
		mTaskType = 0;
		mAdapter.list.clear();
		mAdapter.empty = false;
		mAdapter.networkError = false;
		mAdapter.noMore = false;
		mFlayout.setHasMore(true);
		
		mAdapter.list.clear();
		// Paging is disarmed while the list is empty; onSuccess re-attaches the listener once a
		// page has been added.
		mListView.setOnScrollListener(null);
		mAdapter.notifyDataSetChanged();
		mPageNo = 1;
	}

	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		switch (id) {
		case TASK_GET_GOODS_BY_CATE:
		case TASK_GET_GOODS_BY_MORE:
			mBusinessGoodsListData = new Gson().fromJson(
					jsonObject.toString(), BusinessGoodsListInfo.class);
			if (mBusinessGoodsListData != null) {
				if (mBusinessGoodsListData.data != null && mBusinessGoodsListData.data.size() > 0) {
					// Rounds up to whole pages. For example, count 23 with page size 10 gives
					// 23/10 = 2, and the remainder 3 adds one page, so 3 pages. Page 3 then sets
					// noMore. If mPageNo exceeds mTotalPage, neither branch runs and noMore keeps
					// its previous value.
					mTotalPage = mBusinessGoodsListData.count / mPageSize;
					if (mBusinessGoodsListData.count % mPageSize != 0)
						mTotalPage++;
					if (mPageNo < mTotalPage) {
						mAdapter.noMore = false;
					} else if (mPageNo == mTotalPage) {
						mAdapter.noMore = true;
					}
					// Pages are appended, so the list grows across scroll loads until reSetAdapter
					// clears it.
					mAdapter.list.addAll(mBusinessGoodsListData.data);
					mAdapter.notifyDataSetChanged();
					
					// Re-arms scroll paging after each loaded page.
					mListView.setOnScrollListener(this);
				} else {
					// The list is marked empty only when no earlier page was loaded; an empty
					// later page just marks the end of the data.
					if (mAdapter.list.size() == 0) {
						mAdapter.empty = true;
					}
					mAdapter.noMore = true;
					mFlayout.setHasMore(false);
					mAdapter.notifyDataSetChanged();
				}
				
			}
			mFlayout.onRefreshComplete();
			break;
		default:
			break;
		}
		// Runs for every id, including unknown ones.
		hideInfoProgressDialog();
	}

	@Override
	public void onException(int id) {
		// Results that arrive after the activity has begun finishing are ignored.
		if (!this.isFinishing()) {
			switch (id) {
			case TASK_GET_GOODS_BY_CATE:
			case TASK_GET_GOODS_BY_MORE:
				hideInfoProgressDialog();
				mAdapter.networkError = true;
				mAdapter.notifyDataSetChanged();
				mFlayout.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onRetry() {
		// Retries the same page, because mPageNo was not changed by the failure.
		showInfoProgressDialog();
		mAdapter.networkError = false;
		mAdapter.notifyDataSetChanged();
		reSearch();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Once the last page is loaded, the listener removes itself so no further requests are
		// triggered.
		if(mAdapter.noMore){
			mListView.setOnScrollListener(null);
		}else{
			// 滑到底部时加载下一页
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
			    mListView.setOnScrollListener(null);
			    mPageNo++;
				reSearch();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions past the goods list, such as a status row the adapter may add, are ignored.
		if (position <= mAdapter.list.size() - 1) {
            Intent intent = new Intent(BusinessCateActivity.this, B2CDetailActivity.class);
            Good good = new Good();
            good.source = "qijiandian";
            good.remark = "列表";
            good.id = mAdapter.list.get(position).G_ID;
            intent.putExtra("GOOD", good);
            startActivity(intent);
        }
	}

	@Override
	public void onRefresh() {
		// reSetAdapter resets the type to 0, so the current type is kept here to refresh the same
		// kind of list.
		int taskType = mTaskType;
		reSetAdapter();
		mTaskType = taskType;
		reSearch();
	}
	
	@Override
	public void onLoadMore() {
		
	}

}
