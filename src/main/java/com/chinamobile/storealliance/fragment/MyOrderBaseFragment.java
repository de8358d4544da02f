/*
 * Shared base for the order-history list tabs. It inflates one layout that holds an XListView, an
 * empty-state panel, an error panel with a retry button and a looping loading animation, and the
 * show*Layout methods switch between them. Subclasses supply requsetOrderList, goToBuy and
 * onXItemClick. The retry, pull-refresh and load-more callbacks here set currentRequestType and
 * pageNum before calling requsetOrderList, and the subclass's HttpTaskListener callbacks read
 * those fields back to choose between replacing and appending rows and to pick a panel. onCreate
 * must run before onCreateView, because the activity, list and adapter are created there.
 */
package com.chinamobile.storealliance.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.BaseActivity;
import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.adapter.MyOrderListAdapter;
import com.chinamobile.storealliance.model.MyOrderBean;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.widget.XListView;

import java.util.ArrayList;
import java.util.List;

public abstract class MyOrderBaseFragment extends Fragment implements
		View.OnClickListener, XListView.IXListViewListener,HttpTaskListener {

	/**
	 * Several codes share a value: UNPAYED and USED are both "1", and PAYED and GONE are both "2".
	 * A string comparison against one of them therefore also matches the other.
	 */
	public static final String STATUS_UNUSE = "0";
	public static final String STATUS_USED = "1";
	public static final String STATUS_PAYED = "2";
	public static final String STATUS_UNPAYED = "1";
	public static final String STATUS_GONE = "2";
	public static final String STATUS_CANCLE = "3";
	/**
	 * Tab selector read by setEmptyLayout and by subclass requests. It starts on the paid tab and
	 * is changed only through setStatus.
	 */
	protected String currentStatus = STATUS_PAYED;// 代表是哪个界面的Fragment

	protected BaseActivity activity;
	protected LayoutInflater inflater;
	protected XListView mOrderListView;
	protected LinearLayout mOrderEmptyLayout;

	// 重新加载界面
	private LinearLayout mErrorLayout;// 界面加载失败时显示的界面
	private LinearLayout mLoadingLayout;
	private ImageView mLoadingImageView;
	private TextView mLoadingText;
	private AnimationDrawable loadingAnimation;
	private Button mRetryBtn;

	protected Button mGoBuyBtn;
	private TextView mShowMsgText;
	protected TextView mShowMsgWaringText;
	
	/**
	 * Built in onCreate over myOrderList and attached to the list view in initXListView.
	 */
	protected BaseAdapter adapter;
	protected static final int REQUEST_TYPE_NORMAL = 0;// 普通请求，第一次加载或点击重试按钮
	protected static final int REQUEST_TYPE_REFRESH = 1;
	protected static final int REQUEST_TYPE_AUTOLOAD = 2;
	/**
	 * Set by retryLoad, onRefresh and onLoadMore just before requsetOrderList. Response handlers
	 * use it to tell a first load or retry from a pull-refresh or a load-more.
	 */
	protected int currentRequestType = REQUEST_TYPE_NORMAL;

	protected List<MyOrderBean> myOrderList;

	protected MyOrderBean.OrderType orderType = MyOrderBean.OrderType.MALL;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a BaseActivity, or this cast throws ClassCastException. onException
		// relies on it for showToast.
		activity = (BaseActivity) getActivity();

		// The list and adapter exist before any view does, so initXListView can attach the adapter
		// and the size checks in the show*Layout methods never see null.
		myOrderList = new ArrayList<MyOrderBean>();
		adapter = new MyOrderListAdapter(activity, myOrderList);
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent, so container is not used to resolve the root's
		// layout parameters.
		View view = inflater.inflate(R.layout.myorder_list, null);
		initView(view);
		return view;
	}

	/**
	 * Takes effect only while adapter is still a MyOrderListAdapter. The path is resolved by
	 * CacheInFileUtils from the given directory name.
	 */
	protected void setCacheDir(String dir_name) {
		if (adapter instanceof MyOrderListAdapter) {
			((MyOrderListAdapter) adapter).setCacheDir(CacheInFileUtils.getCachePath(activity, dir_name));
		}
	}

	/**
	 * One-based page counter. Retry and refresh reset it to 1, onLoadMore raises it, and a failed
	 * load-more lowers it again so the next scroll asks for the same page. Example: page 2 fails,
	 * pageNum goes back to 1, and the next load-more requests 2 again.
	 */
	protected int pageNum = 1;
	/**
	 * Passed to setAutoLoad after a failed first load or refresh. Nothing in this class sets it,
	 * so it is false unless a subclass assigns it.
	 */
	protected boolean hasNextPage;


	/**
	 * 初始化界面
	 * 
	 * @param view
	 */
	private void initView(View view) {

		// Must run first: it attaches the adapter from onCreate and keeps the list hidden until
		// data arrives.
		initXListView(view);
		
		mOrderEmptyLayout = (LinearLayout) view.findViewById(R.id.order_none_ll);
		mOrderEmptyLayout.setVisibility(View.GONE);
		mGoBuyBtn = (Button) view.findViewById(R.id.btn_orderbuy);
		mShowMsgText = (TextView) view.findViewById(R.id.showmsg);
		mShowMsgWaringText = (TextView) view.findViewById(R.id.showmsg_warning);
		mGoBuyBtn.setOnClickListener(this);

		mErrorLayout = (LinearLayout) view
				.findViewById(R.id.llLoading);
		mErrorLayout.setVisibility(View.GONE);
		mRetryBtn = (Button) view.findViewById(R.id.btn_retry);
		mRetryBtn.setOnClickListener(this);

		mLoadingLayout = (LinearLayout) view.findViewById(R.id.loading_ll);
		mLoadingImageView = (ImageView) view.findViewById(R.id.tv_process);
		mLoadingText = (TextView) view.findViewById(R.id.lodding);
		mLoadingText.setText("玩命加载中...");

		// 获得加载动画
		loadingAnimation = (AnimationDrawable) mLoadingImageView
				.getBackground();
		loadingAnimation.setOneShot(false);

	}

	private void initXListView(View view) {
		mOrderListView = (XListView) view.findViewById(R.id.orderlist);

		mOrderListView.setAutoLoadEnable(true);// 开启自动加载功能
		mOrderListView.setPullRefreshEnable(true);// 开启下拉刷新功能
		mOrderListView.setXListViewListener(this);// 设置监听的接口
		mOrderListView.setAdapter(adapter);
		mOrderListView.setOnItemClickListener(new XListOnItemClickListener());
		mOrderListView.setVisibility(View.GONE);// 只有加载成功时才显示
		mOrderListView
				.setBackgroundColor(activity.getResources().getColor(R.color.gray_light));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_retry:// 重试
			retryLoad();
			break;
		case R.id.btn_orderbuy:// 去购物
			goToBuy();
			break;
		}
	}

	/*
	 * ==================切换几个不同的展示界面======================
	 */
	// 默认展示的是列表
	protected void showListLayout() {
		// Also hides and stops the loading animation, so a successful response always leaves only
		// the list visible.
		mOrderListView.setVisibility(View.VISIBLE);
		mErrorLayout.setVisibility(View.GONE);
		mOrderEmptyLayout.setVisibility(View.GONE);
		
		showLoading(false);
	}

	// 一般情况下都能有请求返回，当出现网络状况不好时会有异常问题导致请求不到数据，此时需要选用错误处理机制，均有使用此方法
	protected void showErrorLaout() {

		// Acts only when no rows are held. After a failed refresh or retry with orders already
		// listed, the old list stays on screen.
		if (myOrderList.size() == 0) {
			mErrorLayout.setVisibility(View.VISIBLE);
			mOrderListView.setVisibility(View.GONE);
			mOrderEmptyLayout.setVisibility(View.GONE);
			
			showLoading(false);
		}
	}

	// 展示一个空布局效果
	protected void showEmptyLayout() {
		// Like the error panel, this shows only when no rows are held. setEmptyLayout runs first
		// so the texts are already in place when the panel appears.
		if (myOrderList.size() == 0) {
			setEmptyLayout();
			mOrderEmptyLayout.setVisibility(View.VISIBLE);
			mOrderListView.setVisibility(View.GONE);
			mErrorLayout.setVisibility(View.GONE);
			showLoading(false);
		}
	}

	// 展示的是玩命加载中界面
	protected void showLoadingLayout() {
			showLoading(true);
			mOrderListView.setVisibility(View.GONE);
			mErrorLayout.setVisibility(View.GONE);
			mOrderEmptyLayout.setVisibility(View.GONE);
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

	/**
	 * 各个子类继承，布局样式不同且文案不同
	 */
	protected void setEmptyLayout() {
		// Checks compare string values in this order, so "2" takes the first branch and "1" the
		// second. Any other status, STATUS_UNUSE included, leaves the texts as they were. Lottery
		// orders get their own message, and the warning line is set only for non-lottery unpaid
		// orders.
		if (STATUS_PAYED.equals(currentStatus)) {
			mGoBuyBtn
					.setText(activity.getString(R.string.orderlist_empty_btn_msg1));
			
			if(orderType == MyOrderBean.OrderType.LOTTERY){
				mShowMsgText.setText(activity.getString(R.string.orderlist_empty_msg5));
			}else{
				mShowMsgText.setText(activity.getString(R.string.orderlist_empty_msg1));
			}
		} else if (STATUS_UNPAYED.equals(currentStatus)) {
			mGoBuyBtn
					.setText(activity.getString(R.string.orderlist_empty_btn_msg1));
			if(orderType == MyOrderBean.OrderType.LOTTERY){
				mShowMsgText.setText(activity.getString(R.string.orderlist_empty_msg6));
			}else{
				mShowMsgText.setText(activity.getString(R.string.orderlist_empty_msg2));
				mShowMsgWaringText.setText(activity.getString(R.string.orderlist_empty_msg4));
			}
		} else if (STATUS_CANCLE.equals(currentStatus)) {
			mGoBuyBtn
					.setText(activity.getString(R.string.orderlist_empty_btn_msg1));
			mShowMsgText.setText(activity.getString(R.string.orderlist_empty_msg3));
		} 
	}

	protected void setAutoLoadView() {
		// 本次使用的是自动加载功能，本次请求失败需要显示失败的界面，并对page进行减一
		if (currentRequestType == REQUEST_TYPE_AUTOLOAD) {
			// Same rollback as the load-more branch of onException: the failed page number is
			// given back and the list's loading footer is shown again.
			pageNum--;
			showLoadingFootView();
		}
	}

	public abstract void goToBuy();

	@Override
	public void onException(int requestId) {
		// Callbacks can arrive while the activity is finishing; all view work is skipped then.
		if (activity != null && !activity.isFinishing()) {
			// The toast appears only when there is no network, so a failure with the network up
			// shows no toast.
			boolean isNetwork = Util.isNetworkAvailable(activity);
			if (!isNetwork) {
				activity.showToast(R.string.connect_server_failed);//请检查网络
			}

			// Ends the refresh and load-more spinners before a panel is chosen.
			resetListViewStyle();
			// A failed load-more keeps the rows already shown. A failed first load or refresh
			// falls through to the error panel, which appears only when the list is empty.
			if (currentRequestType == REQUEST_TYPE_AUTOLOAD) {
				pageNum--;
				showLoadingFootView();
			} else {
				showErrorLaout();
				setAutoLoad(hasNextPage);
			}
		}
	}

	protected void resetListViewStyle() {

		mOrderListView.stopRefresh();// 重置下拉刷新的效果
		mOrderListView.stopLoadMore();// 重置加载更多的效果
	}

	protected void stopLoadMore() {
		mOrderListView.stopLoadMore();
	}

	protected void showLoadingFootView() {
		mOrderListView.showLoadingFootView();
	}

	protected void setAutoLoad(boolean mEnableAutoLoad) {
		mOrderListView.setAutoLoadEnable(mEnableAutoLoad);
	}

	public void retryLoad() {
		currentRequestType = REQUEST_TYPE_NORMAL;
		pageNum = 1; // 重置pageNum
		// Rows are cleared first, so a failed retry still finds myOrderList empty and brings the
		// error panel back.
		myOrderList.clear();
		requsetOrderList();
	}

	@Override
	public void onLoadMore() {
		currentRequestType = REQUEST_TYPE_AUTOLOAD;
		pageNum += 1; // 当前页码
		requsetOrderList();
	}

	@Override
	public void onRefresh() {
		// Unlike retryLoad, this leaves myOrderList in place until a response replaces it.
		currentRequestType = REQUEST_TYPE_REFRESH;
		pageNum = 1; // 重置pageNum
		requsetOrderList();
	}
	public abstract void requsetOrderList();

	public abstract void onXItemClick(AdapterView<?> parent, View view, int position, long id);

	/**
	 * XListView counts its header as row 0, so every position is lowered by one before it reaches
	 * onXItemClick. A header tap therefore arrives as -1; that, or any other exception thrown by
	 * the handler, is caught and dropped.
	 */
	public class XListOnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 列表头部占一个位置
			try {
				onXItemClick(parent,view,position - 1,id);
			} catch (Exception e) {

			}
		}
	}
	public String getStatus() {
		return currentStatus;
	}

	public void setStatus(String status) {
		this.currentStatus = status;
	}


}
