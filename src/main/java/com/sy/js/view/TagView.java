/*
 * Inflates a layout looked up by name at run time and keeps its three TextViews. setMessage fills
 * them from a NearBy, and a click anywhere on the view goes to the TagClickListener if one is set.
 */
package com.sy.js.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sy.js.entity.NearBy;
import com.sy.js.listener.TagClickListener;

/**
 * The bar at the bottom of the compass screen for the picked place: its name, address and
 * distance. A tap on it calls the TagClickListener.
 */
public class TagView extends LinearLayout {

	private TextView mTxtTitle;
	private TextView mTxtAddress;
	private TextView mTxtDistance;
	private TagClickListener mListener;

	public TagView(Context context) {
		super(context);
		init();
	}

	/**
	 * Views are found by name at run time, like MarkView.
	 */
	private void init() {
		// getIdentifier returns 0 when no resource has that name, and inflate then throws
		// Resources.NotFoundException.
		int id = getResources().getIdentifier("compass_tag_view", "layout",
				getContext().getPackageName());
		// Inflated with no parent, so the XML root's layout params are dropped and replaced by the
		// ones given to addView.
		View layouter = LayoutInflater.from(getContext()).inflate(id, null);
		addView(layouter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		id = getResources().getIdentifier("compass_tag_view_txtTitle", "id",
				getContext().getPackageName());
		mTxtTitle = (TextView) layouter.findViewById(id);
		id = getResources().getIdentifier("compass_tag_view_txtAddress", "id",
				getContext().getPackageName());
		mTxtAddress = (TextView) layouter.findViewById(id);
		id = getResources().getIdentifier("compass_tag_view_txtDistance", "id",
				getContext().getPackageName());
		mTxtDistance = (TextView) layouter.findViewById(id);

		// The listener is read at click time, so setTagClickListener can be called after this.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClick();
				}
			}
		});
	}

	public void setMessage(NearBy nearBy) {
		mTxtTitle.setText(nearBy.getInfo_name());
		mTxtAddress.setText(nearBy.getAddress());
		// The distance is shown as given, followed by the metre unit: a distance of 120 shows as
		// 120 and the unit.
		mTxtDistance.setText("距 离:" + nearBy.getDistance() + " 米");
	}

	public void setTagClickListener(TagClickListener listener) {
		mListener = listener;
	}
}
