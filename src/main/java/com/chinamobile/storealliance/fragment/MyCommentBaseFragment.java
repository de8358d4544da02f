/*
 * Base for paged comment lists: it owns an XListView backed by a B2CCommentAdapter over
 * myCommentList and switches between list, empty, error and loading views. Pull-to-refresh,
 * auto-load and the retry button each set currentRequestType and pageNum and then call the
 * subclass's requsetCommentist. The subclass's HTTP callbacks read those two fields back to decide
 * whether to replace or append and which view to show. On failure, onException rolls back pageNum
 * for an auto-load so the same page is requested again.
 */
package com.chinamobile.storealliance.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.BaseActivity;
import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.adapter.B2CCommentAdapter;
import com.chinamobile.storealliance.adapter.MyOrderListAdapter;
import com.chinamobile.storealliance.model.B2CComment;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.widget.XListView;
import com.chinamobile.storealliance.widget.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

public abstract class MyCommentBaseFragment extends Fragment implements OnClickListener, IXListViewListener, HttpTaskListener {

	/**
	 * Kinds of request in flight, stored in currentRequestType: NORMAL is a first or retried load,
	 * REFRESH a pull-down, AUTOLOAD the next page.
	 */
	protected static final int REQUEST_TYPE_NORMAL = 0;
	protected static final int REQUEST_TYPE_REFRESH = 1;
	protected static final int REQUEST_TYPE_AUTOLOAD = 2;
	protected XListView mOrderListView;
	protected LinearLayout mOrderEmptyLayout;
	protected TextView mShowMsgWaringText;
	protected Button mGoBuyBtn;
	protected BaseActivity activity;
	protected LayoutInflater inflater;
	private LinearLayout mErrorLayout;
	private ImageView mLoadingImageView;
	private LinearLayout mLoadingLayout;
	private AnimationDrawable loadingAnimation;
	private Button mRetryBtn;
	private TextView mLoadingText;
	private TextView mShowMsgText;
	/**
	 * Shared with the adapter, which is built over this same list in onCreate, so subclasses
	 * change it in place and notify the adapter rather than replacing it.
	 */
	protected List<B2CComment> myCommentList;
	protected BaseAdapter adapter;
	
	/**
	 * One-based page to request; onLoadMore increments it before the call and the failure paths
	 * decrement it again.
	 */
	protected int pageNum = 1;
	
	/**
	 * Filter codes kept in commentStatus; STATUS_ALL is the default and is matched in
	 * setEmptyLayout.
	 */
	public static final String STATUS_ALL = "";
	public static final String STATUS_NICE = "G";
	public static final String STATUS_MID = "M";
	public static final String STATUS_BAD = "N";
	
	protected String commentStatus = STATUS_ALL;
	
