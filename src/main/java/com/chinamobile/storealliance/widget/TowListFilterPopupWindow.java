/*
 * Extends the single-list filter popup with a second list. The left list holds first-level
 * FilterBeans and the right list shows the childList of the selected one. Clicks from both lists
 * reach onItemClick, which tells them apart by the parent view. A final choice sets the title,
 * dismisses the popup and reports the parent and child pair to the listener.
 */
package com.chinamobile.storealliance.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.chinamobile.storealliance.model.FilterBean;
import com.chinamobile.storealliance.task.TowListFilterOnItemClickListener;

import java.util.List;

/**
 * 两级筛选框：左列为一级项，右列为所点一级项的 childList，选中二级项后回调
 */
public class TowListFilterPopupWindow extends ListFilterPopupWindow {

	private ListView mSecondList;
	private FilterAdapter mSecondAdapter;
	private TowListFilterOnItemClickListener mTowListener;

	public TowListFilterPopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSecondAdapter = new FilterAdapter();
		mSecondList = addList(mSecondAdapter);
	}

	@Override
	public void setData(List<FilterBean> data) {
		super.setData(data);
		// Preselects the first parent's children so the right list is filled on open. With no
		// data, the second list keeps whatever it held before.
		if (!mFirstAdapter.list.isEmpty()) {
			mSecondAdapter.setList(mFirstAdapter.list.get(0).getChildList());
			mSecondAdapter.selected = 0;
		}
	}

	public void setTowListFilterOnItemClickListener(TowListFilterOnItemClickListener listener) {
		mTowListener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == mFirstList) {
			FilterBean first = mFirstAdapter.list.get(position);
			mFirstAdapter.selected = position;
			mFirstAdapter.notifyDataSetChanged();
			mSecondAdapter.setList(first.getChildList());
			// A parent with no children is itself the final choice, so it is passed as both
			// levels.
			if (mSecondAdapter.list.isEmpty()) {
				select(first, first);
			}
			return;
		}
		mSecondAdapter.selected = position;
		mSecondAdapter.notifyDataSetChanged();
		// The parent is the one remembered in mFirstAdapter.selected, because this click came from
		// the right list.
		select(mFirstAdapter.list.get(mFirstAdapter.selected), mSecondAdapter.list.get(position));
	}

	private void select(FilterBean first, FilterBean second) {
		// A child whose id is null or empty puts its parent's name in the title instead of its
		// own.
		mTitle.setText(second.getId() == null || second.getId().length() == 0 ? first.getName() : second.getName());
		mPopupWindow.dismiss();
		if (mTowListener != null) {
			mTowListener.onItemClick(first, second);
		}
	}
}
