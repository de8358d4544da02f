/*
 * Shows one day's purchase groups in an ExpandableListView, with every group expanded and no group
 * indicator. The list comes from the fragment arguments. When the "position" argument is "0", the
 * fragment hands its list and adapter to the host AmPmBuyingActivity so the host can refresh them.
 * Scrolling also drives the host's header, hiding it once the first row has scrolled off the top
 * and showing it again at the top.
 */
package com.chinamobile.storealliance.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.chinamobile.storealliance.AmPmBuyingActivity;
import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.adapter.AmPmExpandAdapter;
import com.chinamobile.storealliance.model.AmPmBuyingExpandModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 早拼晚抢某一天的抢购列表（上午场、下午场），position为"0"的是当天，其倒计时由AmPmBuyingActivity刷新
 */
public class AmPmFragment extends Fragment implements AbsListView.OnScrollListener {

	private List<AmPmBuyingExpandModel> mList;
	private AmPmExpandAdapter mAdapter;
	private ExpandableListView mListView;
	private boolean isToday;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			// Only the exact string "0" marks today; a missing key reads as null and gives false.
			isToday = "0".equals(args.getString("position"));
			mList = (List<AmPmBuyingExpandModel>) args.getSerializable("list");
		}
		// A missing arguments bundle or list falls back to an empty list, so the adapter and the
		// expand loop below never see null.
		if (mList == null) {
			mList = new ArrayList<AmPmBuyingExpandModel>();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ampm_fragment, container, false);
		mListView = (ExpandableListView) view.findViewById(R.id.ampm_list);
		mListView.setGroupIndicator(null);
		mAdapter = new AmPmExpandAdapter(getActivity(), mList);
		mListView.setAdapter(mAdapter);
		// Groups are expanded once, right after the adapter is set; groups added to the list later
		// are not expanded by this loop.
		for (int i = 0; i < mList.size(); i++) {
			mListView.expandGroup(i);
		}
		mListView.setOnScrollListener(this);
		if (isToday) {
			// 当天的倒计时与闹钟广播刷新此列表
			AmPmBuyingActivity activity = (AmPmBuyingActivity) getActivity();
			activity.setRefreshList(mList);
			activity.setRefreshAdapter(mAdapter);
		}
		return view;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 上下滑动隐藏/显示父布局的head
		AmPmBuyingActivity activity = (AmPmBuyingActivity) getActivity();
		// getActivity() is null while detached, and casting null succeeds, so this check is what
		// keeps the calls below from failing.
		if (activity == null) {
			return;
		}
		if (firstVisibleItem > 0) {
			activity.hideHeader();
		} else {
			activity.showHeader();
		}
	}
}
