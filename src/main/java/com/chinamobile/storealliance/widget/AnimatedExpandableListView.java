/*
 * Expansion works through the adapter: expandGroupWithAnimation marks the group there, and the
 * adapter animates each child it hands out for that group until it hands out the last one.
 * Collapse works on the rows already on screen, shrinking them and removing the group only after
 * the animation time has passed. Both animations come from fold, a 300 ms vertical ScaleAnimation.
 * With an adapter that is not an AnimatedExpandableListAdapter, groups simply expand and collapse
 * without animation.
 */
package com.chinamobile.storealliance.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView whose groups open and close with an animation: the children of an expanded group
 * unfold one after another, and the shown children of a collapsing group fold up before it closes.
 * Its adapter gives the children through getRealChildView and getRealChildrenCount.
 */
public class AnimatedExpandableListView extends ExpandableListView {
	private static final long ANIMATION_DURATION = 300;

	private AnimatedExpandableListAdapter adapter;

	public AnimatedExpandableListView(Context context) {
		super(context);
	}

	public AnimatedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// A typed reference is kept only for the animated adapter; for any other adapter the field
		// is null and the animation hooks are skipped.
		this.adapter = adapter instanceof AnimatedExpandableListAdapter ? (AnimatedExpandableListAdapter) adapter : null;
	}

	/**
	 * Expands the group; its children unfold as the list lays them out.
	 */
	public boolean expandGroupWithAnimation(int groupPos) {
		if (adapter != null) {
			// The mark is set before expandGroup, because expanding lays out the group's children
			// through getChildView, which reads it.
			adapter.expandingGroup = groupPos;
		}
		return expandGroup(groupPos);
	}

	/**
	 * Folds up the shown children of the group, then collapses it.
	 */
	public boolean collapseGroupWithAnimation(final int groupPos) {
		// A group that is not open returns false without scheduling anything.
		if (!isGroupExpanded(groupPos)) {
			return false;
		}
		if (adapter != null && adapter.expandingGroup == groupPos) {
			// Clearing the mark stops the adapter from starting unfold animations on children
			// bound while the group is collapsing.
			adapter.expandingGroup = -1;
		}
		int first = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			// Visible rows are numbered from the first visible position. The packed position tells
			// whether a row is a child and of which group, so group headers and other groups'
			// children stay still.
			long packed = getExpandableListPosition(first + i);
			if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD && getPackedPositionGroup(packed) == groupPos) {
				getChildAt(i).startAnimation(fold(1f, 0f, 0));
			}
		}
		postDelayed(new Runnable() {
			@Override
			public void run() {
				// The collapse is delayed by the animation length so the rows finish shrinking
				// before they are removed; the method has already returned true by then.
				collapseGroup(groupPos);
			}
		}, ANIMATION_DURATION);
		return true;
	}

	private static Animation fold(float from, float to, long offset) {
		// Only the vertical axis scales, from the default pivot at the view's top, so rows shrink
		// toward or grow from their top edge.
		Animation animation = new ScaleAnimation(1f, 1f, from, to);
		animation.setDuration(ANIMATION_DURATION);
		animation.setStartOffset(offset);
		return animation;
	}

	/**
	 * Adapter of an AnimatedExpandableListView: children are given by getRealChildView and getRealChildrenCount.
	 */
	public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {
		/**
		 * The group being unfolded, or -1 for none; the list view writes it, and it is read while
		 * children are bound.
		 */
		private int expandingGroup = -1;

		public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

		public abstract int getRealChildrenCount(int groupPosition);

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
			if (groupPosition == expandingGroup) {
				// Each child starts a quarter of the duration after the previous one: child 0 at
				// once, child 2 after 150 ms.
				view.startAnimation(fold(0f, 1f, childPosition * ANIMATION_DURATION / 4));
				if (isLastChild) {
					// Clearing the mark after the last child means rows bound again later, for
					// instance while scrolling, appear without animation.
					expandingGroup = -1;
				}
			}
			return view;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Counts come straight from getRealChildrenCount; the wrapper adds no rows.
			return getRealChildrenCount(groupPosition);
		}
	}
}
