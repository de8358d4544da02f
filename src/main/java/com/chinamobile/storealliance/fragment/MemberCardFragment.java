/*
 * Shows the user's member cards, keyed by AccountInfo.mallUserId, in a pull-to-refresh list that
 * is fetched one page at a time from the card list endpoint. Every fetch goes through
 * requestDataFromServer, which starts one HttpTask and sets isLoading. onSuccess and onException
 * clear that flag and pick which view to show, so a new request cannot start while one is pending.
 * mCurrentPage is raised before a load-more request and lowered again when a later page fails, and
 * a page 1 response replaces the rows instead of appending. Tapping a card opens a detail fragment
 * over this one, and the add button opens the card shop.
 */
package com.chinamobile.storealliance.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.storealliance.BaseActivity;
import com.chinamobile.storealliance.ElectronicCardShopActivity;
import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.adapter.MemberCardAdapter;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.MCardInfoModel;
import com.chinamobile.storealliance.model.MCardModel;
import com.chinamobile.storealliance.model.MCardOutInfoModel;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberCardFragment extends Fragment implements
		HttpTaskListener, View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String LOG_TAG = MemberCardFragment.class
			.getSimpleName();
	/**
	 * 展示会员卡列表
	 */
	private LinearLayout mNoCardTipsLayout;
	private MemberCardAdapter mAdapter;
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * Records asked for per request; also the divisor that turns the record count into mTotalPage.
	 */
	private int mPageSize = 10;

	private int mCurrentPage = 1;
	/**
	 * Page count derived from the last response's record count; it stays 0 until one arrives, so
	 * load-more stays off until then.
	 */
	private int mTotalPage;
	/**
	 * True while a card list request is pending; requestDataFromServer refuses to start another,
	 * and both callbacks reset it.
	 */
	private boolean isLoading;

	/**
	 * Request id handed to HttpTask and passed back to onSuccess and onException to pick the
	 * branch.
	 */
	private final static int TASK_CARD_LIST = 100;
	/**
	 * 加载页面
	 */
	private LinearLayout mLoadingLayout;
	private ImageView mLoadingImageView;
	private TextView mLoadingText;
	private AnimationDrawable loadingAnimation;

	private TextView mTitle;
	private LinearLayout mNetErrorView;

	private HttpTask mCardListTask;
	/**
	 * Starts as an empty model with an empty card list, so the adapter has a non-null list to show
	 * before any data arrives.
	 */
	private MCardOutInfoModel mCardOutInfoModel; // model
	// 加载更多
	private LinearLayout mFootLayout;

	private TextView mFootHintView;
	private ImageView mProgressBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fragView = inflater.inflate(R.layout.card_list, null);
		mTitle = (TextView) fragView.findViewById(R.id.title);
		mTitle.setText("我的会员卡");
		mNoCardTipsLayout = (LinearLayout) fragView
				.findViewById(R.id.no_card_tips_lay);
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);

		int width = wm.getDefaultDisplay().getWidth();
		// Centers the no-card tips by screen width: at 720px wide the side padding is 120px and
		// the top padding is 360px less 10dp converted to pixels.
		mNoCardTipsLayout.setPadding(width / 6, width / 2
				- Util.dip2px(getActivity().getApplicationContext(), 10.0F),
				width / 6, 0);
		mNetErrorView = (LinearLayout) fragView.findViewById(R.id.error_lay);
		mNetErrorView.findViewById(R.id.btn_retry).setOnClickListener(this);
		fragView.findViewById(R.id.add_card_lay).setOnClickListener(this);
		fragView.findViewById(R.id.back_btn).setOnClickListener(this);

		mPullToRefreshListView = (PullToRefreshListView) fragView
				.findViewById(R.id.list);
		mCardOutInfoModel = new MCardOutInfoModel();
		MCardInfoModel cardInfoModel = new MCardInfoModel();
		cardInfoModel.setData(new ArrayList<MCardModel>());
		mCardOutInfoModel.setMyecardPage(cardInfoModel);
		mAdapter = new MemberCardAdapter(getActivity(), mCardOutInfoModel);
		mPullToRefreshListView
				.setOnRefreshListener(new McListOnRefreshListener());
		mPullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// The last row is visible and nothing is pending, so fetch the next page if one
				// exists: with mTotalPage 3, page 2 asks for page 3, while page 3 hides the footer
				// instead.
				if (!isLoading) {
					// 显示加载更多
					if (mCurrentPage < mTotalPage) {
						showFootView();
						mCurrentPage++;
						requestDataFromServer();
					} else {
						hideFootView();
					}
				}
			}
		});
		mPullToRefreshListView.setAdapter(mAdapter);
		mPullToRefreshListView.setOnItemClickListener(this);
		
		initLoadingView(fragView);
		initFootView(fragView);
		
		// Shows the full-screen loader and hides the list until the first page answers.
		showLoadingLayout();
		mPullToRefreshListView.setVisibility(View.GONE);

		requestDataFromServer();
		return fragView;
	}
	
	/**
	 * 刷新自身
	 */
	public void refreshSelf() {
		// Empties the list and restarts from page 1; if a request is already pending, the reset
		// still happens but no new request is sent.
		mAdapter.clearAll();
		mCurrentPage = 1;
		requestDataFromServer();
	}

	private void requestDataFromServer() {
		// Skipped when detached, because the activity is needed for prefs and the version name,
		// and skipped while a request is pending.
		if (getActivity() != null && !isLoading) {
			isLoading = true;
			// 进行网络请求，请求会员卡列表数据
			if (mCardListTask != null) {
				mCardListTask.cancel(true);
			}
			mCardListTask = new HttpTask(TASK_CARD_LIST, this);

			// 添加请求参数
			JSONObject json = new JSONObject();
			try {
				String kw = Util.getVerifyString();
				String sid = PreferenceUtil.getValue(getActivity(),
						"store_alliance", "SID", "");
				// The body carries page, pageSize, uid (an empty string when none is set) and the
				// app version; the verify string and SID go to the task as separate arguments.
				json.put("page", mCurrentPage);
				json.put("pageSize", mPageSize);

				json.put("uid",
						AccountInfo.mallUserId != null ? AccountInfo.mallUserId
								: "");
				json.put("VERSION", Util.getVersionName(getActivity()));
				// From Honeycomb on, AsyncTask.execute runs tasks one after another, so the thread
				// pool executor keeps this request from waiting behind other tasks.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					mCardListTask.execute("http://203.0.113.10:8080/client_new/v1/ecard/getMyCardList",
							json.toString(), kw, sid);
				} else {
					mCardListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							"http://203.0.113.10:8080/client_new/v1/ecard/getMyCardList", json.toString(), kw, sid);
				}
			} catch (JSONException e) {
				LogUtil.w(LOG_TAG, e.toString());
			}
		}
	}
	/**
	 * loading页面
	 * @param view
	 */
	private void initLoadingView(View view) {
		mLoadingLayout = (LinearLayout) view.findViewById(R.id.loading_ll);
		mLoadingImageView = (ImageView) view.findViewById(R.id.tv_process);
		mLoadingText = (TextView) view.findViewById(R.id.lodding);

		mLoadingText.setText("玩命加载中...");

		// The loading image's background must be an AnimationDrawable for this cast; turning
		// one-shot off makes it loop while shown.
		loadingAnimation = (AnimationDrawable) (mLoadingImageView
				.getBackground());
		loadingAnimation.setOneShot(false);
	}

	/**
     * 初始化加载更多listview底部
     * 
     * @param view
     */
    private void initFootView(View view) {
        mFootLayout = (LinearLayout) view.findViewById(R.id.xlistview_footer_ll);
        mFootLayout.setVisibility(View.GONE);
        mProgressBar = (ImageView) view.findViewById(R.id.xlistview_footer_progressbar);
        mFootHintView = (TextView) view.findViewById(R.id.xlistview_footer_hint_textview);
        mFootHintView.setText(R.string.xlistview_header_hint_loading);

        // Four frames at 150 ms each make the animation loop every 600 ms; the drawable is only
        // attached here, not started.
        AnimationDrawable localAnimationDrawable = new AnimationDrawable();
        localAnimationDrawable.addFrame(getResources().getDrawable(R.drawable.loading1), 150);
        localAnimationDrawable.addFrame(getResources().getDrawable(R.drawable.loading2), 150);
        localAnimationDrawable.addFrame(getResources().getDrawable(R.drawable.loading3), 150);
        localAnimationDrawable.addFrame(getResources().getDrawable(R.drawable.loading4), 150);
        localAnimationDrawable.setOneShot(false);
        mProgressBar.setImageDrawable(localAnimationDrawable);
        // 设置监听，防止事件在list上面当成了上拉事件
        mFootLayout.findViewById(R.id.xlistview_footer_content).setOnClickListener(this);
    }

	/**
     * 显示listView底部加载更多
     */
    protected void showFootView() {
        mFootLayout.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏加载更多
     */
    protected void hideFootView() {
        mFootLayout.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
    }

	/**
	 * 显示loading加载
	 */
	public void showLoadingLayout() {
		// Hides the footer so that only the full-screen loader shows.
		mFootLayout.setVisibility(View.GONE);
		showLoading(true);
	}

	/**
	 * 
	 * @param showBol
	 *            true loading加载动画显示
	 *            false 隐藏动画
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
	 * 上下拉刷新事件监听
	 *
	 */
	class McListOnRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

		@Override
		public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
			switch (refreshView.getCurrentMode()) {
			// Only pull-down is handled: it resets to page 1, and onSuccess drops the old rows
			// when that page arrives, so the list is replaced, not appended.
			case PULL_FROM_START:
				
				if (!isLoading) {
					LogUtil.i(LOG_TAG, "PULL_FROM_START");
					mCurrentPage = 1;
					requestDataFromServer();
				}
				
				break;
			
			default:
				break;
			}
		}
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		FragmentManager fManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fTransaction = fManager.beginTransaction();
		MemberCardDetailFragment mMemberCardDtailFragment = new MemberCardDetailFragment();
		// The click position counts the header row above the cards, so one is subtracted to get
		// the adapter index.
		MCardModel cardModel = (MCardModel) mAdapter.getItem(position - 1);

		Bundle bundle = new Bundle();

		bundle.putString("cardId", cardModel.getContent().getCardId());
		mMemberCardDtailFragment.setArguments(bundle);
		// Adds the detail fragment into card_frame and hides this one, with a back stack entry so
		// that Back removes the detail and shows this list again; commitAllowingStateLoss lets the
		// commit go through even after the activity has saved its state.
		fTransaction.add(R.id.card_frame, mMemberCardDtailFragment);
		fTransaction.hide(this);
		fTransaction.addToBackStack(null);
		fTransaction.commitAllowingStateLoss();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			if (getActivity() != null) {
				getActivity().onBackPressed();
			}
			break;
		case R.id.add_card_lay:
			if (getActivity() != null) {
				Intent intent = new Intent(getActivity(),
						ElectronicCardShopActivity.class);
				// REORDER_TO_FRONT brings an existing instance of the shop activity forward
				// instead of stacking a new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
			break;
		// Retry after a first-page failure: clear the rows, go back to page 1 and swap the error
		// view for the loader before asking again.
		case R.id.btn_retry:
			// 网络错误。点击重试
			mAdapter.clearAll();
			mCurrentPage = 1;
			showLoadingLayout();
			mPullToRefreshListView.setVisibility(View.GONE);
			mNetErrorView.setVisibility(View.GONE);
			requestDataFromServer();

			break;
		// Tapping the footer is the manual load-more, used after a later page fails and
		// onException has set the footer hint back to its normal text.
		case R.id.xlistview_footer_content:
			// 点击更多去请求数据
			mFootHintView.setText(R.string.xlistview_header_hint_loading);
			showFootView();
			// Bumps the page again after the rollback, so after a failed load-more this asks for
			// the page that failed again.
			if (!isLoading) {
				mCurrentPage++;
				requestDataFromServer();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 解析json并刷新界面。
	 * 
	 * @param jsonString
	 */
	private void parseJsonCardList(String jsonString) {
		if (getActivity() != null) {
			Gson gson = new Gson();
			// The freshly parsed object replaces the field; the adapter gets its cards only
			// through addAll below.
			mCardOutInfoModel = gson.fromJson(jsonString,
					MCardOutInfoModel.class);

			if (mCardOutInfoModel != null
					&& mCardOutInfoModel.getMyecardPage() != null
					&& mCardOutInfoModel.getMyecardPage().getData() != null) {

				// A record count of 0 shows the no-card tips; any other count hides them.
				if (mCardOutInfoModel.getRecordCount() == 0) {
					mNoCardTipsLayout.setVisibility(View.VISIBLE);
				} else {
					mNoCardTipsLayout.setVisibility(View.GONE);
				}
				// Ceiling division of records by page size: 25 records give 25 % 10 = 5, so 25 /
				// 10 + 1 = 3 pages; 20 records give 2 pages; 0 records give 0 pages.
				mTotalPage = mCardOutInfoModel.getRecordCount() % mPageSize == 0 ? mCardOutInfoModel
						.getRecordCount() / mPageSize : mCardOutInfoModel
						.getRecordCount() / mPageSize + 1;
				mAdapter.addAll(mCardOutInfoModel.getMyecardPage().getData());
				mAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT)
						.show();
				// A response without card data counts as a failure, so the raise from a load-more
				// is undone; page 1 never goes below 1.
				if (mCurrentPage > 1) {
					mCurrentPage--;
				}
			}
		}
	}


	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		isLoading = false;
		switch (id) {
		case TASK_CARD_LIST:
			// Page 1 means a first load or a refresh, so the old rows are dropped before parsing
			// adds the new ones.
			if (mCurrentPage == 1) {
				mAdapter.clearAll();
			}
			mPullToRefreshListView.setVisibility(View.VISIBLE);
			mPullToRefreshListView.onRefreshComplete();
			parseJsonCardList(jsonObject.toString());
			// The loader, footer and error view are hidden whichever page this was; parsing has
			// already set the no-card tips.
			showLoading(false);
			hideFootView();
			mNetErrorView.setVisibility(View.GONE);
			break;
		
		default:
			break;

		}
	}
	@Override
	public void onException(int id) {
		isLoading = false;
		mPullToRefreshListView.onRefreshComplete();
		mNoCardTipsLayout.setVisibility(View.GONE);
		// Network state only chooses the toast: a connection failure message when there is no
		// network, and on later pages a generic failure message otherwise.
		boolean isNetwork = false;
		if (getActivity() != null) {
			isNetwork = Util.isNetworkAvailable(getActivity());
		}
		switch (id) {
		
		case TASK_CARD_LIST:
			// The first page failed, so there is nothing to show: the list is emptied and hidden
			// behind the error view, whose retry button restarts the load.
			if(mCurrentPage == 1) {
				if (!isNetwork && getActivity() != null) {
					((BaseActivity) getActivity())
							.showToast(R.string.connect_server_failed);
				}
				showLoading(false);
				mAdapter.clearAll();
				mAdapter.notifyDataSetChanged();
				mPullToRefreshListView.setVisibility(View.GONE);
				// 显示网络错误
				mNetErrorView.setVisibility(View.VISIBLE);
			} else {
				if (!isNetwork && getActivity() != null) {
					((BaseActivity) getActivity())
							.showToast(R.string.connect_server_failed);
				} else if (getActivity() != null) {
					((BaseActivity) getActivity()).showToast("获取数据失败");
				}
				// A later page failed: lower the page again, stop the footer spinner and reset the
				// hint, so tapping the footer retries.
				if (mCurrentPage > 1) {
					mCurrentPage--;
				}
				mProgressBar.setVisibility(View.GONE);
				mFootHintView.setText(R.string.xlistview_footer_hint_normal);
			}
			break;
		default:
			break;

		}
	}
	
}
