/*
 * Builds the four tabs of a goods comment screen from the good id and the B2CComment passed in the
 * arguments. onCreate reads both values, and addFragmentList later passes the comment to
 * setCommentcounts and creates one UserCommentFragment per tab. The four tabs differ only by their
 * status string, and they are added to fragments in the same order as the tab labels.
 */
package com.chinamobile.storealliance.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chinamobile.storealliance.model.B2CComment;

public class MyAccountCommentfragment extends MyChannelBaseCommentFragment {
	private B2CComment comment;
	private String goodid;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must be set before creation; a missing Bundle throws here.
		Bundle bundle = this.getArguments();
		goodid = bundle.getString("goodid");
		comment = (B2CComment) bundle.getSerializable("comment");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	public void addFragmentList() {
		setCommentcounts(comment);

		Bundle bundle = new Bundle();
		// One Bundle instance is set as the arguments of all four child fragments; only setStatus
		// differs between them.
		bundle.putCharSequence("goodid", goodid);
		bundle.putSerializable("comment", comment);
		
		UserCommentFragment allFragment = new UserCommentFragment();
		allFragment.setArguments(bundle);
		allFragment.setStatus("");
		
		UserCommentFragment niceFragment = new UserCommentFragment();
		niceFragment.setArguments(bundle);
		niceFragment.setStatus("G");
		
		UserCommentFragment midFragment = new UserCommentFragment();
		midFragment.setArguments(bundle);
		midFragment.setStatus("M");
		
		UserCommentFragment badFragment = new UserCommentFragment();
		badFragment.setArguments(bundle);
		badFragment.setStatus("N");
		
		mTvAll.setText("全部");
		mTvNice.setText("好评");
		mTvMid.setText("中评");
		mTvBad.setText("差评");
		
		// The order matches the labels above, so tabs and lists pair by position: all, positive,
		// neutral, negative.
		fragments.add(allFragment);
		fragments.add(niceFragment);
		fragments.add(midFragment);
		fragments.add(badFragment);
		
	}
}
