/*
 * Feeds the animated expandable city list. Each SortModel is a group row showing its name, and its
 * child list gives the city rows. Both kinds of row are plain TextViews built in code by row,
 * which resets padding, size, colour and background on every reuse; group rows then get a grey
 * background. getPositionForSection lets a letter index jump to the first group of that letter.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chinamobile.storealliance.model.CityModel;
import com.chinamobile.storealliance.model.SortModel;
import com.chinamobile.storealliance.widget.AnimatedExpandableListView;

import java.util.List;

/**
 * The city list of the change-city page: one group per letter (or per located, hot and recent
 * group), holding its cities.
 */
public class CityListAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

	private Context mContext;
	private List<SortModel> mGroups;

	public CityListAdapter(Context context, List<SortModel> groups) {
		mContext = context;
		mGroups = groups;
	}

	/** The first group whose letters begin with the given letter, or -1. */
	public int getPositionForSection(char section) {
		// Groups with null or empty sort letters are skipped; for 'B', the first group whose
		// letters start with B is returned, and -1 tells the caller that no group matched.
		for (int i = 0; i < mGroups.size(); i++) {
			String letters = mGroups.get(i).getSortLetters();
			if (letters != null && letters.length() > 0 && letters.charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getGroupCount() {
		return mGroups.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroups.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Relies on the group having a child list; getRealChildrenCount reports 0 for a null list,
		// so no child is asked for.
		return mGroups.get(groupPosition).getmChild().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getRealChildrenCount(int groupPosition) {
		List<CityModel> children = mGroups.get(groupPosition).getmChild();
		return children == null ? 0 : children.size();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView view = row(convertView, 14);
		// Set after row has painted the background white, so group headers stay grey and a reused
		// row never keeps the wrong colour.
		view.setBackgroundColor(Color.parseColor("#eeeeee"));
		view.setText(mGroups.get(groupPosition).getName());
		return view;
	}

	@Override
	public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		TextView view = row(convertView, 16);
		view.setText(((CityModel) getChild(groupPosition, childPosition)).getName());
		return view;
	}

	private TextView row(View convertView, int sp) {
		// A reused view that is not a TextView is replaced by a new one.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		// 10dp in pixels: at density 2.0, pad is 20, which gives 40px on the left and 20px on the
		// other sides.
		int pad = (int) (10 * mContext.getResources().getDisplayMetrics().density);
		view.setPadding(pad * 2, pad, pad, pad);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		view.setTextColor(Color.parseColor("#333333"));
		view.setBackgroundColor(Color.WHITE);
		return view;
	}

	@Override
	public boolean hasStableIds() {
		// The ids are positions, which change when the groups change.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