	protected int currentRequestType = REQUEST_TYPE_NORMAL;
	/**
	 * Remembered from the last successful page and put back into the list's auto-load switch when
	 * a request that is not an auto-load fails.
	 */
	protected boolean hasNextPage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (BaseActivity)getActivity();
		myCommentList = new ArrayList<B2CComment>();
		// Created here, before onCreateView, because initXListView hands this adapter to the list
		// view.
		adapter = new B2CCommentAdapter(activity, myCommentList, STATUS_ALL);
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.comment_list, null);
		initView(view);
		return view;
	}

	/**
	 * Has an effect only when adapter has been replaced by a MyOrderListAdapter; with the default
	 * B2CCommentAdapter nothing changes.
	 */
	protected void setCacheDir(String diskCacheDir) {
		if(adapter instanceof MyOrderListAdapter) {
			((MyOrderListAdapter) adapter).setCacheDir(CacheInFileUtils.getCachePath(activity, diskCacheDir));
		}
	}

	private void initView(View view) {
		initXListView(view);

		mOrderEmptyLayout = (LinearLayout) view.findViewById(R.id.order_none_ll);
		mOrderEmptyLayout.setVisibility(View.GONE);
		mShowMsgText = (TextView) view.findViewById(R.id.showmsg);
		mShowMsgWaringText = (TextView) view.findViewById(R.id.showmsg_warning);
		mErrorLayout = (LinearLayout) view.findViewById(R.id.llLoading);
		mErrorLayout.setVisibility(View.GONE);

		mRetryBtn = (Button) view.findViewById(R.id.btn_retry);
		mRetryBtn.setOnClickListener(this);
		mLoadingLayout = (LinearLayout) view.findViewById(R.id.loading_ll);
		mLoadingImageView = (ImageView) view.findViewById(R.id.tv_process);
		mLoadingText = (TextView) view.findViewById(R.id.lodding);
		mLoadingText.setText("玩命加载中...");
		// Loops so the spinner keeps animating until showLoading(false) stops it.
		loadingAnimation = (AnimationDrawable) mLoadingImageView
				.getBackground();
		loadingAnimation.setOneShot(false);
	}

	private void initXListView(View view) {
		mOrderListView = (XListView) view.findViewById(R.id.orderlist);
		mOrderListView.setAutoLoadEnable(true);
		mOrderListView.setPullRefreshEnable(true);
		mOrderListView.setXListViewListener(this);
		mOrderListView.setAdapter(adapter);
		mOrderListView.setOnItemClickListener(new XListOnItemClickListener());
		// Hidden until the first response so that only the loading view shows; showListLayout
		// reveals it.
		mOrderListView.setVisibility(View.GONE);
		mOrderListView.setBackgroundColor(activity.getResources().getColor(
				R.color.gray_light));//设置背景灰色

	}

	public class XListOnItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Subtracts one before passing the position on, so a raw position of 1 reaches
			// onXItemClick as index 0; any exception from the subclass is caught and dropped here.
			int i = position - 1;
			try {
				onXItemClick(parent, view, i, id);
			} catch (Exception e) {
			}
		}
	}
	
	public abstract void onXItemClick(AdapterView<?> parent, View view, int position, long id);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_retry:
			retryLoad();
			break;
		case R.id.btn_orderbuy:
			goToBuy();
			break;
		}
	}

	protected void showListLayout() {
		mOrderListView.setVisibility(View.VISIBLE);
		mErrorLayout.setVisibility(View.GONE);
		mOrderEmptyLayout.setVisibility(View.GONE);
		showLoading(false);
	}

	/**
	 * Acts only when no comments are loaded, so a failed refresh or next page leaves the existing
	 * results on screen.
	 */
	protected void showErrorLaout() {
		if (myCommentList.size() == 0) {
			mErrorLayout.setVisibility(View.VISIBLE);
			mOrderListView.setVisibility(View.GONE);
			mOrderEmptyLayout.setVisibility(View.GONE);
			showLoading(false);
		}
	}

	/**
	 * Like the error view, it is shown only over an empty list, and setEmptyLayout sets the
	 * message first.
	 */
	protected void showEmptyLayout() {
		if (myCommentList.size() == 0) {
			setEmptyLayout();
			mOrderEmptyLayout.setVisibility(View.VISIBLE);
			mOrderListView.setVisibility(View.GONE);
			mErrorLayout.setVisibility(View.GONE);
			showLoading(false);
		}
	}

	protected void showLoadingLayout() {
		showLoading(true);
		mOrderListView.setVisibility(View.GONE);
		mErrorLayout.setVisibility(View.GONE);
		mOrderEmptyLayout.setVisibility(View.GONE);
	}

	/**
	 * Visibility and the spinner animation are toggled together here, so the spinner starts and
	 * stops with the loading layout.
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
	 * Every known status gets the same empty_comment text; any other status leaves the message as
	 * it was.
	 */
	protected void setEmptyLayout() {
		if (STATUS_ALL.equals(commentStatus)) {
			mShowMsgText.setText(activity.getString(R.string.empty_comment));
		} else if (STATUS_NICE.equals(commentStatus)) {
			mShowMsgText.setText(activity.getString(R.string.empty_comment));
		} else if (STATUS_MID.equals(commentStatus)) {
			mShowMsgText.setText(activity.getString(R.string.empty_comment));
		} else if (STATUS_BAD.equals(commentStatus)) {
			mShowMsgText.setText(activity.getString(R.string.empty_comment));
		}
	}

	/**
	 * For an empty next-page result, rolls pageNum back (3 after onLoadMore becomes 2 again) so
	 * the next auto-load asks for the same page.
	 */
	protected void setAutoLoadView() {
		if (currentRequestType == REQUEST_TYPE_AUTOLOAD) {
			pageNum--;
			showLoadingFootView();
		}
	}
	
	@Override
	public void onException(int requestcode) {
		// Returns early once the activity is gone or finishing, so no views or toasts are touched.
		if (activity == null || activity.isFinishing()) {
            return;
        }
		boolean netAvailabe = Util.isNetworkAvailable(activity);
		if (!netAvailabe) {
			activity.showToast(R.string.connect_server_failed);
		}
		// Ends any pull-to-refresh or load-more indicator before choosing what to show.
		resetListViewStyle();
		if (currentRequestType == REQUEST_TYPE_AUTOLOAD) {
			pageNum--;
			showLoadingFootView();
		} else {
			showErrorLaout();
			setAutoLoad(hasNextPage);
		}
	}

	public abstract void goToBuy();

	protected void resetListViewStyle() {
		mOrderListView.stopRefresh();
		mOrderListView.stopLoadMore();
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
		// Resets to a first-page load and clears the shared list, so the error and empty checks
		// see no data.
		currentRequestType = REQUEST_TYPE_NORMAL;
		pageNum = 1;
		myCommentList.clear();
		requsetCommentist();
	}

	public abstract void requsetCommentist();

	@Override
	public void onLoadMore() {
		currentRequestType = REQUEST_TYPE_AUTOLOAD;
		pageNum++;
		requsetCommentist();
	}

	@Override
	public void onRefresh() {
		currentRequestType = REQUEST_TYPE_REFRESH;
		pageNum = 1;
		requsetCommentist();
	}

	public String getStatus() {
		return commentStatus;
	}

	public void setStatus(String status) {
		this.commentStatus = status;
	}
	

}
